/*
 * Carries the e-mail for a password reset. IsExists is a primitive boolean, so it defaults to
 * false when the key is absent.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorForgotPasswordModel extends BaseModel {
	private static final long serialVersionUID = 6040398563860972108L;

	@SerializedName(value = "EMail")
	public String EMail;

	@SerializedName(value = "IsExists")
	public boolean IsExists;

}
