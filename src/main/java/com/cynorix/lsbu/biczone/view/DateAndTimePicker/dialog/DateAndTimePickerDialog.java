package com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelHourPicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelMinutePicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelSecondPicker;
import com.cynorix.lsbu.biczone.view.wheelview.adapter.ArrayWheelAdapter;
import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog picking a date and time on a 24-hour clock. The days wheel lists the dates a year either
 * side of the default date. Fields without a wheel keep the default date's value.
 */
public class DateAndTimePickerDialog {
    private static final int DAY_RANGE = 365;

    public interface Listener {
        void onDateSelected(@NonNull Date date);
    }

    public static class Builder extends PickerDialogBuilder<Builder> {
        private boolean displaySeconds = false;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayDays = true;
        private Date defaultDate = new Date();
        private Listener listener;

        public Builder(Context context) {
            super(context);
        }

        /**
         * There is no AM/PM wheel, nor year, month or day-of-month wheels: displayAmPm,
         * displayMonth, displayYears and displayDaysOfMonth take the caller's false and store
         * nothing.
         */
        public Builder displayAmPm(boolean display) {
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
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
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

            WheelHourPicker hours = new WheelHourPicker(context);
            addWheel(wheels, hours, displayHours, 1f, null, start.get(Calendar.HOUR_OF_DAY));
            WheelMinutePicker minutes = new WheelMinutePicker(context);
            addWheel(wheels, minutes, displayMinutes, 1f, null, start.get(Calendar.MINUTE));
            WheelSecondPicker seconds = new WheelSecondPicker(context);
            addWheel(wheels, seconds, displaySeconds, 1f, null, start.get(Calendar.SECOND));

            show(wheels, () -> {
                Calendar result = (Calendar) start.clone();
                if (displayDays) {
                    Calendar picked = Calendar.getInstance();
                    picked.setTime(dates.get(days.getCurrentItem()));
                    result.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                }
                if (displayHours) {
                    result.set(Calendar.HOUR_OF_DAY, hours.getCurrentHour());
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
