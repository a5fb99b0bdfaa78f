/*
 * One action record linking an advisor and a farm, with its code, level, percentage and points.
 * All numbers are boxed Integers, so missing JSON keys leave them null.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorIndividualActionModel extends BaseModel {
	private static final long serialVersionUID = -7206582043542665528L;
	@SerializedName(value = "ActionId")
	public Integer actionId;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "Code")
	public String code;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "Level")
	public Integer level;
	@SerializedName(value = "Percentage")
	public Integer percentage;
	@SerializedName(value = "Point")
	public Integer point;

}
