/*
 * Fills a group row holder with the same seven views, under the same ids, that the device row
 * binding uses, since both holders inflate one row layout. Unbind drops the holder and nulls those
 * fields, and it may run only once.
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

public class PubSectionAdapter$ViewHolderGroup_ViewBinding implements Unbinder {
  private PubSectionAdapter.ViewHolderGroup target;

  public PubSectionAdapter$ViewHolderGroup_ViewBinding(PubSectionAdapter.ViewHolderGroup target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes this lookup throw, with the field name in
    // its message.
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btn_check, "field 'btnCheck'", Button.class);
    target.iconRect = Utils.findRequiredViewAsType(source, R.id.icon_rect, "field 'iconRect'", ImageView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_node_name, "field 'tvName'", TextView.class);
    target.btnGetPublish = Utils.findRequiredViewAsType(source, R.id.btn_get_publish, "field 'btnGetPublish'", Button.class);
    target.btnCadence = Utils.findRequiredViewAsType(source, R.id.btn_cadence, "field 'btnCadence'", ConstraintLayout.class);
    target.tvCadence = Utils.findRequiredViewAsType(source, R.id.tv_cadence, "field 'tvCadence'", TextView.class);
  }

  @Override
  public void unbind() {
    PubSectionAdapter.ViewHolderGroup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this target is null, so a repeat unbind hits the check above.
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
