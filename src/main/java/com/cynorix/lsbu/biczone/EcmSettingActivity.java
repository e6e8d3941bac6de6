/*
 * Lets the user view and pick the start and end times of three tariff periods on a settings
 * screen: off-peak, mid-peak and peak. Tapping a period's time label stores that period in
 * nowPickType, seeds the picker with the period's current pair of times and shows a start/end
 * wheel picker. When the user picks, nowPickType routes the result back to the matching pair of
 * setters. Each setter stores its half of the pair and rewrites the label as "start~end". Times
 * are kept as text such as "07:00", while the three rates are floats that are only stored through
 * their setters.
 */
package com.cynorix.lsbu.biczone;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;
import cn.addapp.pickers.picker.StartEndTimePicker;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EcmSettingActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.tv_peak_title)
    TextView tvPeakTitle;
    @BindView(R.id.cl_peak_charge_rate_layout)
    ConstraintLayout clPeakChargeRateLayout;
    @BindView(R.id.tv_peak_time)
    TextView tvPeakTime;
    @BindView(R.id.cl_peak_charge_rate)
    ConstraintLayout clPeakChargeRate;
    @BindView(R.id.tv_peak_rate)
    EditText tvPeakRate;
    @BindView(R.id.tv_peak_kwh_unit)
    TextView tvPeakKwhUnit;
    @BindView(R.id.tv_mid_peak_title)
    TextView tvMidPeakTitle;
    @BindView(R.id.tv_mid_peak_time)
    TextView tvMidPeakTime;
    @BindView(R.id.cl_mid_peak_charge_rate)
    ConstraintLayout clMidPeakChargeRate;
    @BindView(R.id.tv_mid_peak_rate)
    EditText tvMidPeakRate;
    @BindView(R.id.tv_mid_peak_kwh_unit)
    TextView tvMidPeakKwhUnit;
    @BindView(R.id.tv_off_peak_title)
    TextView tvOffPeakTitle;
    @BindView(R.id.tv_off_peak_time)
    TextView tvOffPeakTime;
    @BindView(R.id.cl_off_peak_charge_rate)
    ConstraintLayout clOffPeakChargeRate;
    @BindView(R.id.tv_off_peak_rate)
    EditText tvOffPeakRate;
    @BindView(R.id.tv_off_peak_kwh_unit)
    TextView tvOffPeakKwhUnit;
    @BindView(R.id.tv_peak_charge_rate)
    TextView tvPeakChargeRate;

    /**
     * Start and end of each period as the picker's text items. They get their defaults in initView
     * and are replaced only through the setters.
     */
    private String offPeakStartTime;
    private String offPeakEndTime;
    private String midPeakStartTime;
    private String midPeakEndTime;
    private String peakStartTime;
    private String peakEndTime;
    private float offPeakRate;
    private float midPeakRate;
    private float peakRate;
    /**
     * The period that opened the picker. It is set just before the picker is shown and cleared
     * after a pick, so a pick that arrives with no period set changes nothing.
     */
    private pickType nowPickType;
    /**
     * The current start and end, handed to the picker as its initial selection.
     */
    private String nowPickFirstItem;
    private String nowPickSecondItem;


    @Override
    protected void findView() {
        ButterKnife.bind(this);

        tvTitle.setText(getString(R.string.Ecm_setting_title));

        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        tvOffPeakTime.setClickable(true);
        tvOffPeakTime.setOnClickListener(this);
        tvMidPeakTime.setClickable(true);
        tvMidPeakTime.setOnClickListener(this);
        tvPeakTime.setClickable(true);
        tvPeakTime.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecm_setting;
    }

    @Override
    protected void initView() {
        // These values only seed the picker; the time labels keep their layout text until a pick
        // calls the setters.
        offPeakStartTime = "05:00";
        offPeakEndTime = "06:00";
        midPeakStartTime = "07:00";
        midPeakEndTime = "12:00";
        peakStartTime = "13:00";
        peakEndTime = "04:00";
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                GlobalClass.myLoge(TAG, "btnBack");
                onBackToPrev();
                break;
            case R.id.btnSave:
                btnSaveAction();
                break;
            // Each time label copies its own period's current pair into the shared pick fields
            // before opening the common picker. Because of this, the picker code needs no
            // knowledge of which row opened it.
            case R.id.tv_mid_peak_time:
                nowPickType = pickType.midPeak;
                nowPickFirstItem = midPeakStartTime;
                nowPickSecondItem = midPeakEndTime;
                showStartEndTimePicker();
                break;
            case R.id.tv_off_peak_time:
                nowPickType = pickType.offPeak;
                nowPickFirstItem = offPeakStartTime;
                nowPickSecondItem = offPeakEndTime;
                showStartEndTimePicker();
                break;
            case R.id.tv_peak_time:
                nowPickType = pickType.peak;
                nowPickFirstItem = peakStartTime;
                nowPickSecondItem = peakEndTime;
                showStartEndTimePicker();
                break;
        }
    }


    private void showStartEndTimePicker() {

        // A new picker is built on every tap, so these settings apply to each opening and no
        // picker state carries over between rows.
        StartEndTimePicker picker = new StartEndTimePicker(EcmSettingActivity.this);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWeightEnable(true);
        picker.setColumnWeight(0.5f, 0.5f, 1);
        picker.setTextSize(18);
        picker.setSelectedTextColor(0xFF279BAA);
        picker.setUnSelectedTextColor(0xFF999999);
        //指定初始值
        picker.setSelectedItem(nowPickFirstItem, nowPickSecondItem);
        picker.setCanLoop(true);
        picker.setOffset(3);
        // The cast selects the String form of the three-item listener. item1 and item2 are used as
        // the start and end times, while item3 is at most logged.
        picker.setOnMoreItemPickListener((OnMoreItemPickListener<String>) (item1, item2, item3) -> {
            // TextUtils.isEmpty is true for both null and "", so a missing third item is simply
            // left out of the log text.
            String text = TextUtils.isEmpty(item3) ? "" : ",item3: " + item3;
            GlobalClass.myLoge(TAG, "item1: " + item1 + ",item2: " + item2 + text);

            if (nowPickType == pickType.offPeak) {
                setOffPeakStartTime(item1);
                setOffPeakEndTime(item2);
            } else if (nowPickType == pickType.midPeak) {
                setMidPeakStartTime(item1);
                setMidPeakEndTime(item2);
            } else if (nowPickType == pickType.peak) {
                setPeakStartTime(item1);
                setPeakEndTime(item2);
            }

            // Cleared after every pick, so a later result cannot be applied to a stale period.
            nowPickType = null;
        });
        picker.show();
    }


    private void btnSaveAction() {
    }

    /**
     * Each setter stores one end of its pair and rebuilds the full label from both stored values.
     * For example, with offPeakEndTime "06:00", setOffPeakStartTime("05:30") shows "05:30~06:00".
     * A pick calls the start setter and then the end setter, so between the two calls the label
     * briefly pairs the new start with the old end.
     */
    public void setOffPeakStartTime(String offPeakStartTime) {
        this.offPeakStartTime = offPeakStartTime;
        String timeStr = offPeakStartTime + "~" + offPeakEndTime;
        tvOffPeakTime.setText(timeStr);
    }

    public void setOffPeakEndTime(String offPeakEndTime) {
        this.offPeakEndTime = offPeakEndTime;
        String timeStr = offPeakStartTime + "~" + offPeakEndTime;
        tvOffPeakTime.setText(timeStr);
    }

    /**
     * The rate setters only store the value and touch no view.
     */
    public void setOffPeakRate(float offPeakRate) {
        this.offPeakRate = offPeakRate;
    }

    public void setMidPeakStartTime(String midPeakStartTime) {
        this.midPeakStartTime = midPeakStartTime;
        String timeStr = midPeakStartTime + "~" + midPeakEndTime;
        tvMidPeakTime.setText(timeStr);
    }

    public void setMidPeakEndTime(String midPeakEndTime) {
        this.midPeakEndTime = midPeakEndTime;
        String timeStr = midPeakStartTime + "~" + midPeakEndTime;
        tvMidPeakTime.setText(timeStr);
    }

    public void setMidPeakRate(float midPeakRate) {
        this.midPeakRate = midPeakRate;
    }

    public void setPeakStartTime(String peakStartTime) {
        this.peakStartTime = peakStartTime;
        String timeStr = peakStartTime + "~" + peakEndTime;
        tvPeakTime.setText(timeStr);
    }

    public void setPeakEndTime(String peakEndTime) {
        this.peakEndTime = peakEndTime;
        String timeStr = peakStartTime + "~" + peakEndTime;
        tvPeakTime.setText(timeStr);
    }

    public void setPeakRate(float peakRate) {
        this.peakRate = peakRate;
    }

    /**
     * Names which of the three time rows the open picker belongs to; the pick listener compares
     * against these constants.
     */
    private enum pickType {
        offPeak,
        midPeak,
        peak
    }
}
