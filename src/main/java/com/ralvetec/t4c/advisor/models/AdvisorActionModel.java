/*
 * Holds one action read through Gson: id, count, description, message, completion flag and points,
 * each bound to the JSON key in its annotation. The boxed fields stay null when a key is absent.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorActionModel extends BaseModel {
	private static final long serialVersionUID = 4648819277832661080L;
	@SerializedName(value = "ActionId")
	public Integer actionId;
	@SerializedName(value = "Count")
	public Integer count;
	@SerializedName(value = "Description")
	public String description;
	@SerializedName(value = "IsCompleted")
	public Boolean isCompleted;
	@SerializedName(value = "Message")
	public String message;

	@SerializedName(value = "Point")
	public Integer point;
}
