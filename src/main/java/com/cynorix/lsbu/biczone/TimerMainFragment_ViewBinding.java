/*
 * Hooks a TimerMainFragment's navigation views and timer list to the layout it passes in, and
 * clears them in unbind. The binding stores the target only so that unbind can find it.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TimerMainFragment_ViewBinding implements Unbinder {
  private TimerMainFragment target;

  /**
   * The timer list id and the header ids must all resolve in source, or this throws.
   */
  public TimerMainFragment_ViewBinding(TimerMainFragment target, View source) {
    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lvTimer = Utils.findRequiredViewAsType(source, R.id.lv_timer_list, "field 'lvTimer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimerMainFragment target = this.target;
    // Calling unbind again after a successful unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.lvTimer = null;
  }
}
