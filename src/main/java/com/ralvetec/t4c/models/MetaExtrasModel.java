package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import unnamed.wu;

public class MetaExtrasModel extends BaseModel {
	
	private static final long serialVersionUID = 5829798412211660542L;
	
	/**
	 * These keys keep their capitalised spelling, unlike the lower-case keys in the sibling
	 * models.
	 */
	@wu(a = "AppleStore")
	public String AppleStore;
	@wu(a = "AndroidMarket")
	public String AndroidMarket;
	
}
