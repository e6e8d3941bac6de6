/*
 * Hosts the data acquisition settings screen as a single fragment inside the layout's frame, and
 * hands the launching intent's extras to that fragment as its arguments. findView, an override of
 * a base class hook, attaches the fragment only when the frame holds none yet. resumeAction and
 * lockScreen only log, and unlockScreen and initView do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class DataAcquisitionSettingActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private DataAcquisitionSettingFragment dataAcquisitionSettingFragment;
    @Override
    protected void findView() {
        configureAndShowSensorSetting();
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
    protected void unlockScreen() {

    }
    private void configureAndShowSensorSetting() {
        dataAcquisitionSettingFragment = (DataAcquisitionSettingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_data_acquisition_setting);
        // A fragment that is already in the frame, such as one restored after the activity is
        // recreated, is reused, so no duplicate is stacked over it.
        if (dataAcquisitionSettingFragment == null) {
            dataAcquisitionSettingFragment = new DataAcquisitionSettingFragment();
            dataAcquisitionSettingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_data_acquisition_setting, dataAcquisitionSettingFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_acquisition_setting;
    }

    @Override
    protected void initView() {
    }
}
