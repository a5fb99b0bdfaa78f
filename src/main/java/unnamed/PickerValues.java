/*
 * Builds and caches the integer and string lists used by the date and time pickers. Each getter is
 * synchronized, fills its static list on the first call and returns that same list object
 * afterwards; init() calls all seven getters so later calls only read.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An entity class holding static initialization on DateTimePickers values
 */
public class PickerValues {
    public static void init() {
        getHours24();
        getHours12();
        getAmPm();
        getMinutes();
        getDays();
        getMonths();
        getYears();
    }
    
    /* 24 Hours List */
    private static List<Integer> hours24;
    public static synchronized List<Integer> getHours24() {
        if (hours24 == null) {
            hours24 = new ArrayList<>(24);
            // Hours 0 through 23, giving 24 entries.
            for (int i = 0; i <= 23; i++) {
                hours24.add(i);
            }
        }
        
        return hours24;
    }
    
    /* 12 Hours List */
    private static List<Integer> hours12;
    public static synchronized List<Integer> getHours12() {
        if (hours12 == null) {
            hours12 = new ArrayList<>(13);
            // Runs from 0 through 12, so the list has 13 entries, one more than the hours on a
            // clock face.
            for (int i = 0; i <= 12; i++) {
                hours12.add(i);
            }
        }
        return hours12;
    }
    
    /* AM PM List */
    private static List<String> amPm;
    public static synchronized List<String> getAmPm() {
        if (amPm == null) {
            amPm = new ArrayList<>(2);
            // The platform's AM and PM strings are upper-cased and stored at index 0 and 1; the
            // labels from the first call stay cached.
            amPm.add(DateUtils.getAMPMString(Calendar.AM).toUpperCase());
            amPm.add(DateUtils.getAMPMString(Calendar.PM).toUpperCase());
        }
        return amPm;
    }
    
    /* Minutes List */
    private static List<Integer> minutes;
    public static synchronized List<Integer> getMinutes() {
        if (minutes == null) {
            minutes = new ArrayList<>(60);
            for (int i = 0; i <= 59; i++) {
                minutes.add(i);
            }
        }
        return minutes;
    }
    
    /* Days List */
    private static List<Integer> days;
    public static synchronized List<Integer> getDays() {
        if (days == null) {
            days = new ArrayList<>(31);
            // Days run 1 through 31, so index 0 holds day 1.
            for (int i = 1; i <= 31; i++) {
                days.add(i);
            }
        }
        return days;
    }
    
    /* Months List */
    private static List<Integer> months;
    public static synchronized List<Integer> getMonths() {
        if (months == null) {
            months = new ArrayList<>(12);
            // Months are zero-based, 0 through 11, matching the numbering of Calendar.MONTH.
            for (int i = 0; i <= 11; i++) {
                months.add(i);
            }
        }
        return months;
    }
    
    /* Years List */
    private static List<Integer> years;
    public static synchronized List<Integer> getYears() {
        if (years == null) {
            years = new ArrayList<>(99999);
            // Years 1 through 99999 fill 99999 boxed entries on the first call, the largest list
            // here.
            for (int i = 1; i <= 99999; i++) {
                years.add(i);
            }
        }
        return years;
    }
}
