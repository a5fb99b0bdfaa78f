package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import unnamed.wu;

public class LoginModel extends BaseModel
{
	private static final long serialVersionUID = -6839402869316512647L;

	@wu(a = "username")
	public String UserName;

	@wu(a = "password")
	public String Password;

	/**
	 * Stores both credentials exactly as given; neither is checked for null or empty.
	 */
	public LoginModel(String user, String pass)
	{
		UserName = user;
		Password = pass;
	}
}
