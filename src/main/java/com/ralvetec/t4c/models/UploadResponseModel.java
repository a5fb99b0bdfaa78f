/*
 * Holds the name and status from an upload's JSON reply; Status is a Boolean object, so it stays
 * null if Gson finds no status key.
 */
package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class UploadResponseModel extends BaseModel {
	
	private static final long serialVersionUID = 2070809336720037994L;
	
	@SerializedName("name")
	public String Name;
	@SerializedName("status")
	public Boolean Status;
}
