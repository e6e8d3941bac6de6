/*
 * Binds the views of EzBeaconConfigActivity's layout into the activity's fields and clears them
 * again on unbind. The constructor first lets the base binding handle the base activity's own
 * views, then looks up each required view by id in the given root. Unbind nulls the same fields
 * and then hands off to the base unbind. It may be called only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

public class EzBeaconConfigActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EzBeaconConfigActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public EzBeaconConfigActivity_ViewBinding(EzBeaconConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EzBeaconConfigActivity_ViewBinding(EzBeaconConfigActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.vpBeaconConfigType = Utils.findRequiredViewAsType(source, R.id.vp_beacon_config_type, "field 'vpBeaconConfigType'", ViewPager2.class);
    target.btnBeaconConfigType = Utils.findRequiredViewAsType(source, R.id.btn_beacon_config_type, "field 'btnBeaconConfigType'", SegmentedButtonGroup.class);
    target.btnSegmentUnprovision = Utils.findRequiredViewAsType(source, R.id.btn_segment_unprovision, "field 'btnSegmentUnprovision'", SegmentedButton.class);
    target.btnSegmentProvisioned = Utils.findRequiredViewAsType(source, R.id.btn_segment_provisioned, "field 'btnSegmentProvisioned'", SegmentedButton.class);
  }

  @Override
  public void unbind() {
    EzBeaconConfigActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.vpBeaconConfigType = null;
    target.btnBeaconConfigType = null;
    target.btnSegmentUnprovision = null;
    target.btnSegmentProvisioned = null;

    // The base binding's fields are released last, after this class's own.
    super.unbind();
  }
}
