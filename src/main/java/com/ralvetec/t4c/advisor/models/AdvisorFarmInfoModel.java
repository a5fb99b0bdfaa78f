/*
 * Contact details of a farm as read by Gson: e-mail, address, farm and owner names, and phone
 * number, all held as plain strings.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorFarmInfoModel extends BaseModel {
	private static final long serialVersionUID = -217435439221130148L;
	@SerializedName(value = "EMail")
	public String email;
	@SerializedName(value = "FarmAddress")
	public String farmaddress;
	@SerializedName(value = "FarmName")
	public String farmname;
	@SerializedName(value = "OwnerName")
	public String ownername;
	@SerializedName(value = "PhoneNumber")
	public String phonenumber;
}
