/*
 * Hosts the scene schedule editing fragment, places it in the window's content container and
 * passes it the intent extras; the other lifecycle hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditScenesScheduleActivity extends BaseActivity {
    private String                                  TAG                 = getClass().getSimpleName();
    private EditScenesScheduleFragment editScenesScheduleFragment;

    @Override
    protected void findView() {
        // A recreated activity already has the fragment in android.R.id.content, so it is reused
        // instead of adding a second one; that id is the platform's content container, not an id
        // from activity_edit_scenes_schedule.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditScenesScheduleFragment) {
            editScenesScheduleFragment = (EditScenesScheduleFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editScenesScheduleFragment = new EditScenesScheduleFragment();
        // Only a newly created fragment takes the intent extras as arguments.
        editScenesScheduleFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editScenesScheduleFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_scenes_schedule;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        GlobalClass.myLoge(TAG, "onDestroy");
        super.onDestroy();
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
}
