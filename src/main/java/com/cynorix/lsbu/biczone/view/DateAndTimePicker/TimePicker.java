/*
 * Combines hour, minute and second wheels from the only_time_picker layout into a 24-hour picker
 * whose selected values live in three int fields. Construction gives each wheel step 1 and default
 * "00", then init styles all wheels from XML through the pickers list. Once attached, listeners
 * keep the fields in sync; an item selection on any wheel also re-reads the other two and, when
 * setShowLimitSeconds has turned the limit on, runs calcLimitSeconds to cap the total at 4 h 30
 * min. getTimeString and the getters report the fields, not the wheels.
 */
package com.cynorix.lsbu.biczone.view.DateAndTimePicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelHourPicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelMinutePicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelPicker;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelSecondPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TimePicker extends LinearLayout {

    private static final int VISIBLE_ITEM_COUNT_DEFAULT = 7;
    public static final boolean IS_CYCLIC_DEFAULT = false;
    public static final boolean IS_CURVED_DEFAULT = false;
    private final WheelHourPicker hoursPicker;
    private final WheelMinutePicker minutesPicker;
    private final WheelSecondPicker secondsPicker;
    private View dtSelector;
    /**
     * Wheels in hour, minute, second order; every styling setter fans out over this list, while
     * the step, default and visibility setters each target one wheel.
     */
    private List<WheelPicker> pickers = new ArrayList<>();
    /**
     * Selection fields start at 0 and change only through the wheel listeners, the set*Default
     * methods and calcLimitSeconds.
     */
    private int selectHour;
    private int selectMinutes;
    private int selectSeconds;
    /**
     * Whether item selections are checked against limitSeconds; switched only by
     * setShowLimitSeconds.
     */
    private boolean selectLimitSeconds = false;
    private int limitSeconds;
    /**
     * True while the wheels are clamped to 04:30:00, so calcLimitSeconds restores the full ranges
     * only once, when the total drops back below the limit.
     */
    private boolean isInOverSec = false;

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.only_time_picker, this);

        this.hoursPicker = findViewById(R.id.hoursPicker);
        this.minutesPicker = findViewById(R.id.minutesPicker);
        this.secondsPicker = findViewById(R.id.secondsPicker);
        this.pickers.addAll(Arrays.asList(hoursPicker, minutesPicker, secondsPicker));
        this.dtSelector = findViewById(R.id.dtSelector);

        // 24-hour hours and "00" defaults on every wheel match the zero-padded form getTimeString
        // produces; init may still replace the step sizes from XML.
        hoursPicker.setIsAmPm(false);
        hoursPicker.setStepSizeHours(1);
        hoursPicker.setDefault("00");

        minutesPicker.setStepSizeMinutes(1);
        minutesPicker.setDefault("00");

        secondsPicker.setStepSizeSeconds(1);
        secondsPicker.setDefault("00");

        for (WheelPicker picker : pickers) {
            picker.setVisibility(View.VISIBLE);
        }

        init(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each wheel gets two listeners: the change listener records only its own unit, while the
        // item-selected listener also re-reads the other wheels and runs the limit check.
        hoursPicker.setHourChangedListener(new WheelHourPicker.OnHourChangedListener() {
            @Override
            public void onHourChanged(WheelHourPicker picker, int currentHour) {
                TimePicker.this.selectHour = currentHour;
            }
        });
        hoursPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // data is parsed through its string form; if parsing or a wheel read throws, the
                // exception is swallowed, fields set before the failure keep their new values, and
                // the limit check still runs on them.
                try {
                    selectHour = Integer.valueOf(String.valueOf(data));
                    selectMinutes = minutesPicker.getCurrentMinute();
                    selectSeconds = secondsPicker.getCurrentSecond();
                } catch (Exception e) {

                }
                if (selectLimitSeconds) {
                    calcLimitSeconds();
                }
            }

            @Override
            public void onCurrentItemOfScroll(WheelPicker picker, int position) {

            }
        });
        minutesPicker.setOnMinuteChangedListener(new WheelMinutePicker.OnMinuteChangedListener() {
            @Override
            public void onMinuteChanged(WheelMinutePicker picker, int currentMinute) {
                TimePicker.this.selectMinutes = currentMinute;
            }
        });
        minutesPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                try {
                    selectHour = hoursPicker.getCurrentHour();
                    selectMinutes = Integer.valueOf(String.valueOf(data));
                    selectSeconds = secondsPicker.getCurrentSecond();
                } catch (Exception e) {

                }

                if (selectLimitSeconds) {
                    calcLimitSeconds();
                }
            }

            @Override
            public void onCurrentItemOfScroll(WheelPicker picker, int position) {

            }
        });
        secondsPicker.setOnSecondChangedListener(new WheelSecondPicker.OnSecondChangedListener() {
            @Override
            public void onSecondChanged(WheelSecondPicker picker, int currentSecond) {
                TimePicker.this.selectSeconds = currentSecond;
            }
        });
        secondsPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                try {
                    selectHour = hoursPicker.getCurrentHour();
                    selectMinutes = minutesPicker.getCurrentMinute();
                    selectSeconds = Integer.valueOf(String.valueOf(data));
                } catch (Exception e) {

                }
                if (selectLimitSeconds) {
                    calcLimitSeconds();
                }
            }

            @Override
            public void onCurrentItemOfScroll(WheelPicker picker, int position) {

            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (WheelPicker picker : pickers) {
            picker.setEnabled(enabled);
        }
    }

    public void setTextColor(int textColor) {
        for (WheelPicker picker : pickers) {
            picker.setItemTextColor(textColor);
        }
    }

    public void setSelectorColor(int selectorColor) {
        dtSelector.setBackgroundColor(selectorColor);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        for (WheelPicker picker : pickers) {
            picker.setSelectedItemTextColor(selectedTextColor);
        }
    }

    public void setSelectorHeight(int selectorHeight) {
        ViewGroup.LayoutParams params = dtSelector.getLayoutParams();
        params.height = selectorHeight;
        dtSelector.setLayoutParams(params);
    }

    public void setItemSpacing(int space) {
        for (WheelPicker picker : pickers) {
            picker.setItemSpace(space);
        }
    }

    public void setCurvedMaxAngle(int curvedMaxAngle) {
        for (WheelPicker picker : pickers) {
            picker.setCurvedMaxAngle(curvedMaxAngle);
        }
    }

    public void setTextSize(int textSize) {
        for (WheelPicker picker : pickers) {
            picker.setItemTextSize(textSize);
        }
    }

    public void setCurved(boolean isCurved) {
        for (WheelPicker picker : pickers) {
            picker.setCurved(isCurved);
        }
    }

    public void setCyclic(boolean isCyclic) {
        for (WheelPicker picker : pickers) {
            picker.setCyclic(isCyclic);
        }
    }

    public void setVisibleItemCount(int count) {
        for (WheelPicker picker : pickers) {
            picker.setVisibleItemCount(count);
        }
    }

    public void setStepSizeSeconds(int stepHSize) {
        secondsPicker.setStepSizeSeconds(stepHSize);
    }

    public void setStepSizeMinutes(int stepHSize) {
        minutesPicker.setStepSizeMinutes(stepHSize);
    }

    public void setStepSizeHours(int stepHSize) {
        hoursPicker.setStepSizeHours(stepHSize);
    }

    /**
     * Reads the hour back from the wheel after setting the default, so selectHour holds what the
     * wheel reports rather than the raw string.
     */
    public void setHoursDefault(String DefaultHour) {
        hoursPicker.setDefault(DefaultHour);
        selectHour = hoursPicker.getCurrentHour();
    }

    public void setMinutesDefault(String DefaultMinute) {
        minutesPicker.setDefault(DefaultMinute);
        selectMinutes = minutesPicker.getCurrentMinute();
    }

    public void setSecondsDefault(String DefaultSecond) {
        secondsPicker.setDefault(DefaultSecond);
        selectSeconds = secondsPicker.getCurrentSecond();
    }

    /**
     * GONE takes the wheel out of the layout, but its field still appears in getTimeString.
     */
    public void setShowHours(boolean isShowHours) {
        if (isShowHours) {
            hoursPicker.setVisibility(View.VISIBLE);

        } else {
            hoursPicker.setVisibility(View.GONE);
        }
    }

    public void setShowMinutes(boolean isShowMinutes) {
        if (isShowMinutes) {
            minutesPicker.setVisibility(View.VISIBLE);
        } else {
            minutesPicker.setVisibility(View.GONE);

        }
    }

    public void setShowSeconds(boolean isShowSeconds) {
        if (isShowSeconds) {
            secondsPicker.setVisibility(View.VISIBLE);
        } else {
            secondsPicker.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the limit to 4*3600 + 30*60 = 16200 seconds and hour maximum 4; the current selection
     * is not checked until the next item selection. Passing false only stops further checks and
     * leaves the wheel maxima as they are.
     */
    public void setShowLimitSeconds(boolean isShow) {

        selectLimitSeconds = isShow;
        if (isShow) {
            isInOverSec = false;
            limitSeconds = (4 * 3600) + (30 * 60);
            hoursPicker.setMaxHour(4);
            minutesPicker.setMaxMinute(59);
            secondsPicker.setMaxSecond(59);
        }


    }

    // Clamps the selection to 04:30:00 once the limit is reached, and lifts the clamp again when below it.
    private void calcLimitSeconds() {

        // Total seconds of the selection against the limit: 04:30:00 gives 14400 + 1800 + 0 =
        // 16200 and is clamped too, while 04:29:59 gives 16199 and is not.
        if ((selectHour * 3600) + (selectMinutes * 60) + selectSeconds >= limitSeconds) {
            hoursPicker.setMaxHour(4);
            minutesPicker.setMaxMinute(30);
            secondsPicker.setMaxSecond(0);

            // The wheels are given 04:30:00 as defaults and the fields are set to it directly, so
            // the getters report the cap without waiting for a listener.
            hoursPicker.setDefault("04");
            minutesPicker.setDefault("30");
            secondsPicker.setDefault("00");

            selectHour = 4;
            selectMinutes = 30;
            selectSeconds = 0;
            isInOverSec = true;
        } else {
            // Only the first selection below the limit after a clamp lifts it: turning hours from
            // 4 to 3 gives 3*3600 + 30*60 = 12600 < 16200, so minutes and seconds get maximum 59
            // again and each wheel is given its held value again, zero-padded like the "00"
            // defaults.
            if (isInOverSec) {
                isInOverSec = false;
                hoursPicker.setMaxHour(4);
                minutesPicker.setMaxMinute(59);
                secondsPicker.setMaxSecond(59);
                String hFormat = String.format(Locale.getDefault(), "%02d", selectHour);
                hoursPicker.setDefault(hFormat);
                String mFormat = String.format(Locale.getDefault(), "%02d", selectMinutes);
                minutesPicker.setDefault(mFormat);
                String sFormat = String.format(Locale.getDefault(), "%02d", selectSeconds);
                secondsPicker.setDefault(sFormat);
            }
        }
    }


    private void init(Context context, AttributeSet attrs) {
        // attrs is null when the view is built from code, so every read below returns its
        // fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimePicker);
        Resources res = getResources();

        setTextColor(typedArray.getColor(R.styleable.TimePicker_picker_textColor, ContextCompat.getColor(context, R.color.picker_default_text_color)));

        setSelectedTextColor(typedArray.getColor(R.styleable.TimePicker_picker_selectedTextColor, ContextCompat.getColor(context, R.color.picker_default_selected_text_color)));
        setSelectorColor(typedArray.getColor(R.styleable.TimePicker_picker_selectorColor, ContextCompat.getColor(context, R.color.picker_default_selector_color)));
        setItemSpacing(typedArray.getDimensionPixelSize(R.styleable.TimePicker_picker_itemSpacing, res.getDimensionPixelSize(R.dimen.wheelSelectorHeight)));
        setCurvedMaxAngle(typedArray.getInteger(R.styleable.TimePicker_picker_curvedMaxAngle, 90));

        setSelectorHeight(typedArray.getDimensionPixelSize(R.styleable.TimePicker_picker_selectorHeight, res.getDimensionPixelSize(R.dimen.wheelSelectorHeight)));

        setTextSize(typedArray.getDimensionPixelSize(R.styleable.TimePicker_picker_textSize, res.getDimensionPixelSize(R.dimen.WheelItemTextSize)));

        setCurved(typedArray.getBoolean(R.styleable.TimePicker_picker_curved, IS_CURVED_DEFAULT));
        setCyclic(typedArray.getBoolean(R.styleable.TimePicker_picker_cyclic, IS_CYCLIC_DEFAULT));
        setVisibleItemCount(typedArray.getInt(R.styleable.TimePicker_picker_visibleItemCount, VISIBLE_ITEM_COUNT_DEFAULT));
        // Step sizes from XML replace the step of 1 set at construction; each falls back to 1.
        setStepSizeSeconds(typedArray.getInt(R.styleable.TimePicker_picker_stepSizeSeconds, 1));
        setStepSizeMinutes(typedArray.getInt(R.styleable.TimePicker_picker_stepSizeMinutes, 1));
        setStepSizeHours(typedArray.getInt(R.styleable.TimePicker_picker_stepSizeHours, 1));
        typedArray.recycle();
    }

    /**
     * Built from the fields, so it shows zero-padded HH:mm:ss of the last recorded selection;
     * before any listener or default setter runs it returns 00:00:00.
     */
    public String getTimeString() {
        String result = "";

        result += String.format(Locale.getDefault(), "%02d", selectHour) + ":";
        result += String.format(Locale.getDefault(), "%02d", selectMinutes) + ":";
        result += String.format(Locale.getDefault(), "%02d", selectSeconds);
        return result;
    }


    public int getSelectHour() {
        return selectHour;
    }

    public int getSelectMinutes() {
        return selectMinutes;
    }

    public int getSelectSeconds() {
        return selectSeconds;
    }
}
