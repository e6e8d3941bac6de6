/*
 * Hosts the schedule list screen: BaseActivity's hooks supply the layout and, in findView, attach
 * a ScheduleListFragment to its frame. The remaining hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class ScheduleListActivity extends BaseActivity {

    private ScheduleListFragment scheduleListFragment;

    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        configureAndShowScheduleList();
    }

    @Override
    protected void initView() {
        GlobalClass.myLoge(TAG,"init");
    }

    @Override
    protected void onDestroy(){
        GlobalClass.myLoge(TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG,"lockScreen");
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_list;
    }

    /**
     * Looking up the frame first means a fragment the fragment manager restored after recreation
     * is reused rather than a second one being added. The intent extras become the new fragment's
     * arguments.
     */
    private void configureAndShowScheduleList() {
        scheduleListFragment = (ScheduleListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_schedule_list);
        if (scheduleListFragment == null) {
            scheduleListFragment = new ScheduleListFragment();
            scheduleListFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_schedule_list, scheduleListFragment).commit();
        }
    }
}
