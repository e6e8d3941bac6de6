/*
 * Hosts SensorCadenceSettingFragment in a bare BaseActivity shell. The intent extras are passed
 * through as the fragment's arguments. Most lifecycle hooks are empty or only log.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class SensorCadenceSettingActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    private SensorCadenceSettingFragment sensorCadenceSettingFragment;

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        // Runs the fragment setup from the findView hook.
        configureAndShowSensorCadenceSetting();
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

    private void configureAndShowSensorCadenceSetting() {

        // A fragment already present in the container is reused, so re-creation of the activity
        // does not add a second copy.
        sensorCadenceSettingFragment = (SensorCadenceSettingFragment) this.getSupportFragmentManager().findFragmentById(R.id.frame_sensor_cadence_setting);
        if (sensorCadenceSettingFragment == null) {
            sensorCadenceSettingFragment = new SensorCadenceSettingFragment();
            // The fragment receives this activity's intent extras unchanged as its arguments.
            sensorCadenceSettingFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.frame_sensor_cadence_setting, sensorCadenceSettingFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout has to contain frame_sensor_cadence_setting, which
        // configureAndShowSensorCadenceSetting fills.
        return R.layout.activity_sensor_cadence_setting;
    }

}
