/*
 * One dated KPI reading, stored as a nullable Float, together with the visits tied to it. Gson
 * fills visitValueList from the JSON key VisitDates.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdvisorDailyKPIValueModel extends BaseModel {
	private static final long serialVersionUID = 8814723030069211863L;
	@SerializedName(value = "CreatedDate")
	public Date createdDate;
	@SerializedName(value = "KpiValue")
	public Float kpiValue;
	@SerializedName(value = "VisitDates")
	public List<AdvisorVisitModel> visitValueList;
	
}
