/*
 * A visit record tying an advisor and a farm to a visit id, a date, a note and nested request
 * data.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

import java.util.Date;

public class AdvisorVisitModel extends BaseModel {

    private static final long serialVersionUID = 6337892437065086721L;
    @SerializedName(value = "AdvisorId")
    public Integer advisorId;
    @SerializedName(value = "FarmId")
    public Integer farmId;
    @SerializedName(value = "RequestData")
    public AdvisorRequestDataModel requestData;
    /**
     * The Date is converted by whatever date handling the Gson instance in use has.
     */
    @SerializedName(value = "VisitDate")
    public Date visitDate;
    @SerializedName(value = "VisitId")
    public Integer visitId;
    @SerializedName(value = "VisitNote")
    public String visitNote;

}
