/*
 * Binds the title, subtitle and check-mark views of a BicCamDetailAdapter.ViewHolder to one
 * inflated row. The constructor fills the three fields by id lookup, and unbind nulls them and
 * forgets the target, so a repeated unbind throws.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

@SuppressWarnings("ALL")
public final class BicCamDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BicCamDetailAdapter.ViewHolder target;

  public BicCamDetailAdapter$ViewHolder_ViewBinding(BicCamDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.detailTitleName = Utils.findRequiredViewAsType(source, R.id.detail_title_name, "field 'detailTitleName'", TextView.class);
    target.detailSubTitleName = Utils.findRequiredViewAsType(source, R.id.detail_sub_title_name, "field 'detailSubTitleName'", TextView.class);
    // A missing id or a view of the wrong class makes this lookup throw, with the quoted field
    // name in the message.
    target.detailCheck = Utils.findRequiredViewAsType(source, R.id.detail_check, "field 'detailCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    BicCamDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailTitleName = null;
    target.detailSubTitleName = null;
    target.detailCheck = null;
  }
}
