package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * 6鍵無線開關編輯設定
 */
public class EditSwitch6SettingActivity extends BaseActivity {

    private EditSwitch6SettingFragment editSwitch6SettingFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditSwitch6SettingFragment) {
            // Reuse the fragment that the fragment manager restored.
            editSwitch6SettingFragment = (EditSwitch6SettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        // Unless one was restored, a new fragment is built and gets the launching intent's extras as
        // arguments; with no extras its arguments are null.
        editSwitch6SettingFragment = new EditSwitch6SettingFragment();

        Bundle bundle = getIntent().getExtras();
        editSwitch6SettingFragment.setArguments(bundle);

        // Added to android.R.id.content, so it is placed in the window's content root, not inside
        // activity_edit_switch_setting.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editSwitch6SettingFragment).commit();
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
