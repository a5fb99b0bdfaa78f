/*
 * Pairs a KPI name with a nullable Float value, read from the KpiName and KpiValue JSON keys.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorSimpleKPIModel extends BaseModel {

    private static final long serialVersionUID = 5096334327837960754L;
    @SerializedName(value = "KpiName")
    public String kpiName;
    @SerializedName(value = "KpiValue")
    public Float kpiValue;

}
