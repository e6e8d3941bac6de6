/*
 * Lets the user pick a color with three red, green and blue seek bars or by touching a rectangle
 * picker view. A bar change stores its channel and pushes an opaque color to the picker's touch
 * indicator. A picked color is split back into channels, which moves the bars and tints the
 * picker's parent. Because setProgress fires the bars' listeners, picking a color also feeds back
 * through setPickerViewColor.
 */
package com.cynorix.lsbu.biczone;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.view.PickerViewListener;
import com.cynorix.lsbu.biczone.view.RectanglePickerView;

import java.util.Locale;

public class ColorPickerActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    @BindView(R.id.sb_red_bar)
    SeekBar sbRedBar;
    @BindView(R.id.sb_green_bar)
    SeekBar sbGreenBar;
    @BindView(R.id.sb_blue_bar)
    SeekBar sbBlueBar;
    @BindView(R.id.rectangle_picker_view)
    RectanglePickerView mPickerView;

    /**
     * Current channel values, each 0 to 255, shared by the bar listeners and the picker callback.
     */
    private int redColor = 0;
    private int greenColor = 0;
    private int blueColor = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_color_picker;
    }

    @Override
    protected void findView() {

        ButterKnife.bind(this);

        // A max of 255 makes each bar's progress one byte of the color; the listener ignores
        // whether the change came from the user.
        sbRedBar.setMax(255);
        sbRedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                redColor = progress;
                setPickerViewColor();
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbGreenBar.setMax(255);
        sbGreenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                greenColor = progress;
                setPickerViewColor();

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbBlueBar.setMax(255);
        sbBlueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                blueColor = progress;
                setPickerViewColor();

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPickerView.setOnColorPickerListener(new PickerViewListener() {
            @Override
            public void onPickerColor(int color) {

                GlobalClass.myLoge(TAG, "color:" + color);
                GlobalClass.myLoge(TAG, "color hex: " + String.format(Locale.US, "%06X", color));
                // Example: color -32768 is 0xFFFF8000, formatted as FFFF8000 and split into FF,
                // FF, 80 and 00, giving red 255, green 128 and blue 0. Indexes 1 to 3 pick the
                // right bytes when the string has eight digits, which %X gives whenever the alpha
                // byte is 0x10 or more.
                String strhex = String.format(Locale.US, "%06X", color);
                // ARGB in hex, split into 2-character parts; index 0 is alpha
                String[] RGB = Utils.splitToNChar(strhex, 2);

                redColor = Integer.parseInt(RGB[1], 16);
                greenColor = Integer.parseInt(RGB[2], 16);
                blueColor = Integer.parseInt(RGB[3], 16);

                GlobalClass.myLoge(TAG, "redColor:" + redColor);
                GlobalClass.myLoge(TAG, "greenColor:" + greenColor);
                GlobalClass.myLoge(TAG, "blueColor:" + blueColor);


                // setProgress calls each bar's listener when the value changes, so the picker's
                // touch color is also reset through setPickerViewColor.
                sbRedBar.setProgress(redColor);
                sbGreenBar.setProgress(greenColor);
                sbBlueBar.setProgress(blueColor);

                ((View) mPickerView.getParent()).setBackgroundColor(color);

            }
        });

    }

    /**
     * No further setup, because all wiring happens in findView.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void unlockScreen() {

    }


    /**
     * Builds the color string with alpha 255 followed by the three channels, then parses it.
     * Color.parseColor accepts only #RRGGBB or #AARRGGBB, so each value must become two hex
     * digits; for example, red 255, green 128 and blue 0 give #FFFF8000.
     */
    private void setPickerViewColor() {

        String strColorHex =
                "#" +
                        Utils.intArrayToHexStr(new int[]{
                                255,
                                redColor,
                                greenColor,
                                blueColor
                        });

        GlobalClass.myLoge(TAG, "strColorHex:" + strColorHex);

        // Color.parseColor throws IllegalArgumentException if the string is malformed.
        int intColor = Color.parseColor(strColorHex);

        GlobalClass.myLoge(TAG, "intColor:" + intColor);

        mPickerView.setTouchViewColor(intColor);

    }
}
