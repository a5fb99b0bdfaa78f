/*
 * Request body that asks for an advisor's favorite KPIs by advisor id, with a PractiseRequest
 * block.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorFavoriteKPIRequestModel extends BaseModel {
	private static final long serialVersionUID = 3446496681989847633L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "PractiseRequest")
	public AdvisorPractiseRequestModel practiseRequest;
}
