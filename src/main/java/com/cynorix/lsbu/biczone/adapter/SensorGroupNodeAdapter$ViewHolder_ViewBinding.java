/*
 * Fills the three view fields of a SensorGroupNodeAdapter.ViewHolder from its row view, and clears
 * them again on unbind.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public final class SensorGroupNodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SensorGroupNodeAdapter.ViewHolder target;

  /**
   * Each lookup finds the id inside source and casts it to the given class; the quoted field name
   * is used in the error raised when the view is missing or has the wrong type.
   */
  public SensorGroupNodeAdapter$ViewHolder_ViewBinding(SensorGroupNodeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.btnNodeConfig = Utils.findRequiredViewAsType(source, R.id.btn_node_config, "field 'btnNodeConfig'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.ivCheckMark = Utils.findRequiredViewAsType(source, R.id.iv_check_mark, "field 'ivCheckMark'", ImageView.class);
  }

  /**
   * Unbinding works once only: target is nulled first, so a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    SensorGroupNodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNodeConfig = null;
    target.tvName = null;
    target.ivCheckMark = null;
  }
}
