package com.cynorix.lsbu.biczone;

import android.os.Bundle;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

/**
 * 虛擬開關編輯設定Activity
 */
public class EditVirtualSwitchSettingActivity extends BaseActivity {

    private EditVirtualSwitchSettingFragment editVirtualSwitchSettingFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_virtual_switch_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditVirtualSwitchSettingFragment) {
            // Reuse the fragment that the fragment manager restored.
            editVirtualSwitchSettingFragment = (EditVirtualSwitchSettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        // Unless one was restored, a new fragment is built and gets the launching intent's extras as
        // arguments; with no extras its arguments are null.
        editVirtualSwitchSettingFragment = new EditVirtualSwitchSettingFragment();
        Bundle bundle = getIntent().getExtras();
        editVirtualSwitchSettingFragment.setArguments(bundle);

        // Added to android.R.id.content, so it is placed in the window's content root, not inside
        // activity_edit_virtual_switch_setting.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editVirtualSwitchSettingFragment).commit();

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
