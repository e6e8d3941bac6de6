package com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelHourPicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelMinutePicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelSecondPicker;
import com.cynorix.lsbu.biczone.view.wheelview.adapter.ArrayWheelAdapter;
import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog picking a date and time. The days wheel lists the dates a year either side of the
 * default date; the year, month and day-of-month wheels set those fields on their own. Fields
 * without a wheel keep the default date's value.
 */
public class DateAndTimePickerDialog {
    private static final int DAY_RANGE = 365;
    private static final int YEAR_RANGE = 10;

    public interface Listener {
        void onDateSelected(@NonNull Date date);
    }

    public static class Builder extends PickerDialogBuilder<Builder> {
        private boolean displayAmPm = false;
        private boolean displaySeconds = false;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayDays = true;
        private boolean displayMonth = false;
        private boolean displayYears = false;
        private boolean displayDaysOfMonth = false;
        private Date defaultDate = new Date();
        private Listener listener;

        public Builder(Context context) {
            super(context);
        }

        public Builder displayAmPm(boolean display) {
            displayAmPm = display;
            return this;
        }

        public Builder displaySeconds(boolean display) {
            displaySeconds = display;
            return this;
        }

        public Builder displayMinutes(boolean display) {
            displayMinutes = display;
            return this;
        }

        public Builder displayHours(boolean display) {
            displayHours = display;
            return this;
        }

        public Builder displayDays(boolean display) {
            displayDays = display;
            return this;
        }

        public Builder displayMonth(boolean display) {
            displayMonth = display;
            return this;
        }

        public Builder displayYears(boolean display) {
            displayYears = display;
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            displayDaysOfMonth = display;
            return this;
        }

        public Builder defaultDate(Date date) {
            defaultDate = date;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            Calendar start = Calendar.getInstance();
            start.setTime(defaultDate);
            LinearLayout wheels = new LinearLayout(context);

            List<Date> dates = new ArrayList<>();
            List<String> dayLabels = new ArrayList<>();
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE MMM d", Locale.getDefault());
            Calendar day = (Calendar) start.clone();
            day.add(Calendar.DAY_OF_YEAR, -DAY_RANGE);
            for (int i = 0; i <= 2 * DAY_RANGE; i++) {
                dates.add(day.getTime());
                dayLabels.add(dayFormat.format(day.getTime()));
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            WheelView days = addWheel(wheels, new WheelView(context), displayDays, 2f, dayLabels, DAY_RANGE);

            List<String> years = new ArrayList<>();
            int firstYear = start.get(Calendar.YEAR) - YEAR_RANGE;
            for (int year = firstYear; year <= firstYear + 2 * YEAR_RANGE; year++) {
                years.add(String.valueOf(year));
            }
            WheelView yearWheel = addWheel(wheels, new WheelView(context), displayYears, 1f, years, YEAR_RANGE);
            List<String> months = Arrays.asList(new DateFormatSymbols(Locale.getDefault()).getMonths()).subList(0, 12);
            WheelView monthWheel = addWheel(wheels, new WheelView(context), displayMonth, 1.5f, months, start.get(Calendar.MONTH));
            List<String> daysOfMonth = new ArrayList<>();
            for (int d = 1; d <= 31; d++) {
                daysOfMonth.add(String.valueOf(d));
            }
            WheelView dayOfMonthWheel = addWheel(wheels, new WheelView(context), displayDaysOfMonth, 1f,
                    daysOfMonth, start.get(Calendar.DAY_OF_MONTH) - 1);

            WheelHourPicker hours = new WheelHourPicker(context);
            hours.setIsAmPm(displayAmPm);
            int hour = start.get(Calendar.HOUR_OF_DAY);
            // On a 12-hour wheel the items are 01..12, so 00:xx and 12:xx sit on "12".
            int hourIndex = displayAmPm ? (hour % 12 == 0 ? 11 : hour % 12 - 1) : hour;
            addWheel(wheels, hours, displayHours, 1f, null, hourIndex);
            WheelMinutePicker minutes = new WheelMinutePicker(context);
            addWheel(wheels, minutes, displayMinutes, 1f, null, start.get(Calendar.MINUTE));
            WheelSecondPicker seconds = new WheelSecondPicker(context);
            addWheel(wheels, seconds, displaySeconds, 1f, null, start.get(Calendar.SECOND));
            WheelView amPm = addWheel(wheels, new WheelView(context), displayAmPm && displayHours, 1f,
                    Arrays.asList(new DateFormatSymbols(Locale.getDefault()).getAmPmStrings()), hour < 12 ? 0 : 1);

            show(wheels, () -> {
                Calendar result = (Calendar) start.clone();
                if (displayDays) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTime(dates.get(days.getCurrentItem()));
                    result.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                }
                int dayOfMonth = displayDaysOfMonth ? dayOfMonthWheel.getCurrentItem() + 1 : result.get(Calendar.DAY_OF_MONTH);
                // Day 1 first, so a new month or year never rolls a day 31 over into the next month.
                result.set(Calendar.DAY_OF_MONTH, 1);
                if (displayYears) {
                    result.set(Calendar.YEAR, firstYear + yearWheel.getCurrentItem());
                }
                if (displayMonth) {
                    result.set(Calendar.MONTH, monthWheel.getCurrentItem());
                }
                result.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, result.getActualMaximum(Calendar.DAY_OF_MONTH)));
                if (displayHours) {
                    int pickedHour = hours.getCurrentHour();
                    if (displayAmPm) {
                        pickedHour = pickedHour % 12 + (amPm.getCurrentItem() == 1 ? 12 : 0);
                    }
                    result.set(Calendar.HOUR_OF_DAY, pickedHour);
                }
                if (displayMinutes) {
                    result.set(Calendar.MINUTE, minutes.getCurrentMinute());
                }
                if (displaySeconds) {
                    result.set(Calendar.SECOND, seconds.getCurrentSecond());
                }
                result.set(Calendar.MILLISECOND, 0);
                if (listener != null) {
                    listener.onDateSelected(result.getTime());
                }
            }, null);
        }

        /**
         * Styles the wheel, fills it with labels when given, selects the index and adds it when
         * shown.
         */
        private WheelView addWheel(LinearLayout wheels, WheelView wheel, boolean shown, float weight,
                                   List<String> labels, int index) {
            if (labels != null) {
                wheel.setAdapter(new ArrayWheelAdapter<>(labels));
            }
            wheel.setCurrentItem(index);
            wheel.setCurved(curved);
            wheel.setLineSpacingMultiplier(2f);
            wheel.setSelectedItemTextColor(mainColor);
            if (shown) {
                wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
            }
            return wheel;
        }
    }
}
