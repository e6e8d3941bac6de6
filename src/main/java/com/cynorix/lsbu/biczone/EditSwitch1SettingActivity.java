/*
 * Hosts EditSwitch1SettingFragment directly in the activity's content root and passes it the
 * launching intent's extras as arguments. After recreation, such as a rotation, it reuses the
 * fragment the manager restored instead of adding a second copy.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditSwitch1SettingActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();

    private EditSwitch1SettingFragment editSwitchSettingFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_switch_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        // instanceof is false for null, so on first launch this falls through and creates a
        // fragment.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditSwitch1SettingFragment) {
            // Reuse the fragment that the fragment manager restored.
            editSwitchSettingFragment = (EditSwitch1SettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editSwitchSettingFragment = new EditSwitch1SettingFragment();
        // If the intent has no extras, the fragment starts with null arguments.
        editSwitchSettingFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editSwitchSettingFragment).commit();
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
