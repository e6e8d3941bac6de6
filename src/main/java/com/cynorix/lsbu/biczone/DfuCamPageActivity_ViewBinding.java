/*
 * Binds the views of the DfuCamPageActivity layout into the activity's fields and later clears
 * them. The one-argument constructor searches the window's decor view. The two-argument
 * constructor lets the base binding run first, then looks up each required view by id and checks
 * its type. unbind nulls the fields this class set, then hands off to the base unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

public class DfuCamPageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DfuCamPageActivity target;

  @UiThread
  public DfuCamPageActivity_ViewBinding(DfuCamPageActivity target) {
    // The decor view is the root of the whole window, so every view in the activity's content can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DfuCamPageActivity_ViewBinding(DfuCamPageActivity target, View source) {
    // The base binding runs before any field here is set, so fields it fills are ready first.
    super(target, source.getContext());

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", ImageView.class);
    target.vpDfuCamType = Utils.findRequiredViewAsType(source, R.id.vp_dfu_cam_type, "field 'vpDfuCamType'", ViewPager2.class);
    target.btnDfuCamType = Utils.findRequiredViewAsType(source, R.id.btn_dfu_cam_type, "field 'btnDfuCamType'", SegmentedButtonGroup.class);
    target.btnUnprovision = Utils.findRequiredViewAsType(source, R.id.btn_unprovision, "field 'btnUnprovision'", SegmentedButton.class);
    target.btnProvisioned = Utils.findRequiredViewAsType(source, R.id.btn_provisioned, "field 'btnProvisioned'", SegmentedButton.class);
  }

  @Override
  public void unbind() {
    DfuCamPageActivity target = this.target;
    // The target reference is cleared before the fields, so a second unbind call fails here
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.btnRefresh = null;
    target.vpDfuCamType = null;
    target.btnDfuCamType = null;
    target.btnUnprovision = null;
    target.btnProvisioned = null;

    // Base fields are cleared last, the reverse of construction, where the base ran first.
    super.unbind();
  }
}
