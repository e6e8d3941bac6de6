/*
 * Binds the views of the scene-editing fragment's layout to its fields and later releases them.
 * The constructor looks up each view by id inside the given root view and stores it on the
 * fragment. unbind clears the same fields and the stored fragment reference. Binding must happen
 * after the layout is inflated, and unbind may be called only once per binding object.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynorix.lsbu.biczone.view.CircleImageView;

public class EditScenesSettingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private EditScenesSettingFragment target;

  public EditScenesSettingFragment_ViewBinding(EditScenesSettingFragment target, View source) {
    this.target = target;

    // Each lookup checks both presence and type. Butterknife throws an exception, using the quoted
    // field description in its message, if the id is absent from source or the view is not of the
    // given class.
    target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id.navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.etSceneName = Utils.findRequiredViewAsType(source, R.id.et_scene_name, "field 'etSceneName'", EditText.class);
    // The view under this id must be the app's own CircleImageView, so a plain ImageView there
    // would fail the type check.
    target.ivSceneImg = Utils.findRequiredViewAsType(source, R.id.iv_scene_img, "field 'ivSceneImg'", CircleImageView.class);
    target.rlTransitionTimeLayout = Utils.findRequiredViewAsType(source, R.id.rlTransitionTimeLayout, "field 'rlTransitionTimeLayout'", ConstraintLayout.class);
    target.tvTransitionTime = Utils.findRequiredViewAsType(source, R.id.tv_transition_time, "field 'tvTransitionTime'", TextView.class);
    target.rlAddGroupLayout = Utils.findRequiredViewAsType(source, R.id.rlAddGroupLayout, "field 'rlAddGroupLayout'", ConstraintLayout.class);
    target.tvAddGroup = Utils.findRequiredViewAsType(source, R.id.tv_add_group, "field 'tvAddGroup'", TextView.class);
    target.svSceneGroup = Utils.findRequiredViewAsType(source, R.id.sv_scene_group, "field 'svSceneGroup'", ScrollView.class);
    target.rvGroupSceneList = Utils.findRequiredViewAsType(source, R.id.rv_group_scene_list, "field 'rvGroupSceneList'", RecyclerView.class);
    target.btnSaveScene = Utils.findRequiredViewAsType(source, R.id.btn_save_scene, "field 'btnSaveScene'", Button.class);
    target.btnDelScene = Utils.findRequiredViewAsType(source, R.id.btn_del_scene, "field 'btnDelScene'", Button.class);
  }

  @Override
  public void unbind() {
    EditScenesSettingFragment target = this.target;
    // The field is copied to a local and nulled before the views are cleared. A repeated call
    // therefore throws instead of writing again to a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navi_leftbtn_backarrow = null;
    target.tvTitle = null;
    target.btnBack = null;
    target.etSceneName = null;
    target.ivSceneImg = null;
    target.rlTransitionTimeLayout = null;
    target.tvTransitionTime = null;
    target.rlAddGroupLayout = null;
    target.tvAddGroup = null;
    target.svSceneGroup = null;
    target.rvGroupSceneList = null;
    target.btnSaveScene = null;
    target.btnDelScene = null;
  }
}
