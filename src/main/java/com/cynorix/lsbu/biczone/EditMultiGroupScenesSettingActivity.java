/*
 * Hosts the multi-group scene editing fragment in the activity's content view and hands it the
 * intent's extras as arguments.
 */
package com.cynorix.lsbu.biczone;

import butterknife.ButterKnife;

public class EditMultiGroupScenesSettingActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private EditMultiGroupScenesSettingFragment editMultiGroupScenesSettingFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_multi_group_scenes_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        // A fragment restored by the fragment manager is reused rather than added a second time.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditMultiGroupScenesSettingFragment) {
            editMultiGroupScenesSettingFragment = (EditMultiGroupScenesSettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            editMultiGroupScenesSettingFragment = new EditMultiGroupScenesSettingFragment();
            // The extras become the fragment's arguments; getExtras gives null when the intent has
            // none.
            editMultiGroupScenesSettingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, editMultiGroupScenesSettingFragment).commit();
        }
    }

    /**
     * The resume, lock and unlock hooks do nothing here.
     */
    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }
}
