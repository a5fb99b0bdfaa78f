package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import unnamed.wu;

public class AuthenticatedUserModel extends BaseModel {

	private static final long serialVersionUID = -147789108702026664L;

	/**
	 * UserId is a boxed Integer, so it stays null when no value is set.
	 */
	@wu(a = "userid")
	public Integer UserId;
	@wu(a = "name")
	public String Name;
	@wu(a = "picturefile")
	public String PictureFile;

}
