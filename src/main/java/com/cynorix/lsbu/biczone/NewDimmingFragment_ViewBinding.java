/*
 * Wires the device control screen of NewDimmingFragment by finding each view in the inflated
 * layout and storing it in the matching fragment field. The views fall into several groups: a
 * device list with a search box and a sort button, two circular seek bars with their three-line
 * captions, a single on/off button, a block for two plug outputs, and a block with two brightness
 * dials and their own on/off buttons and captions. The constructor fills every field in one pass,
 * and unbind clears the same fields in the same order. The fragment should touch these fields only
 * between the two calls.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.AvatarImageView;
import com.cynorix.lsbu.biczone.view.CircularSeekBar;
import com.cynorix.lsbu.biczone.view.ShadowLayout;

public class NewDimmingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind. Nulling it in unbind is what makes a
   * second unbind fail.
   */
  private NewDimmingFragment target;

  /**
   * Every lookup is required. If an ID is missing from source, or its view has another class, an
   * exception is thrown at once, and the fields already written keep their views.
   */
  public NewDimmingFragment_ViewBinding(NewDimmingFragment target, View source) {
    this.target = target;

    // clOnOffLevelView is bound first, so it is the first missing ID to be reported if the layout
    // was inflated from the wrong resource.
    target.clOnOffLevelView = Utils.findRequiredViewAsType(source, R.id.cl_on_off_level_view, "field 'clOnOffLevelView'", ConstraintLayout.class);
    // rvDevice is only bound here. Setting its adapter and layout manager is up to the fragment.
    target.rvDevice = Utils.findRequiredViewAsType(source, R.id.recycler_view_device, "field 'rvDevice'", RecyclerView.class);
    // Both arc seek bars must be the custom CircularSeekBar class. Each has a top, middle and
    // bottom caption bound just after it, a dimming set and a colour temperature set.
    target.arc_seek_bar1_ctrl = Utils.findRequiredViewAsType(source, R.id.arc_seek_bar1_ctrl, "field 'arc_seek_bar1_ctrl'", CircularSeekBar.class);
    target.arc_seek_bar2_ctrl = Utils.findRequiredViewAsType(source, R.id.arc_seek_bar2_ctrl, "field 'arc_seek_bar2_ctrl'", CircularSeekBar.class);
    target.tvDimmingTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_top_title, "field 'tvDimmingTopTitle'", TextView.class);
    target.tvDimmingMiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_middle_title, "field 'tvDimmingMiddleTitle'", TextView.class);
    target.tvDimmingBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_dimming_bottom_title, "field 'tvDimmingBottomTitle'", TextView.class);
    target.tvColorTempTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_top_title, "field 'tvColorTempTopTitle'", TextView.class);
    target.tvColorTempMiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_middle_title, "field 'tvColorTempMiddleTitle'", TextView.class);
    target.tvColorTempBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_color_temp_bottom_title, "field 'tvColorTempBottomTitle'", TextView.class);
    // slOnOff and light_onoff_image are a ShadowLayout and an AvatarImageView, custom views whose
    // class must match exactly or be a subclass.
    target.slOnOff = Utils.findRequiredViewAsType(source, R.id.sl_on_off, "field 'slOnOff'", ShadowLayout.class);
    target.light_onoff_image = Utils.findRequiredViewAsType(source, R.id.light_onoff_image, "field 'light_onoff_image'", AvatarImageView.class);
    target.clSearchView = Utils.findRequiredViewAsType(source, R.id.cl_search_view, "field 'clSearchView'", ConstraintLayout.class);
    // The type check uses android.widget.SearchView, so the layout must declare the framework
    // SearchView here and not the AndroidX one.
    target.svDeviceName = Utils.findRequiredViewAsType(source, R.id.sv_device_name, "field 'svDeviceName'", SearchView.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.btn_sort, "field 'btnSort'", ImageView.class);
    target.edit_setting_icon = Utils.findRequiredViewAsType(source, R.id.edit_setting_icon, "field 'edit_setting_icon'", ImageView.class);
    target.edit_device_name = Utils.findRequiredViewAsType(source, R.id.edit_device_name, "field 'edit_device_name'", TextView.class);
    // findRequiredView skips the type check, so noNetworksConfiguredView keeps the plain View type
    // and any view class may sit at that ID.
    target.noNetworksConfiguredView = Utils.findRequiredView(source, R.id.no_networks_configured, "field 'noNetworksConfiguredView'");
    target.btn_on_off = Utils.findRequiredViewAsType(source, R.id.btn_on_off, "field 'btn_on_off'", RelativeLayout.class);
    // The plug block binds two parallel sets, one per output, each made of a shadow frame, an
    // image, a clickable RelativeLayout and an AvatarImageView. ivOplugAllOff is the one control
    // outside either set.
    target.clOPlugView = Utils.findRequiredViewAsType(source, R.id.cl_o_plug_view, "field 'clOPlugView'", ConstraintLayout.class);
    target.ivOplugAllOff = Utils.findRequiredViewAsType(source, R.id.iv_oplug_all_off, "field 'ivOplugAllOff'", ImageView.class);
    target.slOPlugOnOff1 = Utils.findRequiredViewAsType(source, R.id.sl_o_plug_on_off1, "field 'slOPlugOnOff1'", ShadowLayout.class);
    target.ivPlug0On = Utils.findRequiredViewAsType(source, R.id.iv_plug_0_on, "field 'ivPlug0On'", ImageView.class);
    target.slOPlugOnOff2 = Utils.findRequiredViewAsType(source, R.id.sl_o_plug_on_off2, "field 'slOPlugOnOff2'", ShadowLayout.class);
    target.ivPlug1On = Utils.findRequiredViewAsType(source, R.id.iv_plug_1_on, "field 'ivPlug1On'", ImageView.class);
    target.btnOPlugOnOff1 = Utils.findRequiredViewAsType(source, R.id.btn_o_plug_on_off1, "field 'btnOPlugOnOff1'", RelativeLayout.class);
    target.ivOPlugOnOff1 = Utils.findRequiredViewAsType(source, R.id.iv_o_plug_on_off1, "field 'ivOPlugOnOff1'", AvatarImageView.class);
    target.btnOPlugOnOff2 = Utils.findRequiredViewAsType(source, R.id.btn_o_plug_on_off2, "field 'btnOPlugOnOff2'", RelativeLayout.class);
    target.ivOPlugOnOff2 = Utils.findRequiredViewAsType(source, R.id.iv_o_plug_on_off2, "field 'ivOPlugOnOff2'", AvatarImageView.class);
    // The second dial block repeats the same pattern for two channels: a CircularSeekBar each,
    // then a button, shadow frame and AvatarImageView for each channel.
    target.clDucView = Utils.findRequiredViewAsType(source, R.id.cl_duc_view, "field 'clDucView'", ConstraintLayout.class);
    target.csb_duc_brightness1 = Utils.findRequiredViewAsType(source, R.id.csb_duc_brightness1, "field 'csb_duc_brightness1'", CircularSeekBar.class);
    target.csb_duc_brightness2 = Utils.findRequiredViewAsType(source, R.id.csb_duc_brightness2, "field 'csb_duc_brightness2'", CircularSeekBar.class);
    target.btnDucOnOff1 = Utils.findRequiredViewAsType(source, R.id.btn_duc_on_off1, "field 'btnDucOnOff1'", RelativeLayout.class);
    target.slDucOnOff1 = Utils.findRequiredViewAsType(source, R.id.sl_duc_on_off1, "field 'slDucOnOff1'", ShadowLayout.class);
    target.ivDucOnOff1 = Utils.findRequiredViewAsType(source, R.id.iv_duc_on_off1, "field 'ivDucOnOff1'", AvatarImageView.class);
    target.btnDucOnOff2 = Utils.findRequiredViewAsType(source, R.id.btn_duc_on_off2, "field 'btnDucOnOff2'", RelativeLayout.class);
    target.slDucOnOff2 = Utils.findRequiredViewAsType(source, R.id.sl_duc_on_off2, "field 'slDucOnOff2'", ShadowLayout.class);
    target.ivDucOnOff2 = Utils.findRequiredViewAsType(source, R.id.iv_duc_on_off2, "field 'ivDucOnOff2'", AvatarImageView.class);
    // The level captions come in two sets of three, top, middle and bottom, one set per dial bound
    // above.
    target.tvDucLevel1TopTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level1_top_title, "field 'tvDucLevel1TopTitle'", TextView.class);
    target.tvDucLevel1MiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level1_middle_title, "field 'tvDucLevel1MiddleTitle'", TextView.class);
    target.tvDucLevel1BottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level1_bottom_title, "field 'tvDucLevel1BottomTitle'", TextView.class);
    target.tvDucLevel2TopTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level2_top_title, "field 'tvDucLevel2TopTitle'", TextView.class);
    target.tvDucLevel2MiddleTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level2_middle_title, "field 'tvDucLevel2MiddleTitle'", TextView.class);
    target.tvDucLevel2BottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_duc_level2_bottom_title, "field 'tvDucLevel2BottomTitle'", TextView.class);
  }

  /**
   * Releases every field bound in the constructor, so any field added there must also be nulled
   * here.
   */
  @Override
  public void unbind() {
    NewDimmingFragment target = this.target;
    // Throws if the bindings were already cleared. This guard is the only state the binding keeps.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping references to views from a layout it no
    // longer shows. They must not be used after this.
    target.clOnOffLevelView = null;
    target.rvDevice = null;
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
    target.clSearchView = null;
    target.svDeviceName = null;
    target.btnSort = null;
    target.edit_setting_icon = null;
    target.edit_device_name = null;
    target.noNetworksConfiguredView = null;
    target.btn_on_off = null;
    target.clOPlugView = null;
    target.ivOplugAllOff = null;
    target.slOPlugOnOff1 = null;
    target.ivPlug0On = null;
    target.slOPlugOnOff2 = null;
    target.ivPlug1On = null;
    target.btnOPlugOnOff1 = null;
    target.ivOPlugOnOff1 = null;
    target.btnOPlugOnOff2 = null;
    target.ivOPlugOnOff2 = null;
    target.clDucView = null;
    target.csb_duc_brightness1 = null;
    target.csb_duc_brightness2 = null;
    target.btnDucOnOff1 = null;
    target.slDucOnOff1 = null;
    target.ivDucOnOff1 = null;
    target.btnDucOnOff2 = null;
    target.slDucOnOff2 = null;
    target.ivDucOnOff2 = null;
    target.tvDucLevel1TopTitle = null;
    target.tvDucLevel1MiddleTitle = null;
    target.tvDucLevel1BottomTitle = null;
    target.tvDucLevel2TopTitle = null;
    target.tvDucLevel2MiddleTitle = null;
    target.tvDucLevel2BottomTitle = null;
  }
}
