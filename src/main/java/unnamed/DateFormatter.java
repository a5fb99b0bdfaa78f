/*
 * Static helpers that turn Dates and second counts into display strings, mostly returning an empty
 * string for a null date. Fixed patterns are built once and shared. The style-based methods use
 * the default locale's formats, and the pattern overload builds a new format on each call.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import eu.torvaza.enums.DateTimeFormatEnum;

public class DateFormatter {

	private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	private static DateFormat dayFormat = new SimpleDateFormat("dd");
	private static DateFormat monthFormat = new SimpleDateFormat("MM");
	private static DateFormat monthNameFormat = new SimpleDateFormat("MMM");
	private static DateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static DateFormat headerDateFormat = new SimpleDateFormat("EEE MMM MM hh:mm:ss Z yyyy");

	public static String formatDateTime(Date date) {
		return date == null ? "" : dateTimeFormat.format(date);
	}

	public static String formatDate(Date date) {
		return date == null ? "" : isoDateFormat.format(date);
	}

	public static String formatDay(Date date) {
		// Unlike the null-checked methods, date must not be null here or in formatMonthName.
		return dayFormat.format(date);
	}

	public static String formatMonthName(Date date) {
		// Passing the millisecond count works because DateFormat.format(Object) also accepts a
		// Number as a time.
		return monthNameFormat.format(date.getTime());
	}

	public static String format(Date date, DateTimeFormatEnum format) {
		// format.style is passed as a DateFormat style, so it must be one of SHORT, MEDIUM, LONG
		// or FULL.
		return date == null ? "" : DateFormat.getDateInstance(format.style).format(date);
	}

	/**
	 * Formats with a SimpleDateFormat pattern such as "dd-MM-yyyy".
	 */
	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String formatTime(Date date) {
		// Short style gives hours and minutes, 12- or 24-hour as the default locale prefers.
		return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
	}

	/**
	 * A time of day given in seconds since midnight, as "HH:mm" or "HH:mm:ss": 52200 gives
	 * "14:30".
	 */
	public static String formatTime(int seconds, boolean withSeconds) {
		// Hours are not wrapped at 24: 90000 seconds gives "25:00".
		String time = String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
		// With seconds, 52215 gives "14:30:15".
		return withSeconds ? time + String.format(Locale.US, ":%02d", seconds % 60) : time;
	}
}
