package eu.torvaza.models;

import unnamed.wu;

public class BarModel extends BaseModel{
	
	private static final long serialVersionUID = -7738252600012455695L;

	@wu(a="red")
	public short Red;
	
	@wu(a="green")
	public short Green;
	
	@wu(a="blue")
	public short Blue;
	
	@wu(a="min")
	public double Min;
	
	@wu(a="max")
	public double Max;
	
	public BarModel(){
		
	}
	
	/**
	 * Sets all five fields at once; the no-argument constructor leaves every field at 0.
	 */
	public BarModel(short red, short green, short blue, double min, double max){
		this.Red = red;
		this.Green = green;
		this.Blue = blue;
		this.Min = min;
		this.Max = max;
	}
}
