/*
 * A favorite KPI of one farm, carrying its name, id, type, favorite flag, current and average
 * values, and daily, monthly and visit series. The daily and monthly series share the
 * AdvisorDailyKPIValueModel element type.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdvisorFavoriteKPIModel extends BaseModel {

	/**
	 * AvgValue and CurrentValue are strings under their own JSON keys, kept apart from the Float
	 * fields kpiAverageValue and kpiCurrentValue.
	 */
	@SerializedName(value = "AvgValue")
	public String AvgValue;
	@SerializedName(value = "CurrentValue")
	public String CurrentValue;
	@SerializedName(value = "DailyKpiValue")
	public List<AdvisorDailyKPIValueModel> dailyKpiValueList;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "FarmName")
	public String farmName;
	@SerializedName(value = "KpiAverageValue")
	public Float kpiAverageValue;
	@SerializedName(value = "KpiCurrentValue")
	public Float kpiCurrentValue;
	@SerializedName(value = "KpiId")
	public Integer kpiId;
	@SerializedName(value = "KpiIsFavorite")
	public Boolean kpiIsFavorite;
	@SerializedName(value = "KpiName")
	public String kpiName;

	@SerializedName(value = "MonthlyKpiValue")
	public List<AdvisorDailyKPIValueModel> monthlyKpiValue;
	@SerializedName(value = "VisitValue")
	public List<AdvisorVisitModel> visitValueList;
	
	@SerializedName(value = "KpiType")
	public Integer KpiType;

}
