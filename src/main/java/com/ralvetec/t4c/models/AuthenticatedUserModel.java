/*
 * Holds a user's id, name and picture file name, which Gson maps to and from the JSON keys userid,
 * name and picturefile.
 */
package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AuthenticatedUserModel extends BaseModel {

	private static final long serialVersionUID = -147789108702026664L;

	@SerializedName("userid")
	public Integer UserId;
	@SerializedName("name")
	public String Name;
	@SerializedName("picturefile")
	public String PictureFile;

}
