/*
 * Fills each of seven fields of an ExternalSensorNodeAdapter.ViewHolder with the matching child
 * view of a sensor row, found by resource id, and clears those fields on unbind. The constructor
 * must run before the holder touches any field. unbind is allowed once; a second call finds target
 * already null and throws IllegalStateException.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public final class ExternalSensorNodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that received the views; null after unbind.
   */
  private ExternalSensorNodeAdapter.ViewHolder target;

  public ExternalSensorNodeAdapter$ViewHolder_ViewBinding(ExternalSensorNodeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", Button.class);
    target.iconRect = Utils.findRequiredViewAsType(source, R.id.icon_rect, "field 'iconRect'", ImageView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.btnGetPublish = Utils.findRequiredViewAsType(source, R.id.btn_get_publish, "field 'btnGetPublish'", Button.class);
    // The cadence area is looked up as a ConstraintLayout. If the row layout declares a different
    // view type under this id, lookup fails here.
    target.btnCadence = Utils.findRequiredViewAsType(source, R.id.btn_cadence, "field 'btnCadence'", ConstraintLayout.class);
    target.tvCadence = Utils.findRequiredViewAsType(source, R.id.tv_cadence, "field 'tvCadence'", TextView.class);
  }

  @Override
  public void unbind() {
    ExternalSensorNodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call trips the check above.
    this.target = null;

    target.btnCheck = null;
    target.iconRect = null;
    target.iconCheck = null;
    target.tvName = null;
    target.btnGetPublish = null;
    target.btnCadence = null;
    target.tvCadence = null;
  }
}
