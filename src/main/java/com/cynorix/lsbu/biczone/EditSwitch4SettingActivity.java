package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * 4鍵無線開關編輯設定 Activity
 */
public class EditSwitch4SettingActivity extends BaseActivity {

    private EditSwitch4SettingFragment editSwitch4SettingFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditSwitch4SettingFragment) {
            // Reuse the fragment that the fragment manager restored.
            editSwitch4SettingFragment = (EditSwitch4SettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        // Unless one was restored, a new fragment is built and gets the launching intent's extras as
        // arguments; with no extras its arguments are null.
        editSwitch4SettingFragment = new EditSwitch4SettingFragment();
        Bundle bundle = getIntent().getExtras();
        editSwitch4SettingFragment.setArguments(bundle);

        // Added to android.R.id.content, so it is placed in the window's content root, not inside
        // activity_edit_switch_setting.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editSwitch4SettingFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_switch_setting;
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
}
