package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * Hosts DeviceScenesFragment in frame_device_scenes. The activity's intent extras become the
 * fragment's arguments.
 */
public class DeviceScenesActivity extends BaseActivity {
    private DeviceScenesFragment deviceScenesFragment;
    private String TAG = this.getClass().getSimpleName();

    @Override
    protected void initView() {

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

    @Override
    protected void findView() {
        // The fragment is looked up before one is created. After a recreation, the instance
        // restored by the fragment manager is reused and no second copy is added.
        configureAndShowDeviceScenes();
    }

    /**
     * This will ensure the DeviceScenes fragment in this activity is configured and ready for use
     */
    private void configureAndShowDeviceScenes() {
        // Get existing fragment if there is one
        deviceScenesFragment = (DeviceScenesFragment) getSupportFragmentManager().findFragmentById(R.id.frame_device_scenes);

        // If the fragment has not been created, create a new instance and display it
        if (deviceScenesFragment == null) {
            // Create a new instance
            deviceScenesFragment = new DeviceScenesFragment();

            // Set the arguments
            deviceScenesFragment.setArguments(getIntent().getExtras());

            // Show the fragment
            getSupportFragmentManager().beginTransaction().add(R.id.frame_device_scenes, deviceScenesFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_scenes;
    }
}
