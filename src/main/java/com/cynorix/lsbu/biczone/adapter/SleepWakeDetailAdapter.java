/*
 * Fills a RecyclerView with the steps of a sleep/wake scene, one row per detail entry, and sends
 * user edits back through OnItemClickListener. setDetailData stores the SleepWakeModel and its
 * detail list. Each bind works out a row's clock window by adding the transition times of all
 * earlier steps to the model's start time, so every row depends on the order of the list. Hex
 * fields of each entry become the on/off switch, two 0–255 seek bars and a styled duration label.
 * The adapter only reads the entries; every change is reported with the row position for the
 * listener to apply.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SleepWakeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Activity mContext;
    /**
     * After setDetailData this holds the same list object as model.groupSceneList.details, so
     * changes to that list appear here after the next notify.
     */
    private List<SceneListDetailModel> details = new ArrayList<>();
    /**
     * Null until setDetailData is called; no row is bound before then because details stays empty.
     */
    private SleepWakeModel model;

    /**
     * Sizes for the duration label, converted by GlobalClass.px2sp and applied as dip sizes:
     * bigFont for the digits, smallFont for the H/M/S units.
     */
    private int smallFont;
    private int bigFont;

    public SleepWakeDetailAdapter(final Activity fragmentActivity) {
        this.mContext = fragmentActivity;
        this.bigFont = GlobalClass.px2sp(fragmentActivity, GlobalClass.RatioX(20));
        this.smallFont = GlobalClass.px2sp(mContext, GlobalClass.RatioX(16));
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Callbacks for edits made in a row; each receives the position captured when the row was
     * bound. The Changed variants fire while a seek bar is dragged and the Stop variants fire once
     * on release; both pass a 0–255 progress value.
     */
    public interface OnItemClickListener {
        void didTapTransTime(final int position);

        void didOnOffChange(final int position, boolean isChecked);

        void didLevelChanged(final int position, final int eventValue);

        void didLevelStop(final int position, final int eventValue);

        void didCctChanged(final int position, final int eventValue);

        void didCctStop(final int position, final int eventValue);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_sleep_wake_detail_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Leaves the row untouched when the position is past the end of details.
        if (details.size() <= position)
            return;

        // Start time of this step is the model start plus all previous transition times
        TimeHHMM startTime = model.getStartTime();
        // Walks steps 0..position-1, so binding costs O(position) and row n starts where row n-1
        // ends. E.g. a start of 22:50 and a first step of 15 minutes give row 1 a start of 23:05.
        for (int j = 0; j < position; j++) {
            startTime = getTime(startTime, Integer.parseInt(details.get(j).getTransTimeHex(), 16));
        }

        // Transition times are stored as hex strings and decoded by TransitionTimeUtil inside
        // getTime and getTransTime; parseInt throws NumberFormatException on a non-hex value.
        int sceneTransTime = Integer.parseInt(details.get(position).getTransTimeHex(), 16);
        TimeHHMM endTime = getTime(startTime, sceneTransTime);

        String timeRange = mContext.getString(R.string.Common_TimeSection) + ":"
                + String.format(Locale.getDefault(), "%02d", startTime.getHour()) + ":"
                + String.format(Locale.getDefault(), "%02d", startTime.getMin()) + " - "
                + String.format(Locale.getDefault(), "%02d", endTime.getHour()) + ":"
                + String.format(Locale.getDefault(), "%02d", endTime.getMin());
        ((ViewHolder) viewHolder).tvTimeRange.setText(timeRange);

        // The same encoded value is shown as a duration here instead of being added to a clock.
        TimeHHMMSS transitionTime = getTransTime(sceneTransTime);
        SpannableString transTimeStr = generateTimeHHMMSSString(transitionTime.getHour(), transitionTime.getMin(), transitionTime.getSec());
        ((ViewHolder) viewHolder).tvTransTime.setText(transTimeStr);
        ((ViewHolder) viewHolder).tvTransTime.setClickable(true);
        ((ViewHolder) viewHolder).tvTransTime.setOnClickListener(view -> {
            // Reports the position captured at this bind; a recycled holder gets a new listener on
            // its next bind.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.didTapTransTime(position);
            }
        });

        // The row counts as on only when onOff is 1 and the level hex is not "8000". The same flag
        // enables or disables both seek bars below.
        boolean isOn = details.get(position).getOnOff() == 1 && !details.get(position).getLevelHex().equals("8000");
        ((ViewHolder) viewHolder).swOnOff.setChecked(isOn);
        ((ViewHolder) viewHolder).swOnOff.setOnCheckedChangeListener((view, isChecked) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.didOnOffChange(position, isChecked);
            }
        });

        ((ViewHolder) viewHolder).sbDimmingValue.setEnabled(isOn);
        // The level is parsed as hex and passed through GlobalClass.clampLevelStateValue before
        // scaling.
        int levelValue = Integer.parseInt(details.get(position).getLevelHex(), 16);
        levelValue = GlobalClass.clampLevelStateValue(levelValue);

        // Maps -32768..32767 onto 0..255 to match setMax(255). For example, -32768 gives 0 and
        // 32767 gives 255, while 0 gives 32768*255/65535 = 127.5, which rounds to 128.
        int dimmingValue = Math.round((((float) levelValue + 32768) * 255) / 65535);
        ((ViewHolder) viewHolder).sbDimmingValue.setProgress(dimmingValue);
        ((ViewHolder) viewHolder).sbDimmingValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is the fromUser flag, so programmatic setProgress calls are filtered out and
                // only drags by the user reach didLevelChanged.
                if (mOnItemClickListener != null && b) {
                    mOnItemClickListener.didLevelChanged(position, ((ViewHolder) viewHolder).sbDimmingValue.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Fires on release even if the progress did not change, sending the final value
                // once.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.didLevelStop(position, ((ViewHolder) viewHolder).sbDimmingValue.getProgress());
                }
            }
        });

        ((ViewHolder) viewHolder).sbColorValue.setEnabled(isOn);
        // Colour uses the same hex decode, clamp and 0..255 scaling as the level above.
        int colorValue = Integer.parseInt(details.get(position).getCctHex(), 16);
        colorValue = GlobalClass.clampLevelStateValue(colorValue);

        int cctValue = Math.round((((float) colorValue + 32768) * 255) / 65535);
        ((ViewHolder) viewHolder).sbColorValue.setProgress(cctValue);
        ((ViewHolder) viewHolder).sbColorValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same fromUser filter as the dimming bar: only user drags report didCctChanged.
                if (mOnItemClickListener != null && b) {
                    mOnItemClickListener.didCctChanged(position, ((ViewHolder) viewHolder).sbColorValue.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.didCctStop(position, ((ViewHolder) viewHolder).sbColorValue.getProgress());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Replaces the model and the list together and redraws every row, which is needed because each
     * row's times depend on all earlier rows.
     */
    public void setDetailData(final SleepWakeModel model) {
        this.model = model;
        this.details = model.groupSceneList.details;
        notifyDataSetChanged();
    }


    /**
     * ButterKnife fills these fields through the generated binding; both seek bars use 0..255 to
     * match the scaling in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_time_range)
        TextView tvTimeRange;
        @BindView(R.id.cl_device_status)
        ConstraintLayout clDeviceStatus;
        @BindView(R.id.tv_on_off_title)
        TextView tvOnOffTitle;
        @BindView(R.id.sw_on_off)
        SwitchButton swOnOff;
        @BindView(R.id.tv_trans_time_title)
        TextView tvTransTimeTitle;
        @BindView(R.id.tv_trans_time)
        TextView tvTransTime;
        @BindView(R.id.tv_bright_title)
        TextView tvBrightTitle;
        @BindView(R.id.birght_bg)
        ImageView birghtBg;
        @BindView(R.id.sb_dimming_value)
        LongTouchSeekBar sbDimmingValue;
        @BindView(R.id.iv_light_off)
        ImageView ivLightOff;
        @BindView(R.id.iv_light_on)
        ImageView ivLightOn;
        @BindView(R.id.tv_color_title)
        TextView tvColorTitle;
        @BindView(R.id.hue_bg)
        ImageView hueBg;
        @BindView(R.id.sb_color_value)
        LongTouchSeekBar sbColorValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            sbDimmingValue.setMax(255);
            sbColorValue.setMax(255);

            // Tablet and phone layouts use different side padding on the seek bars.
            int padding = GlobalClass.isTabletMode ? GlobalClass.RatioX(20) : GlobalClass.RatioX(16);
            int offset = GlobalClass.isTabletMode ? GlobalClass.RatioX(18) : GlobalClass.RatioX(20);
            sbDimmingValue.setPadding(padding, 0, padding, 0);
            sbColorValue.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Turns an encoded transition into a duration. TransitionTimeUtil.extract splits it into a
     * step count and a resolution, and seconds = step × resolution.bySecond(), truncated to an
     * int. An unknown resolution yields 0 s. E.g. 3725 s gives 1 h, 2 min, 5 s, and hours wrap
     * modulo 24.
     */
    private TimeHHMMSS getTransTime(int trans) {
        TransData transData = TransitionTimeUtil.extract(trans);
        STEP_RESOLUTION resolution = STEP_RESOLUTION.getResolution(transData.getmResolution());
        int seconds = 0;
        if (resolution != null) {
            seconds = (int) (transData.getmStep() * resolution.bySecond());
        }

        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = (seconds % 3600) % 60;

        hour = hour + min / 60;
        min = min % 60;

        hour = hour % 24;

        return new TimeHHMMSS(hour, min, sec);
    }

    /**
     * Adds an encoded transition to a clock time, carrying minutes into hours and wrapping at 24;
     * the result keeps only hour and minute. E.g. 23:50 plus 20 min gives min 70 and hour 24,
     * which become 00:10.
     */
    private TimeHHMM getTime(TimeHHMM startTime, int trans) {
        TransData transData = TransitionTimeUtil.extract(trans);
        STEP_RESOLUTION resolution = STEP_RESOLUTION.getResolution(transData.getmResolution());
        int seconds = 0;
        if (resolution != null) {
            seconds = (int) (transData.getmStep() * resolution.bySecond());
        }

        int hour = startTime.getHour() + seconds / 3600;
        int min = startTime.getMin() + (seconds % 3600) / 60;
        int sec = (seconds % 3600) % 60;

        hour = hour + min / 60;
        min = min % 60;

        hour = hour % 24;

        return new TimeHHMM(hour, min);
    }

    /**
     * Builds e.g. "01 H 05 M 30 S", with the digits bold at bigFont and the units at smallFont.
     * The offsets come from string lengths: hourEnd 2, minStart 5 (past " H "), minEnd 7, secStart
     * 10 and secEnd 12. The last span covers secEnd..secEnd+2, the trailing " S".
     */
    private SpannableString generateTimeHHMMSSString(int hour, int min, int sec) {
        String hourStr = String.format(Locale.getDefault(), "%02d", hour);
        String minStr = String.format(Locale.getDefault(), "%02d", min);
        String secStr = String.format(Locale.getDefault(), "%02d", sec);

        int hourStart = 0;
        int hourEnd = hourStr.length();
        int minStart = hourEnd + 3; // " H "
        int minEnd = minStart + minStr.length();
        int secStart = minEnd + 3; // " M "
        int secEnd = secStart + secStr.length();

        String time = hourStr + " H " + minStr + " M " + secStr + " S";
        SpannableString spanString = new SpannableString(time);

        spanString.setSpan(new StyleSpan(Typeface.BOLD), hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(bigFont, true), hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(smallFont, true), hourEnd, minStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), minStart, minEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(bigFont, true), minStart, minEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(smallFont, true), minEnd, secStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), secStart, secEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(bigFont, true), secStart, secEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(smallFont, true), secEnd, secEnd + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * The listener is read when an event fires, not at bind time, so setting it after rows are
     * bound still takes effect. While it is null, edits are not reported.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
