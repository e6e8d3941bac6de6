/*
 * Fills the view fields of PublicationInfoFragment from a root view and later clears them, in the
 * same way as the proxy selector binding. All lookups happen in the constructor, and unbind,
 * usable once, nulls each field it set.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PublicationInfoFragment_ViewBinding implements Unbinder {
  private PublicationInfoFragment target;

  /**
   * source is the root searched by id. A missing or wrongly typed view makes the constructor throw
   * with the field's name in the message, before any later code touches that field.
   */
  public PublicationInfoFragment_ViewBinding(PublicationInfoFragment target, View source) {
    this.target = target;

    target.clPublicationInfo = Utils.findRequiredViewAsType(source, R.id.cl_publication_info, "field 'clPublicationInfo'", ConstraintLayout.class);
    target.rlHeadbar = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'rlHeadbar'", RelativeLayout.class);
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvDescLabel = Utils.findRequiredViewAsType(source, R.id.tv_desc_label, "field 'tvDescLabel'", TextView.class);
    target.ivDescImage = Utils.findRequiredViewAsType(source, R.id.iv_desc_image, "field 'ivDescImage'", ImageView.class);
    target.tvNoneLabel = Utils.findRequiredViewAsType(source, R.id.tv_none_label, "field 'tvNoneLabel'", TextView.class);
    target.rvTargetList = Utils.findRequiredViewAsType(source, R.id.rv_target_list, "field 'rvTargetList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublicationInfoFragment target = this.target;
    // Throws on a second call, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset here, so the fragment keeps no reference to
    // views of a destroyed layout. Keep both lists in step when adding a view.
    target.clPublicationInfo = null;
    target.rlHeadbar = null;
    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.tvDescLabel = null;
    target.ivDescImage = null;
    target.tvNoneLabel = null;
    target.rvTargetList = null;
  }
}
