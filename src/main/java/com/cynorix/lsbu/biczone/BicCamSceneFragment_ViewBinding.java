/*
 * Looks up four views by ID in the inflated layout and assigns them to the fragment's bound
 * fields. findRequiredViewAsType throws if a view is missing or has the wrong type. unbind clears
 * the fields so the fragment stops holding the views after teardown.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class BicCamSceneFragment_ViewBinding implements Unbinder {
    private BicCamSceneFragment target;

    public BicCamSceneFragment_ViewBinding(BicCamSceneFragment target, View source) {
        this.target = target;

        target.rlSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search_View, "field 'rlSearchView'", RelativeLayout.class);
        target.svScene = Utils.findRequiredViewAsType(source, R.id.sv_scene, "field 'svScene'", SearchView.class);
        target.srlSceneInfo = Utils.findRequiredViewAsType(source, R.id.srl_scene_info, "field 'srlSceneInfo'", SwipeRefreshLayout.class);
        target.rvSceneInfoList = Utils.findRequiredViewAsType(source, R.id.rv_scene_info_list, "field 'rvSceneInfoList'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        BicCamSceneFragment target = this.target;
        // A second unbind call fails because the target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlSearchView = null;
        target.svScene = null;
        target.srlSceneInfo = null;
        target.rvSceneInfoList = null;
    }
}
