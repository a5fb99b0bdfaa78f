/*
 * Advisor level state as Gson reads it: the current level with its header, percentage and points,
 * the actions and features attached to that level, and the messages for gains, level-ups and
 * restrictions.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdvisorLevelModel extends BaseModel {
	private static final long serialVersionUID = 5647800701771298281L;
	@SerializedName(value = "Actions")
	public List<AdvisorActionModel> actions;
	@SerializedName(value = "Features")
	public List<AdvisorFeatureModel> features;
	@SerializedName(value = "GainMessage")
	public String gainMessage;
	@SerializedName(value = "IsLevelUp")
	public Boolean isLevelUp;
	@SerializedName(value = "Level")
	public Integer level;
	@SerializedName(value = "LevelHeader")
	public String levelHeader;
	@SerializedName(value = "LevelPercentage")
	public Integer levelPercentage;
	@SerializedName(value = "LevelPoint")
	public Integer levelPoint;
	@SerializedName(value = "LevelUpMessage")
	public String levelUpMessage;
	/**
	 * Held as a String under the key RestrictionMessageLdeItemId and not parsed into a number.
	 */
	@SerializedName(value = "RestrictionMessageLdeItemId")
	public String restrictionMessageLdeItemId;
}
