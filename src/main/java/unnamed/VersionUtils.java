/*
 * Compares the device's Android release string with a wanted version.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class VersionUtils {

	/**
	 * Whether the device's Android release is at least the given dotted version, compared number by
	 * number: release "4.1" is at least "2.3", "2.2" is not.
	 */
	public static boolean isAtLeast(Context context, String version) {
		String[] have = Build.VERSION.RELEASE.split("\\.");
		String[] want = version.split("\\.");
		for (int i = 0; i < want.length; i++) {
			// Parts the device release lacks count as 0. Release 4 against 4.0.3 compares 4=4,
			// then 0=0, then 0<3, and returns false.
			int h = i < have.length ? leadingNumber(have[i]) : 0;
			int w = leadingNumber(want[i]);
			if (h != w) {
				return h > w;
			}
		}
		return true;
	}

	private static int leadingNumber(String part) {
		// Keeps only the digits before the first non-digit. The 0 prefix turns an empty or
		// letter-led part into 0, and 3-beta gives 3 instead of throwing.
		return Integer.parseInt("0" + part.replaceAll("\\D.*", ""));
	}
}
