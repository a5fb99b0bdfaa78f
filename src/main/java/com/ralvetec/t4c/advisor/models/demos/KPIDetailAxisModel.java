/*
 * Axis settings for a KPI chart: minimum and maximum values, whether values are integers, and the
 * list of y-axis values.
 */
package com.ralvetec.t4c.advisor.models.demos;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

import java.util.List;

public class KPIDetailAxisModel extends BaseModel {

    private static final long serialVersionUID = 2823929949004408149L;
    @SerializedName(value = "axismax")
    public Float axisMaxValue;
    @SerializedName(value = "axismin")
    public Float axisMinValue;
    @SerializedName(value = "isinteger")
    public Boolean isInteger;
    /**
     * Null when the yaxis key is absent, so callers must check before iterating.
     */
    @SerializedName(value = "yaxis")
    public List<Float> yAxisValues;

}
