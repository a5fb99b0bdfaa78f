/*
 * Describes one KPI for detail display: id and name, current and average values, min and max, an
 * attention flag, axis settings and a list of dated data points. All keys are lowercase.
 */
package com.ralvetec.t4c.advisor.models.demos;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

import java.util.List;

public class KPIDetailModel extends BaseModel {

    private static final long serialVersionUID = -3297300030979287929L;
    @SerializedName(value = "isattention")
    public Boolean isAttention;
    @SerializedName(value = "kpiaveragevalue")
    public Float kpiAverageValue;
    @SerializedName(value = "kpicurrentvalue")
    public Float kpiCurrentValue;
    @SerializedName(value = "max")
    public Float maxValue;
    @SerializedName(value = "min")
    public Float minValue;
    /**
     * A nested model built from the kpidetailaxis object.
     */
    @SerializedName(value = "kpidetailaxis")
    public KPIDetailAxisModel kpiDetailAxis;
    /**
     * Each entry is a KPIDetailDataModel; the list is null when the key is absent.
     */
    @SerializedName(value = "kpidetaildata")
    public List<KPIDetailDataModel> kpiDetailDataList;
    @SerializedName(value = "kpiid")
    public Integer kpiId;
    @SerializedName(value = "kpiname")
    public String kpiName;
}
