/*
 * Binds the header views and the schedule list of a GroupScheduleFragment from its inflated
 * layout, then releases all four in unbind. The fields are valid only while the binding exists,
 * and unbind may run once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupScheduleFragment_ViewBinding implements Unbinder {
  private GroupScheduleFragment target;

  /**
   * A missing id or a view of the wrong class makes this constructor throw, naming the field.
   */
  public GroupScheduleFragment_ViewBinding(GroupScheduleFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.rvGroupScheduleList = Utils.findRequiredViewAsType(source, R.id.rv_group_schedule_list, "field 'rvGroupScheduleList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupScheduleFragment target = this.target;
    // A repeated unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.rvGroupScheduleList = null;
  }
}
