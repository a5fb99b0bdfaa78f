/*
 * Request body for farm detail data, with helpers that build a new instance and change only its
 * time type. monthClone and yearClone both start from generateInstance and then overwrite
 * timeType.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import unnamed.ListModes;
import com.google.gson.annotations.SerializedName;

public class AdvisorFarmDetailRequestModel extends BaseModel {
	private static final long serialVersionUID = 2149887934462778292L;
	@SerializedName(value = "AdvisorId")
	public Integer advisorId;
	@SerializedName(value = "FarmId")
	public Integer farmId;
	@SerializedName(value = "KpiType")
	public Integer kpiType;
	@SerializedName(value = "RequestData")
	public AdvisorRequestDataModel requestData;
	@SerializedName(value = "TimeType")
	public Integer timeType;

	/**
	 * This method generates new instance. Use it instead of clone
	 * @return new instance of this model
	 */
	public AdvisorFarmDetailRequestModel generateInstance() {
		// All four Integer ids are unboxed, so a null advisorId, farmId, kpiType or timeType
		// throws NullPointerException. A null requestData does not fail; it is replaced by a new
		// AdvisorRequestDataModel.
		AdvisorFarmDetailRequestModel farmModel = new AdvisorFarmDetailRequestModel();
		farmModel.advisorId = this.advisorId.intValue();
		farmModel.farmId = this.farmId.intValue();
		farmModel.kpiType = this.kpiType.intValue();
		farmModel.timeType = this.timeType.intValue();
		farmModel.requestData = this.requestData != null ? this.requestData.clone() : new AdvisorRequestDataModel();
		return farmModel;
	}

	public AdvisorFarmDetailRequestModel monthClone() {
		AdvisorFarmDetailRequestModel model = generateInstance();
		// timeType becomes the int value of ListModes.modeList; every other field keeps what
		// generateInstance set.
		model.timeType = ListModes.modeList.intValue();
		return model;
	}

	public AdvisorFarmDetailRequestModel yearClone() {
		AdvisorFarmDetailRequestModel model = generateInstance();
		model.timeType = ListModes.modeGrid.intValue();
		return model;
	}
}
