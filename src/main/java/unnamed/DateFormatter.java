package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import eu.torvaza.enums.DateTimeFormatEnum;

public class DateFormatter {

	public static String format(Date date, DateTimeFormatEnum format) {
		return date == null ? "" : DateFormat.getDateInstance(format.style).format(date);
	}

	/**
	 * Formats with a SimpleDateFormat pattern such as "dd-MM-yyyy".
	 */
	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatTime(Date date) {
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	/**
	 * A time of day given in seconds since midnight, as "HH:mm" or "HH:mm:ss": 52200 gives
	 * "14:30".
	 */
	public static String formatTime(int seconds, boolean withSeconds) {
		String time = String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
		return withSeconds ? time + String.format(Locale.US, ":%02d", seconds % 60) : time;
	}
}
