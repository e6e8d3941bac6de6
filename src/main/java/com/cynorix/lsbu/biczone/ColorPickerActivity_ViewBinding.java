/*
 * Attaches the color picker screen's three channel seek bars and rectangle picker view to their
 * fields on top of the base activity binding, and clears them on unbind.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.RectanglePickerView;

public class ColorPickerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ColorPickerActivity target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  @UiThread
  public ColorPickerActivity_ViewBinding(ColorPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorPickerActivity_ViewBinding(ColorPickerActivity target, View source) {
    // The base binding runs first with the root's context, then this class stores its target.
    super(target, source.getContext());

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.sbRedBar = Utils.findRequiredViewAsType(source, R.id.sb_red_bar, "field 'sbRedBar'", SeekBar.class);
    target.sbGreenBar = Utils.findRequiredViewAsType(source, R.id.sb_green_bar, "field 'sbGreenBar'", SeekBar.class);
    target.sbBlueBar = Utils.findRequiredViewAsType(source, R.id.sb_blue_bar, "field 'sbBlueBar'", SeekBar.class);
    target.mPickerView = Utils.findRequiredViewAsType(source, R.id.rectangle_picker_view, "field 'mPickerView'", RectanglePickerView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null; the base binding is released after
    // the fields are cleared.
    ColorPickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbRedBar = null;
    target.sbGreenBar = null;
    target.sbBlueBar = null;
    target.mPickerView = null;

    super.unbind();
  }
}
