/*
 * A request model naming an advisor, a farm, an action, a level, a point count and a code, mapped
 * to JSON keys through Gson's SerializedName annotations. The factory fills every field with a
 * non-null default. The clone gives a separate copy that other models nest and copy through their
 * own clones.
 */
package com.ralvetec.t4c.advisor.models;

import com.google.gson.annotations.SerializedName;

import eu.torvaza.models.BaseModel;

public class AdvisorPractiseRequestModel extends BaseModel {

    private static final long serialVersionUID = -3624445800363191977L;
    @SerializedName(value = "ActionId")
    public Integer actionId;
    @SerializedName(value = "AdvisorId")
    public Integer advisorId;
    @SerializedName(value = "Code")
    public String code;
    @SerializedName(value = "FarmId")
    public Integer farmId;
    @SerializedName(value = "Level")
    public Integer level;
    @SerializedName(value = "Point")
    public Integer point;

    /**
     * Sets every field to 0 or the empty string rather than null. Gson leaves null fields out by
     * default, so a model made here writes all six keys.
     */
    public static AdvisorPractiseRequestModel getNewInstance() {
        AdvisorPractiseRequestModel model = new AdvisorPractiseRequestModel();
        model.actionId = 0;
        model.advisorId = 0;
        model.code = "";
        model.farmId = 0;
        model.level = 0;
        model.point = 0;
        return model;
    }

    /**
     * Builds a fresh instance instead of calling super.clone, so no CloneNotSupportedException can
     * arise.
     */
    @Override
    public AdvisorPractiseRequestModel clone() {
        // The copy carries every field.
        AdvisorPractiseRequestModel model = new AdvisorPractiseRequestModel();
        // Each non-null Integer is re-boxed through Integer.valueOf, and a null field stays null
        // rather than turning into 0.
        model.advisorId = this.advisorId != null ? Integer.valueOf(this.advisorId.intValue()) : null;
        model.actionId = this.actionId != null ? Integer.valueOf(this.actionId.intValue()) : null;
        model.farmId = this.farmId != null ? Integer.valueOf(this.farmId.intValue()) : null;
        model.level = this.level != null ? Integer.valueOf(this.level.intValue()) : null;
        model.point = this.point != null ? Integer.valueOf(this.point.intValue()) : null;
        // The String is shared rather than copied, which holds because String is immutable.
        model.code = this.code;
        return model;
    }

    @Override
    public String toString() {
        // Prints advisorId, actionId, level and code. For example, advisorId 3 and actionId null give
        // "(AdvisorID : 3)  (ActionID : null) ...".
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("(AdvisorID : ").append(this.advisorId).append(") ");
        sBuilder.append(" (ActionID : ").append(this.actionId).append(") ");
        sBuilder.append(" (Level : ").append(this.level).append(") ");
        sBuilder.append(" (Code : ").append(this.code).append(")");
        return sBuilder.toString();
    }
}
