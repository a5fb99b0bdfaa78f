package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter2 {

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
        return dayFormat.format(date);
    }

    public static String formatMonthName(Date date) {
        return monthNameFormat.format(date.getTime());
    }
}
