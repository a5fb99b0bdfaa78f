/*
 * Number-to-text formatting for displayed values.
 */
package unnamed;

import java.text.DecimalFormat;

public class ValueFormatter {

	/**
	 * At most two decimals and no trailing zeros: 100.0 gives "100", 12.345 gives "12.35".
	 */
	public static String format(double value) {
		// The pattern uses the default locale's symbols, so the decimal mark may be a comma.
		return new DecimalFormat("0.##").format(value);
	}
}
