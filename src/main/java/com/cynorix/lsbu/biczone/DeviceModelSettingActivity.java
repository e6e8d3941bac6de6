/*
 * Hosts the device model setting screen by placing a DeviceModelSettingFragment in the
 * frame_device_model_setting container. The launching intent's extras are passed to the fragment
 * as its arguments. Of the overridden hooks, only findView does any work; resumeAction and
 * lockScreen only log.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class DeviceModelSettingActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private DeviceModelSettingFragment deviceModelSettingFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_model_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowDeviceModelSetting();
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

    /**
     * Adds a new fragment only when the container is empty, so a fragment the manager restored is
     * reused rather than duplicated.
     */
    private void configureAndShowDeviceModelSetting() {
        // The cast assumes anything in this container is a DeviceModelSettingFragment.
        deviceModelSettingFragment = (DeviceModelSettingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_device_model_setting);
        if (deviceModelSettingFragment == null) {
            deviceModelSettingFragment = new DeviceModelSettingFragment();
            deviceModelSettingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_device_model_setting, deviceModelSettingFragment).commit();
        }
    }
}
