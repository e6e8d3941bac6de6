/*
 * Hosts the group schedule editing fragment in the activity's content view and passes the
 * launching intent's extras to it as arguments.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditGroupScheduleActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private EditGroupScheduleFragment editGroupScheduleFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_group_schedule;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        // After re-creation the fragment manager has already re-added the fragment, so adding a
        // new one would stack two copies.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditGroupScheduleFragment) {
            // Reuse the fragment that the fragment manager restored.
            editGroupScheduleFragment = (EditGroupScheduleFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editGroupScheduleFragment = new EditGroupScheduleFragment();
        // The extras become the fragment's arguments; getExtras gives null when the intent has
        // none.
        editGroupScheduleFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editGroupScheduleFragment).commit();
    }

    /**
     * lockScreen and resumeAction only log; unlockScreen and initView do nothing.
     */
    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG,"lockScreen");
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    @Override
    protected void onDestroy() {
        GlobalClass.myLoge(TAG,"onDestroy");
        super.onDestroy();
    }
}
