/*
 * Hosts EditDtaSmartSwitchSettingFragment as the activity's whole content, handing it the
 * launching intent's extras as arguments. The activity itself only logs on resume and on lock.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditDtaSmartSwitchSettingActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    private EditDtaSmartSwitchSettingFragment editDtaSmartSwitchSettingFragment;

    @Override
    protected void findView() {
        // Reusing a fragment already placed in android.R.id.content keeps a recreated activity
        // from adding a duplicate.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditDtaSmartSwitchSettingFragment) {
            editDtaSmartSwitchSettingFragment = (EditDtaSmartSwitchSettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editDtaSmartSwitchSettingFragment = new EditDtaSmartSwitchSettingFragment();
        editDtaSmartSwitchSettingFragment.setArguments(getIntent().getExtras());
        // commit only schedules the transaction, so the fragment is attached asynchronously, after
        // findView has returned.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editDtaSmartSwitchSettingFragment).commit();
    }


    @Override
    protected void initView() {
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

    @Override
    protected int getLayoutId() {
        // The fragment goes into android.R.id.content, not into a view declared by this layout.
        return R.layout.activity_edit_dta_smart_switch_setting;
    }

}
