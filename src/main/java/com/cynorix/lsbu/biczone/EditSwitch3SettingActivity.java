package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * 3鍵開關編輯設定Activity
 */
public class EditSwitch3SettingActivity extends BaseActivity {

    private EditSwitch3SettingFragment editSwitchSettingFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditSwitch3SettingFragment) {
            // Reuse the fragment that the fragment manager restored.
            editSwitchSettingFragment = (EditSwitch3SettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        // Unless one was restored, a new fragment is built and gets the launching intent's extras as
        // arguments; with no extras its arguments are null.
        editSwitchSettingFragment = new EditSwitch3SettingFragment();
        Bundle bundle = getIntent().getExtras();
        editSwitchSettingFragment.setArguments(bundle);

        // Added to android.R.id.content, so it is placed in the window's content root, not inside
        // activity_edit_switch_setting.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editSwitchSettingFragment).commit();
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
