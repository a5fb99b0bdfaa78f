/*
 * Pairs an integer id with a text, both set by the constructor and left public.
 */
package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

public class SearchModel extends BaseModel {
	private static final long serialVersionUID = -6839402869316512647L;
	
	public int Id;
	public String Text;
	
	public SearchModel(int id, String text)
	{
		Id = id;
		Text = text;
	}

}
