/*
 * Shows the energy information screen by placing a DeviceEnergyInfoFragment directly in the
 * window's content area. The launching intent's extras are passed to the fragment as its
 * arguments. Of the overridden hooks, only findView does any work; resumeAction and lockScreen
 * only log.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class DeviceEnergyInfoActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    private DeviceEnergyInfoFragment deviceEnergyInfoFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_energy_info;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        // Checking the content container first avoids stacking a second fragment on top of the one
        // the fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DeviceEnergyInfoFragment) {
            // Reuse the fragment that the fragment manager restored.
            deviceEnergyInfoFragment = (DeviceEnergyInfoFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        deviceEnergyInfoFragment = new DeviceEnergyInfoFragment();
        // The fragment reads its "unicastAddress" argument from these extras in getUnicastAddress.
        deviceEnergyInfoFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, deviceEnergyInfoFragment).commit();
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
}
