/*
 * Feedback sent by an advisor: the message, its date held as a string, the app version and the
 * advisor id, with each field named after its JSON key.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorFeedBackModel extends BaseModel {
	private static final long serialVersionUID = -5667569772321399006L;

	@SerializedName(value = "Message")
	public String Message;

	@SerializedName(value = "MessageDate")
	public String MessageDate;

	@SerializedName(value = "ApplicationVersion")
	public String ApplicationVersion;

	@SerializedName(value = "AdvisorId")
	public Integer AdvisorId;

}
