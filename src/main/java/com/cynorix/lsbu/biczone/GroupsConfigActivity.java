/*
 * Hosts a GroupsConfigFragment in one of two places, chosen by the boolean extra canEdit. When it
 * is true the fragment goes in the content area, and otherwise in the frame_group_config
 * container. In both cases the fragment receives the intent extras as arguments and is added only
 * if no fragment is already in that place, so recreation does not add a duplicate. The other
 * BaseActivity hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class GroupsConfigActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private GroupsConfigFragment groupsConfigFragment;

    @Override
    protected void onDestroy() {
        // Clears the inherited myActivity reference before the base teardown runs.
        myActivity = null;
        super.onDestroy();
    }

    @Override
    protected void findView() {
        // A missing extra counts as false, so the frame container path is the default.
        boolean isCanEdit = getIntent().getBooleanExtra("canEdit", false);
        GlobalClass.myLoge(TAG, "isCanEdit:" + isCanEdit);
        if (isCanEdit) {
            // The fragment is built even when one already exists and is then dropped; only the
            // presence check below decides whether it is added.
            GroupsConfigFragment fragment = new GroupsConfigFragment();
            fragment.setArguments(getIntent().getExtras());
            if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            }
        } else {
            configureAndShowGroupConfig();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_groups_config;
    }
    
    @Override
    public void onClick(View v) {
    }


    private void configureAndShowGroupConfig() {
        // Reuses a fragment already in the frame, such as one the fragment manager restored after
        // recreation.
        groupsConfigFragment = (GroupsConfigFragment) getSupportFragmentManager().findFragmentById(R.id.frame_group_config);

        if (groupsConfigFragment == null) {
            groupsConfigFragment = new GroupsConfigFragment();
            groupsConfigFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_group_config, groupsConfigFragment).commit();
        }
    }

}
