/*
 * Binds the views of the main screen's layout to fields of NewMainActivity and releases them
 * again, in the ButterKnife view-binding style. A constructor looks up each view by its resource
 * id under a root view, casts it to the declared widget type and stores it straight into the
 * activity's field, so this class must be able to reach each of those fields. unbind() reverses
 * this: it detaches the binding from the activity, sets the same fields back to null and then lets
 * the base binding release its own part. A binding can be unbound only once.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.TriangleView;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;

/**
 * Builds on BaseActivity_ViewBinding: the superclass constructor runs first and the superclass
 * unbind() runs last, and this class handles only the fields assigned below.
 */
public class NewMainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity whose fields were filled in; it stays set from construction until unbind(), and
   * null afterwards marks the binding as already cleared.
   */
  private NewMainActivity target;

  /**
   * Convenience constructor that searches the whole window, because the decor view is the root of
   * the activity's window. The window must exist and the layout must already be set, or the
   * required lookups below throw.
   */
  public NewMainActivity_ViewBinding(NewMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view: every id below is looked up only under source. If one is
   * missing, construction stops at that lookup, with the earlier fields already assigned.
   */
  public NewMainActivity_ViewBinding(NewMainActivity target, View source) {
    // The superclass receives the root's Context rather than the view itself, and it does so
    // before any field of this class is set.
    super(target, source.getContext());

    // Kept so that unbind() can reach the same activity later.
    this.target = target;

    // Utils.findRequiredViewAsType from ButterKnife throws IllegalStateException when the id is
    // absent under source or the view is not of the given class; the quoted field name only
    // appears in that error message. A layout change that removes or retypes one of these views
    // therefore makes this constructor throw instead of leaving a null field.
    target.clMainLayout = Utils.findRequiredViewAsType(source, R.id.cl_main_layout, "field 'clMainLayout'", ConstraintLayout.class);
    target.clMainFuncLayout = Utils.findRequiredViewAsType(source, R.id.cl_main_func_layout, "field 'clMainFuncLayout'", ConstraintLayout.class);
    target.clShadow = Utils.findRequiredViewAsType(source, R.id.cl_shadow, "field 'clShadow'", ConstraintLayout.class);
    target.svMenu = Utils.findRequiredViewAsType(source, R.id.sv_menu, "field 'svMenu'", ScrollView.class);
    // Fields are written directly, so each name and type here must match its declaration in
    // NewMainActivity. Renaming a field there needs the same change here and in unbind().
    target.headbar_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.headbar_RelativeLayout, "field 'headbar_RelativeLayout'", RelativeLayout.class);
    target.headbar_image = Utils.findRequiredViewAsType(source, R.id.headbar_image, "field 'headbar_image'", ImageView.class);
    // The channel button is bound as a ConstraintLayout, so the element with this id must be a
    // ConstraintLayout or a subclass of it.
    target.btnChannel = Utils.findRequiredViewAsType(source, R.id.btn_channel, "field 'btnChannel'", ConstraintLayout.class);
    target.tvNowChannel = Utils.findRequiredViewAsType(source, R.id.tv_now_channel, "field 'tvNowChannel'", TextView.class);
    target.llTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_title_layout, "field 'llTitleLayout'", LinearLayout.class);
    target.headBarTitle = Utils.findRequiredViewAsType(source, R.id.head_bar_title, "field 'headBarTitle'", TextView.class);
    target.headBarIcon = Utils.findRequiredViewAsType(source, R.id.head_bar_icon, "field 'headBarIcon'", ImageView.class);
    target.connectImage = Utils.findRequiredViewAsType(source, R.id.connect_image, "field 'connectImage'", ImageView.class);
    // AVLoadingIndicatorView is the app's own view class, and the view with this id has to be that
    // class for the type check to pass.
    target.scanIndicator = Utils.findRequiredViewAsType(source, R.id.scan_indicator, "field 'scanIndicator'", AVLoadingIndicatorView.class);
    target.btnAddDevice = Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'btnAddDevice'", ImageView.class);
    // These field names drop the left_menu_ prefix of their ids, so searching the code for an id
    // will not find the field by name.
    target.line1 = Utils.findRequiredViewAsType(source, R.id.left_menu_line1, "field 'line1'", ImageView.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.left_menu_line3, "field 'line3'", ImageView.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.left_menu_line4, "field 'line4'", ImageView.class);
    target.line5 = Utils.findRequiredViewAsType(source, R.id.left_menu_line5, "field 'line5'", ImageView.class);
    target.versionLine = Utils.findRequiredViewAsType(source, R.id.version_line, "field 'versionLine'", ImageView.class);
    target.left_menu_reset_network = Utils.findRequiredViewAsType(source, R.id.left_menu_reset_network, "field 'left_menu_reset_network'", ConstraintLayout.class);
    target.left_menu_import = Utils.findRequiredViewAsType(source, R.id.left_menu_import, "field 'left_menu_import'", ConstraintLayout.class);
    target.left_menu_export = Utils.findRequiredViewAsType(source, R.id.left_menu_export, "field 'left_menu_export'", ConstraintLayout.class);
    target.left_menu_autonomous_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_autonomous_setup, "field 'left_menu_autonomous_setup'", ConstraintLayout.class);
    target.left_menu_add_device = Utils.findRequiredViewAsType(source, R.id.left_menu_add_device, "field 'left_menu_add_device'", ConstraintLayout.class);
    target.left_menu_group_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_group_setup, "field 'left_menu_group_setup'", ConstraintLayout.class);
    target.left_menu_switch_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_switch_setup, "field 'left_menu_switch_setup'", ConstraintLayout.class);
    target.left_menu_scene_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_scene_setup, "field 'left_menu_scene_setup'", ConstraintLayout.class);
    // The field is named left_menu_reset but the id is left_menu_device_reset; the id, not the
    // field name, decides which view is found.
    target.left_menu_reset = Utils.findRequiredViewAsType(source, R.id.left_menu_device_reset, "field 'left_menu_reset'", ConstraintLayout.class);
    target.left_menu_logout = Utils.findRequiredViewAsType(source, R.id.left_menu_logout, "field 'left_menu_logout'", ConstraintLayout.class);
    target.left_menu_login = Utils.findRequiredViewAsType(source, R.id.left_menu_login, "field 'left_menu_login'", ConstraintLayout.class);
    // This menu entry is bound as a RelativeLayout; its label is bound further down as
    // left_menu11_title.
    target.left_menu11_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.left_menu11_RelativeLayout, "field 'left_menu11_RelativeLayout'", RelativeLayout.class);
    target.left_menu_schedule_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_schedule_setup, "field 'left_menu_schedule_setup'", ConstraintLayout.class);
    target.left_menu_timer_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_timer_setup, "field 'left_menu_timer_setup'", ConstraintLayout.class);
    target.left_menu_service_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_service_setup, "field 'left_menu_service_setup'", ConstraintLayout.class);
    target.left_menu_sleep_wake = Utils.findRequiredViewAsType(source, R.id.left_menu_sleep_wake, "field 'left_menu_sleep_wake'", ConstraintLayout.class);
    target.left_menu_circadian = Utils.findRequiredViewAsType(source, R.id.left_menu_circadian, "field 'left_menu_circadian'", ConstraintLayout.class);
    target.left_menu_meal_time = Utils.findRequiredViewAsType(source, R.id.left_menu_meal_time, "field 'left_menu_meal_time'", ConstraintLayout.class);
    target.left_menu_system_setup = Utils.findRequiredViewAsType(source, R.id.left_menu_system_setup, "field 'left_menu_system_setup'", ConstraintLayout.class);
    target.left_menu_ez_beacon_config = Utils.findRequiredViewAsType(source, R.id.left_menu_ez_beacon_config, "field 'left_menu_ez_beacon_config'", ConstraintLayout.class);
    target.left_menu_ez_config = Utils.findRequiredViewAsType(source, R.id.left_menu_ez_config, "field 'left_menu_ez_config'", ConstraintLayout.class);
    target.left_menu_ez_group = Utils.findRequiredViewAsType(source, R.id.left_menu_ez_group, "field 'left_menu_ez_group'", ConstraintLayout.class);
    target.left_menu_bic_cam = Utils.findRequiredViewAsType(source, R.id.left_menu_bic_cam, "field 'left_menu_bic_cam'", ConstraintLayout.class);
    target.left_menu_mesh_network_setting = Utils.findRequiredViewAsType(source, R.id.left_menu_mesh_network_setting, "field 'left_menu_mesh_network_setting'", ConstraintLayout.class);
    target.left_menu_vertical_market = Utils.findRequiredViewAsType(source, R.id.left_menu_vertical_market, "field 'left_menu_vertical_market'", ConstraintLayout.class);
    target.left_menu_bic_server_setting = Utils.findRequiredViewAsType(source, R.id.left_menu_bic_server_setting, "field 'left_menu_bic_server_setting'", ConstraintLayout.class);
    target.left_menu_lab_feature = Utils.findRequiredViewAsType(source, R.id.left_menu_lab_feature, "field 'left_menu_lab_feature'", ConstraintLayout.class);
    target.left_menu_dev_debug = Utils.findRequiredViewAsType(source, R.id.left_menu_dev_debug, "field 'left_menu_dev_debug'", ConstraintLayout.class);
    target.left_menu_unp_beacon = Utils.findRequiredViewAsType(source, R.id.left_menu_unp_beacon, "field 'left_menu_unp_beacon'", ConstraintLayout.class);
    target.left_menu_unp_dfu = Utils.findRequiredViewAsType(source, R.id.left_menu_unp_dfu, "field 'left_menu_unp_dfu'", ConstraintLayout.class);
    // These are the text labels inside menu entries, kept as fields separate from the entry
    // containers above. Not every container has a label field bound here.
    target.left_menu_reset_network_title = Utils.findRequiredViewAsType(source, R.id.left_menu_reset_network_title, "field 'left_menu_reset_network_title'", TextView.class);
    target.left_menu_import_title = Utils.findRequiredViewAsType(source, R.id.left_menu_import_title, "field 'left_menu_import_title'", TextView.class);
    target.left_menu5_title = Utils.findRequiredViewAsType(source, R.id.left_menu5_title, "field 'left_menu5_title'", TextView.class);
    target.left_add_device_title = Utils.findRequiredViewAsType(source, R.id.left_add_device_title, "field 'left_add_device_title'", TextView.class);
    target.left_menu_group_setup_title = Utils.findRequiredViewAsType(source, R.id.left_menu_group_setup_title, "field 'left_menu_group_setup_title'", TextView.class);
    target.left_menu_switch_setup_title = Utils.findRequiredViewAsType(source, R.id.left_menu_switch_setup_title, "field 'left_menu_switch_setup_title'", TextView.class);
    target.left_menu_scene_setup_title = Utils.findRequiredViewAsType(source, R.id.left_menu_scene_setup_title, "field 'left_menu_scene_setup_title'", TextView.class);
    target.left_menu_device_reset_title = Utils.findRequiredViewAsType(source, R.id.left_menu_device_reset_title, "field 'left_menu_device_reset_title'", TextView.class);
    target.left_menu11_title = Utils.findRequiredViewAsType(source, R.id.left_menu11_title, "field 'left_menu11_title'", TextView.class);
    target.left_menu_schedule_setup_title = Utils.findRequiredViewAsType(source, R.id.left_menu_schedule_setup_title, "field 'left_menu_schedule_setup_title'", TextView.class);
    target.left_menu_sleep_wake_title = Utils.findRequiredViewAsType(source, R.id.left_menu_sleep_wake_title, "field 'left_menu_sleep_wake_title'", TextView.class);
    target.left_menu_circadian_title = Utils.findRequiredViewAsType(source, R.id.left_menu_circadian_title, "field 'left_menu_circadian_title'", TextView.class);
    target.left_menu_meal_time_title = Utils.findRequiredViewAsType(source, R.id.left_menu_meal_time_title, "field 'left_menu_meal_time_title'", TextView.class);
    // The pager is bound as ViewPager2, and the type is checked at run time, so the layout must
    // use that class and not the older ViewPager.
    target.dimmingPager = Utils.findRequiredViewAsType(source, R.id.dimmingPager, "field 'dimmingPager'", ViewPager2.class);
    target.subHead_menu1_title = Utils.findRequiredViewAsType(source, R.id.subHead_menu1_title, "field 'subHead_menu1_title'", TextView.class);
    target.subHead_menu2_title = Utils.findRequiredViewAsType(source, R.id.subHead_menu2_title, "field 'subHead_menu2_title'", TextView.class);
    target.subHead_menu3_title = Utils.findRequiredViewAsType(source, R.id.subHead_menu3_title, "field 'subHead_menu3_title'", TextView.class);
    // Only the reference is stored here; no adapter or layout manager is set.
    target.recyclerAll = Utils.findRequiredViewAsType(source, R.id.recycler_all, "field 'recyclerAll'", RecyclerView.class);
    // The three sub-header triangles pair by number with the three sub-header titles above.
    target.subHead_menu1_triangle = Utils.findRequiredViewAsType(source, R.id.subHead_menu1_triangle, "field 'subHead_menu1_triangle'", TriangleView.class);
    target.subHead_menu2_triangle = Utils.findRequiredViewAsType(source, R.id.subHead_menu2_triangle, "field 'subHead_menu2_triangle'", TriangleView.class);
    target.subHead_menu3_triangle = Utils.findRequiredViewAsType(source, R.id.subHead_menu3_triangle, "field 'subHead_menu3_triangle'", TriangleView.class);
    target.llSceneIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.ll_scene_indicator_layout, "field 'llSceneIndicatorLayout'", LinearLayout.class);
    // Once this line completes, every field set above is non-null, because a required lookup
    // either returns a view or throws.
    target.clChangedProfileDesc = Utils.findRequiredViewAsType(source, R.id.cl_changed_profile_desc, "field 'clChangedProfileDesc'", ConstraintLayout.class);
  }

  /**
   * Undoes the constructor: it clears each field the constructor set and then calls the
   * superclass.
   */
  @Override
  public void unbind() {
    NewMainActivity target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity; the local copy
    // is used for the rest of the method.
    this.target = null;

    // Each field set in the constructor is reset here in the same order. A field added to the
    // constructor but not here would keep its view after unbind().
    target.clMainLayout = null;
    target.clMainFuncLayout = null;
    target.clShadow = null;
    target.svMenu = null;
    target.headbar_RelativeLayout = null;
    target.headbar_image = null;
    target.btnChannel = null;
    target.tvNowChannel = null;
    target.llTitleLayout = null;
    target.headBarTitle = null;
    target.headBarIcon = null;
    target.connectImage = null;
    target.scanIndicator = null;
    target.btnAddDevice = null;
    target.line1 = null;
    target.line3 = null;
    target.line4 = null;
    target.line5 = null;
    target.versionLine = null;
    target.left_menu_reset_network = null;
    target.left_menu_import = null;
    target.left_menu_export = null;
    target.left_menu_autonomous_setup = null;
    target.left_menu_add_device = null;
    target.left_menu_group_setup = null;
    target.left_menu_switch_setup = null;
    target.left_menu_scene_setup = null;
    target.left_menu_reset = null;
    target.left_menu_logout = null;
    target.left_menu_login = null;
    target.left_menu11_RelativeLayout = null;
    target.left_menu_schedule_setup = null;
    target.left_menu_timer_setup = null;
    target.left_menu_service_setup = null;
    target.left_menu_sleep_wake = null;
    target.left_menu_circadian = null;
    target.left_menu_meal_time = null;
    target.left_menu_system_setup = null;
    target.left_menu_ez_beacon_config = null;
    target.left_menu_ez_config = null;
    target.left_menu_ez_group = null;
    target.left_menu_bic_cam = null;
    target.left_menu_mesh_network_setting = null;
    target.left_menu_vertical_market = null;
    target.left_menu_bic_server_setting = null;
    target.left_menu_lab_feature = null;
    target.left_menu_dev_debug = null;
    target.left_menu_unp_beacon = null;
    target.left_menu_unp_dfu = null;
    target.left_menu_reset_network_title = null;
    target.left_menu_import_title = null;
    target.left_menu5_title = null;
    target.left_add_device_title = null;
    target.left_menu_group_setup_title = null;
    target.left_menu_switch_setup_title = null;
    target.left_menu_scene_setup_title = null;
    target.left_menu_device_reset_title = null;
    target.left_menu11_title = null;
    target.left_menu_schedule_setup_title = null;
    target.left_menu_sleep_wake_title = null;
    target.left_menu_circadian_title = null;
    target.left_menu_meal_time_title = null;
    target.dimmingPager = null;
    target.subHead_menu1_title = null;
    target.subHead_menu2_title = null;
    target.subHead_menu3_title = null;
    target.recyclerAll = null;
    target.subHead_menu1_triangle = null;
    target.subHead_menu2_triangle = null;
    target.subHead_menu3_triangle = null;
    target.llSceneIndicatorLayout = null;
    target.clChangedProfileDesc = null;

    // The superclass runs only after this class's fields are cleared, the reverse of the
    // constructor, where the superclass ran first.
    super.unbind();
  }
}
