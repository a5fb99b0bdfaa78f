/*
 * Request envelope carrying KPI, advisor and farm ids plus a nested practise request. The factory
 * fills it with zero defaults. The clone copies it deeply enough that changing the copy's ids or
 * nested request leaves the source untouched.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorRequestDataModel extends BaseModel {

    private static final long serialVersionUID = 5881903082436833536L;
    @SerializedName(value = "KpiId")
    public Integer kpiId;
    @SerializedName(value = "AdvisorId")
    public Integer advisorId;
    @SerializedName(value = "FarmId")
    public Integer farmId;
    @SerializedName(value = "PractiseRequest")
    public AdvisorPractiseRequestModel practiseRequest;

    /**
     * Every id starts at 0, and the nested request comes from
     * AdvisorPractiseRequestModel.getNewInstance, so no field or nested field starts as null.
     */
    public static AdvisorRequestDataModel getInstance() {
        AdvisorRequestDataModel model = new AdvisorRequestDataModel();
        model.kpiId = 0;
        model.advisorId = 0;
        model.farmId = 0;
        model.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
        return model;
    }

    @Override
    public AdvisorRequestDataModel clone() {
        AdvisorRequestDataModel model = new AdvisorRequestDataModel();
        // Null ids stay null, and non-null ones are re-boxed into the copy.
        model.kpiId = this.kpiId != null ? Integer.valueOf(this.kpiId.intValue()) : null;
        model.advisorId = this.advisorId != null ? Integer.valueOf(this.advisorId.intValue()) : null;
        model.farmId = this.farmId != null ? Integer.valueOf(this.farmId.intValue()) : null;
        // The nested request is copied through its own clone. A null request stays null.
        model.practiseRequest = (this.practiseRequest != null ? this.practiseRequest.clone() : this.practiseRequest);
        return model;
    }

    /**
     * The no-argument constructor leaves every field null; use getInstance for zero defaults.
     */
    public AdvisorRequestDataModel() {

    }

}
