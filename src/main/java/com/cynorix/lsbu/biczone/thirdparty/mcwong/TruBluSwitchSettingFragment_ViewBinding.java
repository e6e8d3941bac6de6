/*
 * Binds the fragment's @BindView fields for ButterKnife. The constructor looks up each required
 * view in the inflated source and assigns it to the target's field, failing when a view is missing
 * or has the wrong type. unbind nulls every bound field and drops the target, so views are
 * released after the fragment's view goes away. A second unbind throws IllegalStateException.
 */
package com.cynorix.lsbu.biczone.thirdparty.mcwong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class TruBluSwitchSettingFragment_ViewBinding implements Unbinder {
  private TruBluSwitchSettingFragment target;

  @UiThread
  public TruBluSwitchSettingFragment_ViewBinding(TruBluSwitchSettingFragment target,
      View source) {
    this.target = target;

    // The string names the field in the error raised when the view is absent or of another type.
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnSync = Utils.findRequiredViewAsType(source, R.id.btnSync, "field 'btnSync'", Button.class);
    target.tvNoGroup = Utils.findRequiredViewAsType(source, R.id.tv_no_group, "field 'tvNoGroup'", TextView.class);
    target.clActionView = Utils.findRequiredViewAsType(source, R.id.cl_action_view, "field 'clActionView'", ConstraintLayout.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tvGroupTitle'", TextView.class);
    target.tvGroupValue = Utils.findRequiredViewAsType(source, R.id.tv_group_value, "field 'tvGroupValue'", TextView.class);
    target.tvSyncTitle = Utils.findRequiredViewAsType(source, R.id.tv_sync_title, "field 'tvSyncTitle'", TextView.class);
    target.tvSyncValue = Utils.findRequiredViewAsType(source, R.id.tv_sync_value, "field 'tvSyncValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TruBluSwitchSettingFragment target = this.target;
    // Clearing target right after this check makes unbind usable once only; a repeated call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after the binding is cleared.
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnSync = null;
    target.tvNoGroup = null;
    target.clActionView = null;
    target.tvGroupTitle = null;
    target.tvGroupValue = null;
    target.tvSyncTitle = null;
    target.tvSyncValue = null;
  }
}
