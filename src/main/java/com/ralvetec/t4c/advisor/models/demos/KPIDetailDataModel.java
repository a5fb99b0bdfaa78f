/*
 * A single KPI data point pairing a date with a nullable Float value, read from lowercase JSON
 * keys.
 */
package com.ralvetec.t4c.advisor.models.demos;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

import java.util.Date;

public class KPIDetailDataModel extends BaseModel {

    private static final long serialVersionUID = -296857414756944152L;
    @SerializedName(value = "date")
    public Date date;
    @SerializedName(value = "kpivalue")
    public Float kpiValue;

}
