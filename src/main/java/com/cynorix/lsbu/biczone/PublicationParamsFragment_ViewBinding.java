/*
 * Connects PublicationParamsFragment's @BindView fields to views in its inflated layout, as used
 * by ButterKnife.bind in the fragment's onCreateView. The constructor looks up each id in the
 * given view tree and assigns the result to the matching package-private field of the fragment.
 * unbind later sets every one of those fields to null and detaches this binder from the fragment.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

public class PublicationParamsFragment_ViewBinding implements Unbinder {
  /**
   * Refers to the fragment until unbind runs and is null afterwards, which is how a second unbind
   * call is detected.
   */
  private PublicationParamsFragment target;

  /**
   * Each lookup is required: Utils.findRequiredViewAsType throws if the id is absent from source
   * or the view is not of the given class, and the quoted field name appears in that error. All
   * the listed ids must therefore exist in the fragment's layout.
   */
  public PublicationParamsFragment_ViewBinding(PublicationParamsFragment target, View source) {
    this.target = target;

    target.clPublicationParams = Utils.findRequiredViewAsType(source, R.id.cl_publication_params, "field 'clPublicationParams'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.tvTtlTitle = Utils.findRequiredViewAsType(source, R.id.tv_ttl_title, "field 'tvTtlTitle'", TextView.class);
    target.tvTtlByDefault = Utils.findRequiredViewAsType(source, R.id.tv_ttl_by_default, "field 'tvTtlByDefault'", TextView.class);
    target.swTtl = Utils.findRequiredViewAsType(source, R.id.sw_ttl, "field 'swTtl'", SwitchButton.class);
    target.sbTtl = Utils.findRequiredViewAsType(source, R.id.sb_ttl, "field 'sbTtl'", LongTouchSeekBar.class);
    target.tvTtlValue = Utils.findRequiredViewAsType(source, R.id.tv_ttl_value, "field 'tvTtlValue'", TextView.class);
    target.tvPeriodTitle = Utils.findRequiredViewAsType(source, R.id.tv_period_title, "field 'tvPeriodTitle'", TextView.class);
    target.sgPeriod = Utils.findRequiredViewAsType(source, R.id.sg_period, "field 'sgPeriod'", SegmentedGroup.class);
    target.btnPeriod1 = Utils.findRequiredViewAsType(source, R.id.btn_period1, "field 'btnPeriod1'", RadioButton.class);
    target.btnPeriod2 = Utils.findRequiredViewAsType(source, R.id.btn_period2, "field 'btnPeriod2'", RadioButton.class);
    target.btnPeriod3 = Utils.findRequiredViewAsType(source, R.id.btn_period3, "field 'btnPeriod3'", RadioButton.class);
    target.btnPeriod4 = Utils.findRequiredViewAsType(source, R.id.btn_period4, "field 'btnPeriod4'", RadioButton.class);
    target.sbPeriod = Utils.findRequiredViewAsType(source, R.id.sb_period, "field 'sbPeriod'", LongTouchSeekBar.class);
    target.tvPeriodValue = Utils.findRequiredViewAsType(source, R.id.tv_period_value, "field 'tvPeriodValue'", TextView.class);
    target.tvRetransmitCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_retransmit_count_title, "field 'tvRetransmitCountTitle'", TextView.class);
    target.sbRetransmitCount = Utils.findRequiredViewAsType(source, R.id.sb_retransmit_count, "field 'sbRetransmitCount'", LongTouchSeekBar.class);
    target.tvRetransmitCountValue = Utils.findRequiredViewAsType(source, R.id.tv_retransmit_count_value, "field 'tvRetransmitCountValue'", TextView.class);
    target.tvRetransmitIntervalTitle = Utils.findRequiredViewAsType(source, R.id.tv_retransmit_interval_title, "field 'tvRetransmitIntervalTitle'", TextView.class);
    target.sbRetransmitInterval = Utils.findRequiredViewAsType(source, R.id.sb_retransmit_interval, "field 'sbRetransmitInterval'", LongTouchSeekBar.class);
    target.tvRetransmitIntervalValue = Utils.findRequiredViewAsType(source, R.id.tv_retransmit_interval_value, "field 'tvRetransmitIntervalValue'", TextView.class);
  }

  /**
   * Sets target to null before clearing the fields, so the fragment keeps no references to the
   * released views once this returns.
   */
  @Override
  public void unbind() {
    PublicationParamsFragment target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clPublicationParams = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOk = null;
    target.tvTtlTitle = null;
    target.tvTtlByDefault = null;
    target.swTtl = null;
    target.sbTtl = null;
    target.tvTtlValue = null;
    target.tvPeriodTitle = null;
    target.sgPeriod = null;
    target.btnPeriod1 = null;
    target.btnPeriod2 = null;
    target.btnPeriod3 = null;
    target.btnPeriod4 = null;
    target.sbPeriod = null;
    target.tvPeriodValue = null;
    target.tvRetransmitCountTitle = null;
    target.sbRetransmitCount = null;
    target.tvRetransmitCountValue = null;
    target.tvRetransmitIntervalTitle = null;
    target.sbRetransmitInterval = null;
    target.tvRetransmitIntervalValue = null;
  }
}
