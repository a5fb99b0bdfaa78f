/*
 * Reads device facts straight from Build and the system Resources on each call, holding no state
 * of its own.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;

/**
 * What a crash report and the list views need to know about this device.
 */
public class DeviceInfo {

	public float getDensity() {
		// System resources give the screen's density without needing a Context.
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public String getSerialNumber() {
		return Build.SERIAL;
	}

	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * "Tablet" when the screen's shorter side is at least 600 dp, else "Phone".
	 */
	public String getDeviceType() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "Tablet" : "Phone";
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
}
