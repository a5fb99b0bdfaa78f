/*
 * Request body that pairs an advisor id with an activity type for JSON serialization.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorActivityModel extends BaseModel {
	private static final long serialVersionUID = 2705884145960026670L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "ActivityType")
	public Integer activityType;

	/**
	 * Sets both fields only when both arguments are non-null; new AdvisorActivityModel(5, null)
	 * leaves advisorId null as well.
	 */
	public AdvisorActivityModel(Integer advisorId, Integer activityType) {
		if (advisorId != null && activityType != null) {
			this.advisorId = advisorId;
			this.activityType = activityType;
		}
	}
}
