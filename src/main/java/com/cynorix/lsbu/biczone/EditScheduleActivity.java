/*
 * Hosts the schedule-editing fragment and passes the launching intent's extras to it as arguments;
 * the other lifecycle hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditScheduleActivity extends BaseActivity {
    private String         TAG                = this.getClass().getSimpleName();
    private EditScheduleFragment editScheduleFragment;

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_schedule;
    }

    @Override
    protected void findView() {
        // After recreation the fragment manager has already restored the fragment into the content
        // root, so reusing it here avoids stacking a second copy on top.
        Object restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof EditScheduleFragment) {
            editScheduleFragment = (EditScheduleFragment) restored;
            return;
        }
        editScheduleFragment = new EditScheduleFragment();
        // getExtras returns null when the intent carried no extras, and the fragment then receives
        // null arguments.
        editScheduleFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, editScheduleFragment)
                .commit();
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void initView() { }

    @Override
    protected void unlockScreen() { }

    @Override
    protected void onDestroy() {
        GlobalClass.myLoge(TAG, "onDestroy");
        super.onDestroy();
    }
}
