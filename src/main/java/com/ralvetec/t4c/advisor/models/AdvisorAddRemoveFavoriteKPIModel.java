/*
 * Request body naming an advisor, a farm and a KPI, plus a PractiseRequest block. Gson writes the
 * kpiID field under the key KpiId.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorAddRemoveFavoriteKPIModel extends BaseModel {
	private static final long serialVersionUID = 2032173142288190403L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "KpiId")
	public Integer kpiID;
	@SerializedName(value = "PractiseRequest")
	public AdvisorPractiseRequestModel practiseRequest;

}
