/*
 * Hosts SensorSettingFragment in a bare BaseActivity shell. The intent extras are passed through
 * as the fragment's arguments. The other lifecycle hooks are empty or only log.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class SensorSettingActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    private SensorSettingFragment sensorSettingFragment;

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        // Runs the fragment setup from the findView hook.
        configureAndShowSensorSetting();
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    private void configureAndShowSensorSetting() {

        // A fragment already in frame_sensor_setting is reused, which avoids stacking a duplicate
        // when the activity is re-created.
        sensorSettingFragment = (SensorSettingFragment) this.getSupportFragmentManager().findFragmentById(R.id.frame_sensor_setting);
        if (sensorSettingFragment == null) {
            sensorSettingFragment = new SensorSettingFragment();
            // The fragment receives this activity's intent extras unchanged as its arguments.
            sensorSettingFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.frame_sensor_setting, sensorSettingFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout has to supply the frame_sensor_setting container.
        return R.layout.activity_sensor_setting;
    }

}
