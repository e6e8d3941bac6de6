/*
 * Binds EditTimerFragment to its layout. The constructor resolves twelve views under source by id,
 * casts each to its declared class and assigns it to the fragment. These include a CircleImageView
 * for the picture, an EditText for the name and a SwipeRecyclerView for the detail rows. unbind
 * clears target and all twelve fields, and a second call throws.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.CircleImageView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class EditTimerFragment_ViewBinding implements Unbinder {
  /**
   * Refers to the bound fragment until unbind clears it.
   */
  private EditTimerFragment target;

  /**
   * The first missing id or mismatched view class throws IllegalStateException, leaving the fields
   * bound before it in place.
   */
  public EditTimerFragment_ViewBinding(EditTimerFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", Button.class);
    // The view with this id must be the project's CircleImageView, since an ordinary ImageView
    // would fail the cast.
    target.ivTimerImg = Utils.findRequiredViewAsType(source, R.id.iv_timer_img, "field 'ivTimerImg'", CircleImageView.class);
    target.etTimerName = Utils.findRequiredViewAsType(source, R.id.et_timer_name, "field 'etTimerName'", EditText.class);
    target.tvStartTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_start_time_title, "field 'tvStartTimeTitle'", TextView.class);
    target.tvStartTimeValue = Utils.findRequiredViewAsType(source, R.id.tv_start_time_value, "field 'tvStartTimeValue'", TextView.class);
    // Likewise, this list must be a SwipeRecyclerView, not a plain RecyclerView.
    target.rvTimerDetailList = Utils.findRequiredViewAsType(source, R.id.rv_timer_detail_list, "field 'rvTimerDetailList'", SwipeRecyclerView.class);
    target.btnAddScene = Utils.findRequiredViewAsType(source, R.id.btn_add_scene, "field 'btnAddScene'", Button.class);
    target.btnSaveTimer = Utils.findRequiredViewAsType(source, R.id.btn_save_timer, "field 'btnSaveTimer'", Button.class);
    target.btnDelTimer = Utils.findRequiredViewAsType(source, R.id.btn_del_timer, "field 'btnDelTimer'", Button.class);
  }

  @Override
  public void unbind() {
    EditTimerFragment target = this.target;
    // Throws when bindings were already cleared, so unbind runs at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the twelve constructor assignments so the fragment holds no view references after
    // unbinding.
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnEdit = null;
    target.ivTimerImg = null;
    target.etTimerName = null;
    target.tvStartTimeTitle = null;
    target.tvStartTimeValue = null;
    target.rvTimerDetailList = null;
    target.btnAddScene = null;
    target.btnSaveTimer = null;
    target.btnDelTimer = null;
  }
}
