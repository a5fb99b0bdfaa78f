/*
 * Carries the user name and password for a login, which Gson serializes under the keys username
 * and password; the constructor sets both as given.
 */
package com.ralvetec.t4c.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class LoginModel extends BaseModel
{
	private static final long serialVersionUID = -6839402869316512647L;

	@SerializedName("username")
	public String UserName;

	@SerializedName("password")
	public String Password;

	public LoginModel(String user, String pass)
	{
		UserName = user;
		Password = pass;
	}
}
