/*
 * Binds the title and subtitle views of a BicCamSectionedAdapter.SectionViewHolder to a header row
 * by id, and nulls them on unbind. After the first unbind the target is null, so a second call
 * throws.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.R;

public class BicCamSectionedAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private BicCamSectionedAdapter.SectionViewHolder target;

  public BicCamSectionedAdapter$SectionViewHolder_ViewBinding(BicCamSectionedAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    // This throws if the header layout lacks the id or the view is not a TextView.
    target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitle'", TextView.class);
    target.sectionSubTitle = Utils.findRequiredViewAsType(source, R.id.section_sub_title, "field 'sectionSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BicCamSectionedAdapter.SectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTitle = null;
    target.sectionSubTitle = null;
  }
}
