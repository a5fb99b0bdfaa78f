/*
 * A feature with its price id, its point value and whether it has been bought, as read through
 * Gson.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorFeatureModel extends BaseModel {
	private static final long serialVersionUID = 1516136466190387235L;
	@SerializedName(value = "Feature")
	public String feature;
	@SerializedName(value = "FeaturePriceId")
	public Integer featurePriceId;
	@SerializedName(value = "IsBought")
	public Boolean isBought;
	@SerializedName(value = "Point")
	public Integer point;
}
