/*
 * Hosts ScenesScheduleFragment in the frame_scenes_schedule container, adding it in findView only
 * if one isn't already there. reloadSceneSchedules lets callers ask that fragment to reload its
 * list, while the other lifecycle hooks only log.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class ScenesScheduleActivity extends BaseActivity {

    private ScenesScheduleFragment scenesScheduleFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        configureAndShowScenesSchedule();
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
    protected void unlockScreen() {}

    protected int getLayoutId() {
        return R.layout.activity_scenes_schedule;
    }

    @Override
    protected void initView() {

    }

    private void configureAndShowScenesSchedule() {
        // Reuse the ScenesScheduleFragment if present, otherwise add it to the frame_scenes_schedule container
        scenesScheduleFragment = (ScenesScheduleFragment) getSupportFragmentManager().findFragmentById(R.id.frame_scenes_schedule);
        // After the activity is recreated, the fragment manager restores the fragment, so this
        // check avoids adding a second copy.
        if (scenesScheduleFragment == null) {
            scenesScheduleFragment = new ScenesScheduleFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_scenes_schedule, scenesScheduleFragment)
                    .commit();
        }

    }

    protected void reloadSceneSchedules() {
        // Needs findView to have run and the fragment's view to exist, because showSceneSchedules
        // uses the DAO and adapter set up in the fragment's onCreateView.
        scenesScheduleFragment.showSceneSchedules();
    }

}
