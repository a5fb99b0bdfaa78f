/*
 * Request body that asks for one farm's information by farmID, with a PractiseRequest block.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorFarmInfoRequestModel extends BaseModel {
    private static final long serialVersionUID = -6184149995238257373L;
    @SerializedName(value = "FarmId")
    public Integer farmID;
    @SerializedName(value = "PractiseRequest")
    public AdvisorPractiseRequestModel practiseRequest;
}
