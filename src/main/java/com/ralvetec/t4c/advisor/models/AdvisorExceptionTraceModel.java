/*
 * Builds an error trace report when it is constructed. The reason text is combined with the
 * signed-in advisor's profile id, the app package and version name, device details and a
 * timestamp, and the whole model is then logged as JSON. The Throwable constructor turns an
 * exception into its stack trace text and reuses the String constructor, so both paths fill the
 * same fields.
 */
package com.ralvetec.t4c.advisor.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralvetec.t4c.advisor.T4CAdvisorApplication;

import eu.torvaza.models.BaseModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppLogger;
import unnamed.DeviceInfo;
import unnamed.AdvisorCache;
import com.google.gson.annotations.SerializedName;
import unnamed.ThrowableUtils;

public class AdvisorExceptionTraceModel extends BaseModel {
	private static final long serialVersionUID = -6927633066945268396L;
	@SerializedName(value = "Id")
	public Integer id = 0;
	@SerializedName(value = "AdvisorId")
	public Integer advisorID;
	@SerializedName(value = "Licence")
	public String licence;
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
	@SerializedName(value = "ProcessDate")
	public String processDate;

	@SuppressLint("SimpleDateFormat")
	public AdvisorExceptionTraceModel(String reason) {

		// advisorID and licence are set only when getAuthenticatedUser() returns non-null; otherwise
		// both stay null.
		if (T4CAdvisorApplication.getInstance().getAuthenticatedUser() != null) {
			T4CAdvisorApplication.getInstance().getAuthenticatedUser();
			this.advisorID = AdvisorCache.getProfile().userId;
			this.licence = "";
		}

        DeviceInfo deviceInfo = new DeviceInfo();
		this.bundleID = T4CAdvisorApplication.getInstance().getAppPackage();
		Context context = T4CAdvisorApplication.getInstance().getApplicationContext();
		// If the package lookup fails, applicationVersion stays null and the stack trace is only
		// printed; the rest of the report is still filled.
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.applicationVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
        this.udid = deviceInfo.getSerialNumber();
        // deviceName takes DeviceInfo.getModel(), while model takes getDeviceType().
        this.deviceName = deviceInfo.getModel();
        this.model = deviceInfo.getDeviceType();
        this.osVersion = deviceInfo.getOsVersion();
        this.memoryUsage = "";
		this.reason = reason;
		// Uses the device's default time zone; the pattern gives a 24-hour time with seconds.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		this.processDate = dateFormat.format(date);

		AppLogger.logInfo("TRACE", String.format("Trace : %s", new String(toJson())));

	}

	public AdvisorExceptionTraceModel(Throwable e) {
		this(ThrowableUtils.getStackTrace(e));
	}
}
