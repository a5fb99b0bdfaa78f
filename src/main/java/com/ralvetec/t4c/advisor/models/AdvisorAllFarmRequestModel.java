/*
 * Request body carrying an advisor id and a PractiseRequest block, which Gson serializes under the
 * annotated keys.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorAllFarmRequestModel extends BaseModel {
	private static final long serialVersionUID = 4381328176295514426L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "PractiseRequest")
	public AdvisorPractiseRequestModel practiseRequest;
}
