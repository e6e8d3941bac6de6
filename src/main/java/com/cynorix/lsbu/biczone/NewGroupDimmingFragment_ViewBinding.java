/*
 * Wires the group control screen of NewGroupDimmingFragment by finding each view in its layout and
 * assigning it to the matching fragment field. It binds a group list, an empty-state view, two
 * circular seek bars with three-line captions, an on/off button, and an energy-saving panel with
 * its value and percentage. Construction fills every field and unbind nulls them again. A second
 * unbind throws.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.AvatarImageView;
import com.cynorix.lsbu.biczone.view.CircularSeekBar;
import com.cynorix.lsbu.biczone.view.ShadowLayout;

public class NewGroupDimmingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are written. unbind sets it to null and uses that null to
   * detect a repeated call.
   */
  private NewGroupDimmingFragment target;

  /**
   * Any missing ID, or any view of the wrong class under source, throws during construction, and
   * the fields assigned before that point stay set.
   */
  public NewGroupDimmingFragment_ViewBinding(NewGroupDimmingFragment target, View source) {
    this.target = target;

    // The empty-state view is bound with findRequiredView, without a class check, so its field is
    // a plain View.
    target.noNetworkGroupsConfiguredView = Utils.findRequiredView(source, R.id.no_network_groups_configured, "field 'noNetworkGroupsConfiguredView'");
    target.rvGroup = Utils.findRequiredViewAsType(source, R.id.recycler_view_group, "field 'rvGroup'", RecyclerView.class);
    // These seek bar and caption IDs are the same ones NewDimmingFragment binds. A layout shared
    // by both screens must keep these IDs and view classes in step.
    target.arc_seek_bar1_ctrl = Utils.findRequiredViewAsType(source, R.id.arc_seek_bar1_ctrl, "field 'arc_seek_bar1_ctrl'", CircularSeekBar.class);
    target.arc_seek_bar2_ctrl = Utils.findRequiredViewAsType(source, R.id.arc_seek_bar2_ctrl, "field 'arc_seek_bar2_ctrl'", CircularSeekBar.class);
    target.tvDimmingTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_top_title, "field 'tvDimmingTopTitle'", TextView.class);
    target.tvDimmingMiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_middle_title, "field 'tvDimmingMiddleTitle'", TextView.class);
    target.tvDimmingBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_bottom_title, "field 'tvDimmingBottomTitle'", TextView.class);
    target.tvColorTempTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_top_title, "field 'tvColorTempTopTitle'", TextView.class);
    target.tvColorTempMiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_middle_title, "field 'tvColorTempMiddleTitle'", TextView.class);
    target.tvColorTempBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_bottom_title, "field 'tvColorTempBottomTitle'", TextView.class);
    target.slOnOff = Utils.findRequiredViewAsType(source, R.id.sl_on_off, "field 'slOnOff'", ShadowLayout.class);
    target.light_onoff_image = Utils.findRequiredViewAsType(source, R.id.light_onoff_image, "field 'light_onoff_image'", AvatarImageView.class);
    target.edit_setting_icon = Utils.findRequiredViewAsType(source, R.id.edit_setting_icon, "field 'edit_setting_icon'", ImageView.class);
    target.edit_device_name = Utils.findRequiredViewAsType(source, R.id.edit_device_name, "field 'edit_device_name'", TextView.class);
    target.btn_on_off = Utils.findRequiredViewAsType(source, R.id.btn_on_off, "field 'btn_on_off'", RelativeLayout.class);
    // The energy-saving panel binds its container, a label, an icon, and two separate text views,
    // one for the value and one for the percent.
    target.clGroupEnergySave = Utils.findRequiredViewAsType(source, R.id.cl_group_energy_save, "field 'clGroupEnergySave'", ConstraintLayout.class);
    target.tvGroupEnergySave = Utils.findRequiredViewAsType(source, R.id.tv_group_energy_save, "field 'tvGroupEnergySave'", TextView.class);
    target.ivEnergySave = Utils.findRequiredViewAsType(source, R.id.iv_energy_save, "field 'ivEnergySave'", ImageView.class);
    target.tvGroupEnergySaveValue = Utils.findRequiredViewAsType(source, R.id.tv_group_energy_save_value, "field 'tvGroupEnergySaveValue'", TextView.class);
    target.tvGroupEnergySavePercent = Utils.findRequiredViewAsType(source, R.id.tv_group_energy_save_percent, "field 'tvGroupEnergySavePercent'", TextView.class);
  }

  /**
   * Nulls the same fields the constructor set. Adding a binding above needs a matching line here.
   */
  @Override
  public void unbind() {
    NewGroupDimmingFragment target = this.target;
    // Throws if unbind runs twice on one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null and must not be used until a new binding is
    // built.
    target.noNetworkGroupsConfiguredView = null;
    target.rvGroup = null;
    target.arc_seek_bar1_ctrl = null;
    target.arc_seek_bar2_ctrl = null;
    target.tvDimmingTopTitle = null;
    target.tvDimmingMiddleTitle = null;
    target.tvDimmingBottomTitle = null;
    target.tvColorTempTopTitle = null;
    target.tvColorTempMiddleTitle = null;
    target.tvColorTempBottomTitle = null;
    target.slOnOff = null;
    target.light_onoff_image = null;
    target.edit_setting_icon = null;
    target.edit_device_name = null;
    target.btn_on_off = null;
    target.clGroupEnergySave = null;
    target.tvGroupEnergySave = null;
    target.ivEnergySave = null;
    target.tvGroupEnergySaveValue = null;
    target.tvGroupEnergySavePercent = null;
  }
}
