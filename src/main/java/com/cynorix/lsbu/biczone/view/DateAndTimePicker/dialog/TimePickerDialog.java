package com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.TimePicker;

/**
 * Dialog with hour, minute and second wheels. The time title is a row naming the shown columns.
 */
public class TimePickerDialog {

    public interface Listener {
        /**
         * time is "HH:MM:SS".
         */
        void onTimeSelected(String time, int hours, int minutes, int seconds);
    }

    public static class Builder extends PickerDialogBuilder<Builder> {
        private boolean showTimeTitle = false;
        private int timeTitleTextSize = 16;
        private boolean showHours = true;
        private boolean showMinutes = true;
        private boolean showSeconds = true;
        private int minutesStep = 1;
        private String hoursDefault;
        private String minutesDefault;
        private String secondsDefault;
        private int selectorHeight = 0;
        private boolean showLimitSeconds = false;
        private Listener listener;

        public Builder(Context context) {
            super(context);
        }

        public Builder showTimeTitle(boolean show) {
            showTimeTitle = show;
            return this;
        }

        /**
         * Size in sp.
         */
        public Builder timeTitleTextSize(int size) {
            timeTitleTextSize = size;
            return this;
        }

        public Builder showHours(boolean show) {
            showHours = show;
            return this;
        }

        public Builder showMinutes(boolean show) {
            showMinutes = show;
            return this;
        }

        public Builder showSeconds(boolean show) {
            showSeconds = show;
            return this;
        }

        public Builder minutesStep(int step) {
            minutesStep = step;
            return this;
        }

        public Builder hoursDefault(String hours) {
            hoursDefault = hours;
            return this;
        }

        public Builder minutesDefault(String minutes) {
            minutesDefault = minutes;
            return this;
        }

        public Builder secondsDefault(String seconds) {
            secondsDefault = seconds;
            return this;
        }

        /**
         * Height in px.
         */
        public Builder selectorHeight(int height) {
            selectorHeight = height;
            return this;
        }

        /**
         * Caps the time at 04:30:00.
         */
        public Builder showLimitSeconds(boolean limit) {
            showLimitSeconds = limit;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            TimePicker picker = new TimePicker(context);
            picker.setCurved(curved);
            picker.setSelectedTextColor(mainColor);
            picker.setShowHours(showHours);
            picker.setShowMinutes(showMinutes);
            picker.setShowSeconds(showSeconds);
            picker.setStepSizeMinutes(minutesStep);
            if (selectorHeight > 0) {
                picker.setSelectorHeight(selectorHeight);
            }
            // The cap shortens the hour wheel, so it comes before the defaults are looked up.
            picker.setShowLimitSeconds(showLimitSeconds);
            if (hoursDefault != null) {
                picker.setHoursDefault(hoursDefault);
            }
            if (minutesDefault != null) {
                picker.setMinutesDefault(minutesDefault);
            }
            if (secondsDefault != null) {
                picker.setSecondsDefault(secondsDefault);
            }

            View content = picker;
            if (showTimeTitle) {
                LinearLayout titles = new LinearLayout(context);
                addTitle(titles, "Hr", showHours);
                addTitle(titles, "Min", showMinutes);
                addTitle(titles, "Sec", showSeconds);
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(titles);
                column.addView(picker);
                content = column;
            }
            show(content, () -> {
                if (listener != null) {
                    listener.onTimeSelected(picker.getTimeString(), picker.getSelectHour(),
                            picker.getSelectMinutes(), picker.getSelectSeconds());
                }
            }, null);
        }

        private void addTitle(LinearLayout titles, String text, boolean shown) {
            if (!shown) {
                return;
            }
            TextView title = new TextView(context);
            title.setText(text);
            title.setTextSize(timeTitleTextSize);
            title.setTextColor(mainColor);
            title.setGravity(Gravity.CENTER);
            titles.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
