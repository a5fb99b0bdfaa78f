/*
 * Request body naming the advisor and the farm whose connection is to be removed, along with a
 * PractiseRequest block.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorDeleteConnectionModel extends BaseModel {
	private static final long serialVersionUID = -5575169432834197202L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "PractiseRequest")
	public AdvisorPractiseRequestModel practiseRequest;

}
