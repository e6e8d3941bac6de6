/*
 * Binds EcmPageActivity's title, header buttons, pager and segmented controls from its window, on
 * top of the bindings made by BaseActivity_ViewBinding, and releases both sets in unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

public class EcmPageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EcmPageActivity target;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout. The
   * activity's content must therefore already be set, or the required lookups throw.
   */
  public EcmPageActivity_ViewBinding(EcmPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcmPageActivity_ViewBinding(EcmPageActivity target, View source) {
    // The base binding is built first from the source's context, before this class binds its own
    // fields.
    super(target, source.getContext());

    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    target.vpEcmPager = Utils.findRequiredViewAsType(source, R.id.vp_ecm_pager, "field 'vpEcmPager'", ViewPager2.class);
    target.btnEcmType = Utils.findRequiredViewAsType(source, R.id.btn_ecm_type, "field 'btnEcmType'", SegmentedButtonGroup.class);
    target.btnSegmentHome = Utils.findRequiredViewAsType(source, R.id.btn_segment_home, "field 'btnSegmentHome'", SegmentedButton.class);
    target.btnSegmentDetail = Utils.findRequiredViewAsType(source, R.id.btn_segment_detail, "field 'btnSegmentDetail'", SegmentedButton.class);
    target.btnSegmentCost = Utils.findRequiredViewAsType(source, R.id.btn_segment_cost, "field 'btnSegmentCost'", SegmentedButton.class);
  }

  @Override
  public void unbind() {
    EcmPageActivity target = this.target;
    // A second unbind throws here, before the base class is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnBack = null;
    target.btnEdit = null;
    target.vpEcmPager = null;
    target.btnEcmType = null;
    target.btnSegmentHome = null;
    target.btnSegmentDetail = null;
    target.btnSegmentCost = null;

    // The base class's bindings are cleared last, after this class's own fields.
    super.unbind();
  }
}
