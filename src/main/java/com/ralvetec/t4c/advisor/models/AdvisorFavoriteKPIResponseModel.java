/*
 * Favorites response for an advisor: the full name and id, counts of favorite KPIs and linked
 * farms, and the list of favorite KPI records.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdvisorFavoriteKPIResponseModel extends BaseModel {
	private static final long serialVersionUID = -3423798633293215657L;
	@SerializedName(value = "AdvisorFullname")
	public String advisorFullname;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "FavoriteKpiCount")
	public Integer favoriteKpiCount;
	@SerializedName(value = "FavoriteKpiList")
	public List<AdvisorFavoriteKPIModel> favoriteKpiList;
	/**
	 * The field name keeps the capitalised form of its JSON key, LatestlyLinkedFarmCount.
	 */
	@SerializedName(value = "LatestlyLinkedFarmCount")
	public Integer LatestlyLinkedFarmCount;
	@SerializedName(value = "LinkedFarmCount")
	public Integer linkedFarmCount;
}
