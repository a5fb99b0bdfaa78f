/*
 * Builds a date, time or list picker out of scrolling wheels and converts between wheel indices
 * and real values. Callers set options through the setters, which only fill the shared Settings
 * object. They then call build once to create the wheels for the chosen mode, and call update to
 * move the stored selection onto those wheels. getSelectedValue reads the wheels back. Date mode
 * is checked before time mode everywhere, so it wins if both flags are set, and every other case
 * is a list picker. Wheel listeners keep the day inside its month, the date no earlier than today
 * when going back is off, and the 12-hour hour in step with the AM/PM wheel.
 */
package eu.torvaza.components.picker;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import eu.torvaza.components.wheel.WheelView;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateFormatter;
import unnamed.Enableable;
import unnamed.MonthAdapter;
import unnamed.NumberAdapter;
import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.PickerAdapter;
import unnamed.PickerValues;
import unnamed.ResourceIds;
import unnamed.RightAlignedIntegerAdapter;
import unnamed.SelectablePickerAdapter;
import unnamed.StringPickerAdapter;
import unnamed.TwoDigitAdapter;

public class PickerSegment extends LinearLayout {

    /**
     * Stays null until build runs; build uses that null check to run only once, so later changes
     * to the mode or the adapter count never rebuild the wheels.
     */
    Wheels wheels;
    /**
     * Created by initSettings in the constructor, which lets every setter write to it before build
     * without a null check.
     */
    Settings settings;
    Context context;

