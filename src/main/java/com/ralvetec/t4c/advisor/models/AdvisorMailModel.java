/*
 * Mail request body with subject and body text, plus a PractiseRequest block, serialized under the
 * annotated keys.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorMailModel extends BaseModel {
	private static final long serialVersionUID = 5603160982075186190L;
	@SerializedName(value = "Body")
	public String body;
	@SerializedName(value = "PractiseRequest")
	public AdvisorPractiseRequestModel practiseRequest;
	@SerializedName(value = "Subject")
	public String subject;

}
