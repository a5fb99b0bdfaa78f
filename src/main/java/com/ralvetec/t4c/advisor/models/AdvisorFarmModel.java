/*
 * One farm in an advisor's list, as parsed by Gson: its id, farm and owner names, a nested contact
 * record, a new-farm flag, the last visit time and its simple KPI values.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdvisorFarmModel extends BaseModel {
	private static final long serialVersionUID = 8602497377118664012L;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "FarmInfo")
	public AdvisorFarmInfoModel farmInfo;
	@SerializedName(value = "FarmName")
	public String farmName;
	@SerializedName(value = "IsNew")
	public Boolean isNew;
	@SerializedName(value = "Kpis")
	public List<AdvisorSimpleKPIModel> kpis;
	@SerializedName(value = "LastVisit")
	public Date lastVisit;
	@SerializedName(value = "OwnerName")
	public String ownerName;

}