    public PickerSegment(Context context) {

        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundResource(ResourceIds.Drawable.picker_background);
        // Converts 10 dp to pixels for the screen density, for example 20 px at density 2.0, and
        // applies it to all four sides.
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.f, getResources().getDisplayMetrics());
        setPadding(p, p, p, p);
        this.context = context;
        initSettings();
    }

    /**
     * Day wheel, 60 dp wide, always stored at index 0 in date mode; index i stands for day i + 1,
     * as getSelectedDateValue reads it.
     */
    private void addDayWheel(LinearLayout layout) {

        final RightAlignedIntegerAdapter adapter = new RightAlignedIntegerAdapter(getContext(), PickerValues.getDays());
        final WheelView wheel = new WheelView(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        wheel.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));

        // The day wheel runs adjustDayRange only when a scroll finishes, while the month and year
        // wheels run it on every change.
        wheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                adjustDayRange();
            }
        });

        wheel.setCyclic(true);
        wheel.setViewAdapter(adapter);
        layout.addView(wheel);
        wheels.views[0] = wheel;

    }

    /**
     * Month wheel, always stored at index 1; width 0 with weight 1 gives it the space the
     * fixed-width day and year wheels leave over, and its index is the 0-based month used by Date
     * and Calendar.
     */
    private void addMonthWheel(LinearLayout layout) {
        final MonthAdapter adapter = new MonthAdapter(getContext(), PickerValues.getMonths());
        final WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.f));

        // Moving to a shorter month can leave the day past the end, for example day 31 after
        // switching to April, so adjustDayRange clamps it.
        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                adjustDayRange();
            }
        });

        wheel.setViewAdapter(adapter);
        wheel.setCyclic(true);
        layout.addView(wheel);
        wheels.views[1] = wheel;

    }

    /**
     * Orders day and month by the first letter of the locale's short date pattern: M or m puts the
     * month first, anything else puts the day first. The array slots stay day 0, month 1, year 2
     * in both orders, because each add method writes its own fixed slot.
     */
    private void buildDatePicker() {

        boolean monthFirst = false;
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateFormat(getContext());
        String pattern = format.toPattern();
        String first = pattern.substring(0, 1);

        if (first.equalsIgnoreCase("m")) {
            monthFirst = true;
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(layout);

        // The array must exist before the add methods write into their slots.
        wheels.views = new WheelView[3];

        if (monthFirst) {
            addMonthWheel(layout);
            addDayWheel(layout);
        } else {
            addDayWheel(layout);
            addMonthWheel(layout);
        }

        addYearWheel(layout);
    }

    /**
     * Year wheel, 85 dp wide, stored at index 2 and not cyclic; its index is the full year minus
     * one.
     */
    private void addYearWheel(LinearLayout layout) {

        final NumberAdapter adapter = new NumberAdapter(getContext(), PickerValues.getYears());
        final WheelView wheel = new WheelView(context);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
        wheel.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));

        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                adjustDayRange();
            }
        });

        wheel.setViewAdapter(adapter);
        layout.addView(wheel);
        wheels.views[2] = wheel;
    }

    /**
     * Falls back to the current date when no date was set. Date.getYear counts from 1900, so 2024
     * gives 124 and index (124 - 1) + 1900 = 2023, and getSelectedDateValue adds the one back. Day
     * 15 gives day index 14.
     */
    private void showSelectedDate() {

        Date date = new Date();

        if (settings.selectedDate != null) {
            date = settings.selectedDate;
        }

        int d = date.getDate();
        int m = date.getMonth();
        int y = date.getYear();
        wheels.views[0].setCurrentItem(d - 1);
        wheels.views[1].setCurrentItem(m);
        wheels.views[2].setCurrentItem((y - 1) + 1900);
    }

    /**
     * The hour values follow the device's 24-hour setting at build time; the wheel index is taken
     * as the hour number by showSelectedTime and getSelectedTimeValue.
     */
    private void addHourWheel(LinearLayout layout) {

        TwoDigitAdapter hourAdapter = new TwoDigitAdapter(getContext(), DateFormat.is24HourFormat(context) ? PickerValues.getHours24() : PickerValues.getHours12());
        WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        wheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                syncHourWithAmPm();
            }
        });

        wheel.setCyclic(true);
        wheel.setViewAdapter(hourAdapter);
        layout.addView(wheel);
        wheels.views[0] = wheel;
    }

    /**
     * Uses two wheels in 24-hour mode and three with AM/PM otherwise; syncHourWithAmPm tells
     * 12-hour mode apart by that length of 3.
     */
    private void buildTimePicker() {

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        addView(layout);

        boolean is24 = DateFormat.is24HourFormat(context);

        if (is24) {
            wheels.views = new WheelView[2];
        } else {
            wheels.views = new WheelView[3];
        }

        addHourWheel(layout);
        addMinuteWheel(layout);

        if (!is24) {
            addAmPmWheel(layout);
        }
    }

    /**
     * Minute wheel at index 1, where index equals the minute; any minute change also re-runs
     * syncHourWithAmPm.
     */
    private void addMinuteWheel(LinearLayout layout) {

        TwoDigitAdapter adapter = new TwoDigitAdapter(getContext(), PickerValues.getMinutes());
        WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                syncHourWithAmPm();
            }
        });

        wheel.setCyclic(true);
        wheel.setViewAdapter(adapter);
        layout.addView(wheel);
        wheels.views[1] = wheel;
    }

    /**
     * Starts from the current hour and minute. A selectedTime above -1 is formatted by
     * DateFormatter, and the first two colon-separated parts become the hour and minute.
     */
    private void showSelectedTime() {

        Date date = new Date();
        Time time = new Time(date.getHours(), date.getMinutes(), 0);

        if (settings.selectedTime > -1) {
            String[] split = DateFormatter.formatTime(settings.selectedTime, true).split(":");
            time = new Time(Integer.valueOf(split[0]), Integer.valueOf(split[1]), 0);
        }


        int h, m, a = 0;

        h = time.getHours();
        m = time.getMinutes();

        // In 12-hour mode, hour 0 keeps index 0 with AM, 12 keeps index 12 with PM, and later
        // hours drop by 12: 14:30 gives hour index 2, minute 30, AM/PM index 1.
        if (!DateFormat.is24HourFormat(context)) {

            if (h == 12) {
                a = 1;
            } else if (h > 12) {
                h -= 12;
                a = 1;
            }

            // The AM/PM wheel exists only in 12-hour mode, which is why this call sits inside the
            // check.
            wheels.views[2].setCurrentItem(a);
        }

        wheels.views[0].setCurrentItem(h);
        wheels.views[1].setCurrentItem(m);
    }

    /**
     * AM/PM wheel, not cyclic, where index 0 means AM and 1 means PM for both showSelectedTime and
     * getSelectedTimeValue.
     */
    private void addAmPmWheel(LinearLayout layout) {

        StringPickerAdapter adapter = new StringPickerAdapter(getContext(), PickerValues.getAmPm());
        WheelView wheel = new WheelView(context);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                syncHourWithAmPm();
            }
        });

        wheel.setViewAdapter(adapter);
        layout.addView(wheel);
        wheels.views[2] = wheel;
    }

    /**
     * Builds one wheel per adapter. With no adapters, nothing is added and wheels.views stays
     * null.
     */
    private void buildListPicker() {

        if (settings.adapters != null && settings.adapters.length > 0) {

            wheels.views = new WheelView[settings.adapters.length];

            // A single wheel goes straight into this segment, with wrap width when its first item
            // is an Integer and full width otherwise.
            if (settings.adapters.length == 1) {
                WheelView wheel = new WheelView(context);

                if (settings.adapters[0].getItems().get(0) instanceof Integer) {

                    wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                } else {

                    wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                wheel.setViewAdapter(settings.adapters[0]);
                addView(wheel);
                wheels.views[0] = wheel;

            } else {

                // Several wheels share one inner row of wrap width, and wheel i is bound to
                // adapter i.
                LinearLayout layout = new LinearLayout(context);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                addView(layout);

                for (int i = 0; i < settings.adapters.length; i++) {
                    WheelView wheel = new WheelView(context);
                    wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    wheel.setViewAdapter(settings.adapters[i]);
                    layout.addView(wheel);
                    wheels.views[i] = wheel;
                }
            }

            // The wheels were just bound to the current adapters, so the next applyListSelection
            // need not rebind them.
            settings.adaptersChanged = false;
        }
    }

    /**
     * Turns the wheel indices into a Date at local midnight; day and year are stored one below
     * their value and month as 0 to 11. Indices 14, 5 and 2023 give 15 June 2024.
     */
    private Date getSelectedDateValue() {

        int day = wheels.views[0].getCurrentItem() + 1;
        int month = wheels.views[1].getCurrentItem();
        int year = wheels.views[2].getCurrentItem() + 1;

        Date date = new Date(year - 1900, month, day, 0, 0, 0);

        return date;
    }

    /**
     * Gives one entry per adapter: the collection of selected items for a selectable adapter,
     * otherwise the item under the wheel.
     */
    private Object[] getSelectedListValue() {

        Object[] result = new Object[0];

        if (settings.adapters != null && settings.adapters.length > 0) {
            result = new Object[settings.adapters.length];
            for (int i = 0; i < settings.adapters.length; i++) {

                if (settings.adapters[i] instanceof SelectablePickerAdapter) {
                    result[i] = ((SelectablePickerAdapter) settings.adapters[i]).getSelectedItems();
                } else {
                    result[i] = settings.adapters[i].getItem(wheels.views[i].getCurrentItem());
                }
            }

        } else if (wheels.views != null && wheels.views.length > 0) {

            // With wheels but no adapters, for example after setAdapters is called with none after
            // build, the entries are the raw wheel indices as Integers; with neither, the result
            // is an empty array.
            result = new Object[wheels.views.length];

            for (int i = 0; i < wheels.views.length; i++) {
                result[i] = wheels.views[i].getCurrentItem();
            }
        }

        return result;
    }

    /**
     * Returns seconds since midnight. In 12-hour mode PM adds 12 to every hour but 12: index 2
     * with PM gives 14, so 14:30 becomes 14*3600 + 30*60 = 52200.
     */
    private int getSelectedTimeValue() {

        int hour, minute;

        if (DateFormat.is24HourFormat(context)) {

            hour = wheels.views[0].getCurrentItem();
            minute = wheels.views[1].getCurrentItem();

        } else {

            hour = wheels.views[0].getCurrentItem();
            minute = wheels.views[1].getCurrentItem();
            int ampm = wheels.views[2].getCurrentItem();

            if (hour != 12) {
                hour += ampm * 12;
            }
        }


        return (hour * 60 * 60) + (minute * 60);
    }

    /**
     * Rebinding after setAdapters goes by position, so the new adapters must not outnumber the
     * wheels that build made.
     */
    private void applyListSelection() {

        if (settings.adaptersChanged && settings.adapters != null && settings.adapters.length > 0) {

            for (int i = 0; i < settings.adapters.length; i++) {

                wheels.views[i].setViewAdapter(settings.adapters[i]);
            }

            settings.adaptersChanged = false;
        }

        // Selection i applies to adapter i, and the loop returns at the first selection that has
        // no matching adapter.
        if (settings.selectedItems != null && settings.selectedItems.size() > 0) {

            if (settings.adapters != null && settings.adapters.length > 0) {

                for (int i = 0; i < settings.selectedItems.size(); i++) {

                    int[] selection = settings.selectedItems.get(i);

                    if (settings.adapters.length <= i) {
                        return;
                    }

                    // For a selectable adapter, every item is disabled first and then each
                    // in-range index is enabled, so the new selection replaces the old one rather
                    // than adding to it. Every item must implement Enableable for the casts.
                    if (settings.adapters[i] instanceof SelectablePickerAdapter<?>) {

                        SelectablePickerAdapter<?> adapter = ((SelectablePickerAdapter<?>) settings.adapters[i]);

                        for (int k = 0; k < adapter.getItems().size(); k++) {
                            ((Enableable) adapter.getItem(k)).setEnabled(false);
                        }

                        int count = adapter.getItems().size();

                        Object item;

                        for (int j = 0; j < selection.length; j++) {

                            int index = selection[j];

                            if (index >= 0 && index < count) {
                                item = adapter.getItem(index);
                                ((Enableable) item).setEnabled(true);
                            }
                        }

                        adapter.refresh();

                    } else {

                        // A plain adapter uses only the first index of its selection to position
                        // the wheel; an index out of range leaves the wheel where it is.
                        int count = settings.adapters[i].getItems().size();
                        int index = selection[0];

                        if (index >= 0 && index < count) {
                            wheels.views[i].setCurrentItem(index);
                        }
                    }
                }


            } else if (wheels.views != null && wheels.views.length > 0) {

                // Without adapters, the same first-index rule runs against each wheel's own
                // adapter count.
                for (int i = 0; i < settings.selectedItems.size(); i++) {

                    int[] selection = settings.selectedItems.get(i);

                    if (wheels.views.length <= i) {
                        return;
                    }

                    int count = wheels.views[i].getViewAdapter().getCount();
                    int index = selection[0];

                    if (index >= 0 && index < count) {
                        wheels.views[i].setCurrentItem(index);
                    }
                }
            }
        }
    }

    /**
     * Acts only in date mode once all three wheels exist, and reads day, month and year as 1-based
     * values.
     */
    private void adjustDayRange() {

        if (settings.datePicker && wheels.views != null && wheels.views.length == 3
                && wheels.views[0] != null && wheels.views[1] != null && wheels.views[2]
                != null) {

            int day = wheels.views[0].getCurrentItem() + 1;
            int month = wheels.views[1].getCurrentItem() + 1;
            int year = wheels.views[2].getCurrentItem() + 1;

            // With canGoBack off, any selection before today's midnight snaps all three wheels to
            // today. Today itself passes, because before is strict.
            if (!settings.canGoBack) {

                Calendar calendar = Calendar.getInstance();
                Date returnDate = new Date(calendar.get(java.util.Calendar.YEAR) - 1900, calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DAY_OF_MONTH), 0, 0, 0);

                if (getSelectedDateValue().before(returnDate))

                {
                    wheels.views[0].setCurrentItem(calendar.get(java.util.Calendar.DAY_OF_MONTH) - 1);
                    wheels.views[1].setCurrentItem(calendar.get(java.util.Calendar.MONTH));
                    // The year index is the calendar year minus one, matching the year wheel.
                    wheels.views[2].setCurrentItem((calendar.get(java.util.Calendar.YEAR)) - 1);
                    day = wheels.views[0].getCurrentItem() + 1;
                    month = wheels.views[1].getCurrentItem() + 1;
                    year = wheels.views[2].getCurrentItem() + 1;
                }
            }

            // Day 1 is set so the month cannot roll over before its length is read. Day, month and
            // year were read on entry, or again after the snap to today. For example, February
            // 2023 has 28 days, so day 31 becomes index 27.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, 1);

            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            if (day > maxDays) {
                wheels.views[0].setCurrentItem(maxDays - 1);
            }
        }

    }

    /**
     * Acts only in time mode with three wheels, which is 12-hour mode. It allows hour 0 only with
     * AM and hour 12 only with PM, the pairs showSelectedTime sets for midnight and noon.
     * Switching to PM at 0 moves the hour to 12, and switching to AM at 12 moves it to 0.
     */
    private void syncHourWithAmPm() {

        if (settings.timePicker && wheels.views != null && wheels.views.length == 3
                && wheels.views[0] != null && wheels.views[1] != null && wheels.views[2]
                != null) {

            int hour = wheels.views[0].getCurrentItem();
            int ampm = wheels.views[2].getCurrentItem();

            if (ampm == 0 && hour == 12) {
                wheels.views[0].setCurrentItem(0);
            } else if (ampm == 1 && hour == 0) {
                wheels.views[0].setCurrentItem(12);
            }

        }
    }

    private void initSettings() {

        if (settings == null) {
            settings = new Settings();
        }

        // -1 means no time was set, so showSelectedTime uses the current time; past dates stay
        // allowed until setCanGoBack(false).
        settings.selectedTime = -1;
        settings.canGoBack = true;

        //Initialize static picker values

        Thread worker = new Thread(new Runnable() {

            @Override
            public void run() {

                PickerValues.init();
            }
        });
        // PickerValues.init runs on a new thread, and this method returns without waiting for it
        // to finish.
        worker.start();

    }

    /**
     * Runs only once, because later calls find wheels already set. The mode flags and adapters
     * must be set before the first call.
     */
    public void build() {

        if (wheels == null) {

            wheels = new Wheels();
            setOrientation(LinearLayout.HORIZONTAL);

            if (settings.datePicker) {

                buildDatePicker();

            } else if (settings.timePicker) {

                buildTimePicker();

            } else {

                buildListPicker();
            }
        }
    }

    /**
     * Copies the stored selection onto the wheels, so build must already have run.
     */
    public void update() {

        if (settings.datePicker) {
            showSelectedDate();
        } else if (settings.timePicker) {
            showSelectedTime();
        } else {

            applyListSelection();
        }
    }

    public Object[] getSelectedValue() {

        // Date and time results are wrapped in a one-element array; list mode returns one entry
        // per adapter or per wheel.
        return settings.datePicker ? new Object[]{getSelectedDateValue()} : settings.timePicker ? new Object[]{getSelectedTimeValue()} : getSelectedListValue();
    }

    public String getText() {

        return settings.text;
    }

    /**
     * Clears any earlier selection, so setSelectedItems must come after setAdapters.
     * adaptersChanged makes the next update rebind the wheels.
     */
    public void setAdapters(PickerAdapter<?>... adapters) {

        settings.adapters = adapters;
        settings.adaptersChanged = true;

        if (settings.selectedItems != null && settings.selectedItems.size() > 0) {
            settings.selectedItems.clear();
        }
    }

    /**
     * Has effect only if set before build, since build never rebuilds afterwards.
     */
    public void setAsDatePicker() {

        settings.datePicker = true;
    }

    public void setAsTimePicker() {

        settings.timePicker = true;
    }

    /**
     * Checked only in adjustDayRange, which runs when the user moves a wheel; showSelectedDate
     * does not apply it.
     */
    public void setCanGoBack(boolean canGoBack) {

        settings.canGoBack = canGoBack;
    }

    /**
     * A null date means update shows the current date.
     */
    public void setSelectedDate(Date date) {

        settings.selectedDate = date;
    }

    /**
     * Each array is one wheel's selection, in wheel order; plain adapters use only its first
     * index, while selectable adapters enable every index in range.
     */
    public void setSelectedItems(int[]... selections) {

        settings.selectedItems = new ArrayList<>();

        for (int[] selection : selections) {
            settings.selectedItems.add(selection);
        }
    }

    /**
     * Values above -1 are passed to DateFormatter.formatTime on update, and -1 keeps the current
     * time.
     */
    public void setSelectedTime(int time) {

        settings.selectedTime = time;
    }

    public void setText(String text) {

        settings.text = text;
    }

    /**
     * Only PickerSegment creates this holder, because its constructor is private; the setters
     * write to it and build, update and the read methods read from it.
     */
    static class Settings {

        String text;
        PickerAdapter<?>[] adapters;
        boolean datePicker;
        Date selectedDate;
        boolean timePicker;
        /**
         * -1 marks that no time was set; showSelectedTime checks for values above it.
         */
        int selectedTime;
        List<int[]> selectedItems;
        /**
         * Set by setAdapters and cleared once the wheels have been bound to the current adapters.
         */
        boolean adaptersChanged;
        boolean canGoBack;

        private Settings() {}
    }

    /**
     * The meaning of each index depends on the mode: day, month and year for dates; hour, minute
     * and AM/PM for times; one wheel per adapter for lists.
     */
    static class Wheels {

        WheelView[] views;

        private Wheels() {}
    }
}
