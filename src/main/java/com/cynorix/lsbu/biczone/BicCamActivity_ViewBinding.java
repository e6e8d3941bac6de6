/*
 * Connects BicCamActivity's view fields to the views in its layout and later releases them. The
 * one-argument constructor uses the window's decor view as the source. The other constructor fills
 * each field with Utils.findRequiredViewAsType, which fails if the id is missing or the view has
 * another type, and passes the source's context to the base binding. unbind clears every field,
 * then calls the base unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

public class BicCamActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BicCamActivity target;

    public BicCamActivity_ViewBinding(BicCamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BicCamActivity_ViewBinding(BicCamActivity target, View source) {
        super(target, source.getContext());

        this.target = target;

        // The quoted field description is used only in the error message raised when the lookup
        // fails.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
        target.btnSyncTime = Utils.findRequiredViewAsType(source, R.id.btnSyncTime, "field 'btnSyncTime'", Button.class);
        target.vpBicCamType = Utils.findRequiredViewAsType(source, R.id.vp_bic_cam_type, "field 'vpBicCamType'", ViewPager2.class);
        target.btnBicCamType = Utils.findRequiredViewAsType(source, R.id.btn_bic_cam_type, "field 'btnBicCamType'", SegmentedButtonGroup.class);
        target.btnSegmentTempTime = Utils.findRequiredViewAsType(source, R.id.btn_segment_temp_time, "field 'btnSegmentTempTime'", SegmentedButton.class);
        target.btnSegmentScene = Utils.findRequiredViewAsType(source, R.id.btn_segment_scene, "field 'btnSegmentScene'", SegmentedButton.class);
        target.btnSegmentSchedule = Utils.findRequiredViewAsType(source, R.id.btn_segment_schedule, "field 'btnSegmentSchedule'", SegmentedButton.class);
    }

    @Override
    public void unbind() {
        BicCamActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw IllegalStateException
        // rather than run again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btnBack = null;
        target.btnSyncTime = null;
        target.vpBicCamType = null;
        target.btnBicCamType = null;
        target.btnSegmentTempTime = null;
        target.btnSegmentScene = null;
        target.btnSegmentSchedule = null;

        // The base bindings are released only after this class's own eight fields.
        super.unbind();
    }
}
