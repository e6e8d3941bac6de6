/*
 * Connects EditMultiGroupScenesSettingFragment's view fields to the views in an inflated layout
 * and disconnects them again. The constructor finds each view by id under the given root view and
 * assigns it with the declared type. unbind nulls those same fields and refuses a second call. A
 * field added to one method needs a matching line in the other.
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

public class EditMultiGroupScenesSettingFragment_ViewBinding implements Unbinder {
    private EditMultiGroupScenesSettingFragment target;

    /**
     * All eleven lookups are required: a missing id or a view of another type throws an exception
     * that names the field from the given string.
     */
    public EditMultiGroupScenesSettingFragment_ViewBinding(EditMultiGroupScenesSettingFragment target, View source) {
        this.target = target;

        target.navi_leftbtn_backarrow = Utils.findRequiredViewAsType(source, R.id
                .navi_leftbtn_backarrow, "field 'navi_leftbtn_backarrow'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);

        target.etSceneName = Utils.findRequiredViewAsType(source, R.id.et_scene_name,
                "field 'etSceneName'", EditText.class);

        target.ivSceneImg = Utils.findRequiredViewAsType(source, R.id.iv_scene_img,
                "field 'ivSceneImg'", CircleImageView.class);
        // btnAddNew is bound as a ConstraintLayout, not a Button, so the fragment can only treat
        // it as a layout.
        target.btnAddNew = Utils.findRequiredViewAsType(source, R.id.btn_add_new,
                "field 'btnAddNew'", ConstraintLayout.class);
        target.tvAddGroup = Utils.findRequiredViewAsType(source, R.id.tv_add_group,
                "field 'tvAddGroup'", TextView.class);
        target.svSceneGroup = Utils.findRequiredViewAsType(source, R.id.sv_scene_group,
                "field 'svSceneGroup'", ScrollView.class);
        target.rvGroupSceneList = Utils.findRequiredViewAsType(source, R.id.rv_group_scene_list,
                "field 'rvGroupSceneList'", RecyclerView.class);


        target.btnSaveScene = Utils.findRequiredViewAsType(source, R.id.btn_save_scene,
                "field 'btnSaveScene'", Button.class);
        target.btnDelScene = Utils.findRequiredViewAsType(source, R.id.btn_del_scene,
                "field 'btnDelScene'", Button.class);
    }

    @Override
    public void unbind() {
        EditMultiGroupScenesSettingFragment target = this.target;
        // target is cleared before the fields, so calling unbind twice throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Drops the fragment's references to its views so they are not held after unbinding.
        target.navi_leftbtn_backarrow = null;
        target.tvTitle = null;
        target.btnBack = null;

        target.etSceneName = null;

        target.ivSceneImg = null;
        target.btnAddNew = null;
        target.tvAddGroup = null;
        target.svSceneGroup = null;
        target.rvGroupSceneList = null;

        target.btnSaveScene = null;
        target.btnDelScene = null;
    }
}
