/*
 * Serializable bar model holding a color as short red, green and blue parts plus a min to max
 * range; Gson reads and writes these fields under lowercase JSON keys.
 */
package eu.torvaza.models;

import com.google.gson.annotations.SerializedName;

public class BarModel extends BaseModel{
	
	private static final long serialVersionUID = -7738252600012455695L;

	@SerializedName("red")
	public short Red;
	
	@SerializedName("green")
	public short Green;
	
	@SerializedName("blue")
	public short Blue;
	
	@SerializedName("min")
	public double Min;
	
	@SerializedName("max")
	public double Max;
	
	public BarModel(){
		
	}
	
	public BarModel(short red, short green, short blue, double min, double max){
		this.Red = red;
		this.Green = green;
		this.Blue = blue;
		this.Min = min;
		this.Max = max;
	}
}
