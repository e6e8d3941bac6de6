/*
 * Connects the activity's view fields to views in its layout, and later clears them. The
 * constructor first runs the base binding with the source view's context, then looks up each
 * required view by id and type and stores it in the matching field. unbind drops the held
 * activity, nulls those same fields and then unbinds the base, and it may succeed only once per
 * binding.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

public class EzConfigActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EzConfigActivity target;

  public EzConfigActivity_ViewBinding(EzConfigActivity target) {
    // With no view given, the lookups search the window's decor view, so the activity's content
    // must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public EzConfigActivity_ViewBinding(EzConfigActivity target, View source) {
    super(target, source.getContext());

    this.target = target;

    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.btnOK, "field 'btnOK'", Button.class);
    // The field names differ from their ids here: device_count binds editText_count and
    // device_name_prefix binds editText_name.
    target.device_count = Utils.findRequiredViewAsType(source, R.id.editText_count, "field 'device_count'", EditText.class);
    target.device_name_prefix = Utils.findRequiredViewAsType(source, R.id.editText_name, "field 'device_name_prefix'", EditText.class);
    // This is kept as a plain View with no type cast, so any widget may carry this id.
    target.mNoBluetoothView = Utils.findRequiredView(source, R.id.bluetooth_off, "field 'mNoBluetoothView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    EzConfigActivity target = this.target;
    // Because target is cleared next, a second call fails here instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.btnOK = null;
    target.device_count = null;
    target.device_name_prefix = null;
    target.mNoBluetoothView = null;
    target.recyclerView = null;
    target.rlContent = null;

    super.unbind();
  }
}
