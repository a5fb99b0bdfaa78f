/*
 * Crash report fields serialized by Gson: the reporting advisor, the app build, device details,
 * the reason text and the processing time.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.models.BaseModel;

import com.google.gson.annotations.SerializedName;

public class AdvisorCrashModel extends BaseModel {
	private static final long serialVersionUID = -7362030029672060589L;
	@SerializedName(value = "Id")
	public Integer id;
	@SerializedName(value = "AdvisorId")
	public Integer advisorID;
	/**
	 * The field is spelled lisence, but Gson still writes it under the JSON key Licence.
	 */
	@SerializedName(value = "Licence")
	public String lisence;
	@SerializedName(value = "BundleId")
	public String bundleID;
	@SerializedName(value = "ApplicationVersion")
	public String applicationVersion;
	@SerializedName(value = "UdId")
	public String udid;
	@SerializedName(value = "DeviceName")
	public String deviceName;
	@SerializedName(value = "Model")
	public String model;
	@SerializedName(value = "OsVersion")
	public String osVersion;
	@SerializedName(value = "MemoryUsage")
	public String memoryUsage;
	@SerializedName(value = "Reason")
	public String reason;
	/**
	 * Kept as a String, so the date text goes out exactly as set, with no Gson date formatting.
	 */
	@SerializedName(value = "ProcessDate")
	public String processDate;
}
