/*
 * Connects a GroupNodeAdapter row holder to its layout. The constructor looks up five views in the
 * row by ID and stores each one in the holder's matching field, and unbind releases them. Every
 * lookup is required, so construction fails if the layout lacks one of these IDs or holds a
 * different view type there.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;
import com.suke.widget.SwitchButton;

public final class GroupNodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupNodeAdapter.ViewHolder target;

  /**
   * Runs once per holder, from ButterKnife.bind in the holder's constructor, so all five fields
   * are set before any row data is bound.
   */
  public GroupNodeAdapter$ViewHolder_ViewBinding(GroupNodeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.btnNodeConfig = Utils.findRequiredViewAsType(source, R.id.btn_node_config, "field 'btnNodeConfig'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.etNodeName = Utils.findRequiredViewAsType(source, R.id.et_node_name, "field 'etNodeName'", EditText.class);
    target.ivCheckMark = Utils.findRequiredViewAsType(source, R.id.iv_check_mark, "field 'ivCheckMark'", ImageView.class);
    target.swOnOff = Utils.findRequiredViewAsType(source, R.id.sw_on_off, "field 'swOnOff'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    GroupNodeAdapter.ViewHolder target = this.target;
    // A second call finds the target already nulled and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNodeConfig = null;
    target.tvName = null;
    target.etNodeName = null;
    target.ivCheckMark = null;
    target.swOnOff = null;
  }
}
