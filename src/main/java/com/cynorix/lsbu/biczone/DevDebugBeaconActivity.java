/*
 * Hosts the beacon debug fragment in the layout's frame and passes it the launching intent's
 * extras as arguments; every lifecycle hook here is empty.
 */
package com.cynorix.lsbu.biczone;

public class DevDebugBeaconActivity extends BaseActivity {
    private DevDebugBeaconFragment devDebugBeaconFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        devDebugBeaconFragment = (DevDebugBeaconFragment) getSupportFragmentManager().findFragmentById(R.id.frame_dev_debug_beacon);
        // The fragment is created and added only when the frame holds none, so a restored activity
        // keeps its existing fragment instead of stacking a second one.
        if (devDebugBeaconFragment == null) {
            devDebugBeaconFragment = new DevDebugBeaconFragment();
            devDebugBeaconFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_dev_debug_beacon, devDebugBeaconFragment).commit();
        }
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_debug_beacon;
    }

    @Override
    protected void initView() {

    }
}
