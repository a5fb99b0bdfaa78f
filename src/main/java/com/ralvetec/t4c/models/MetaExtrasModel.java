/*
 * Holds two store strings that Gson maps from JSON keys spelled exactly like the fields,
 * AppleStore and AndroidMarket.
 */
package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class MetaExtrasModel extends BaseModel {
	
	private static final long serialVersionUID = 5829798412211660542L;
	
	@SerializedName("AppleStore")
	public String AppleStore;
	@SerializedName("AndroidMarket")
	public String AndroidMarket;
	
}
