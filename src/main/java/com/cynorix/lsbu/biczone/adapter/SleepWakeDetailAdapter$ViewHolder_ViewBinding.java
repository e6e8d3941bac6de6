/*
 * Wires the views of one sleep/wake detail row into the fields of
 * SleepWakeDetailAdapter.ViewHolder and later releases them. The constructor looks up each view by
 * layout id in the inflated row and stores it on the holder. unbind then drops the holder's
 * references, so the holder no longer keeps the row's views. The pair is meant to be used once:
 * bind in the constructor, then a single unbind.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

public class SleepWakeDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets it to null, which is how a second unbind is detected.
     */
    private SleepWakeDetailAdapter.ViewHolder target;

    /**
     * Each lookup goes through ButterKnife's findRequiredViewAsType, which throws an exception
     * naming the quoted field if the id is absent from source or the view has another type. A
     * layout change therefore fails when the row is created, not later as a null field.
     */
    public SleepWakeDetailAdapter$ViewHolder_ViewBinding(SleepWakeDetailAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_time_range, "field 'tvTimeRange'", TextView.class);
        target.clDeviceStatus = Utils.findRequiredViewAsType(source, R.id.cl_device_status, "field 'clDeviceStatus'", ConstraintLayout.class);
        target.tvOnOffTitle = Utils.findRequiredViewAsType(source, R.id.tv_on_off_title, "field 'tvOnOffTitle'", TextView.class);
        target.swOnOff = Utils.findRequiredViewAsType(source, R.id.sw_on_off, "field 'swOnOff'", SwitchButton.class);
        target.tvTransTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_trans_time_title, "field 'tvTransTimeTitle'", TextView.class);
        target.tvTransTime = Utils.findRequiredViewAsType(source, R.id.tv_trans_time, "field 'tvTransTime'", TextView.class);
        target.tvBrightTitle = Utils.findRequiredViewAsType(source, R.id.tv_bright_title, "field 'tvBrightTitle'", TextView.class);
        target.birghtBg = Utils.findRequiredViewAsType(source, R.id.birght_bg, "field 'birghtBg'", ImageView.class);
        target.sbDimmingValue = Utils.findRequiredViewAsType(source, R.id.sb_dimming_value, "field 'sbDimmingValue'", LongTouchSeekBar.class);
        target.ivLightOff = Utils.findRequiredViewAsType(source, R.id.iv_light_off, "field 'ivLightOff'", ImageView.class);
        target.ivLightOn = Utils.findRequiredViewAsType(source, R.id.iv_light_on, "field 'ivLightOn'", ImageView.class);
        target.tvColorTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_title, "field 'tvColorTitle'", TextView.class);
        target.hueBg = Utils.findRequiredViewAsType(source, R.id.hue_bg, "field 'hueBg'", ImageView.class);
        target.sbColorValue = Utils.findRequiredViewAsType(source, R.id.sb_color_value, "field 'sbColorValue'", LongTouchSeekBar.class);
    }

    @Override
    public void unbind() {
        SleepWakeDetailAdapter.ViewHolder target = this.target;
        // Clearing target before the fields makes unbind one-shot: a repeat call finds null and
        // throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTimeRange = null;
        target.clDeviceStatus = null;
        target.tvOnOffTitle = null;
        target.swOnOff = null;
        target.tvTransTimeTitle = null;
        target.tvTransTime = null;
        target.tvBrightTitle = null;
        target.birghtBg = null;
        target.sbDimmingValue = null;
        target.ivLightOff = null;
        target.ivLightOn = null;
        target.tvColorTitle = null;
        target.hueBg = null;
        target.sbColorValue = null;
    }
}
