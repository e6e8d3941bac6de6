/*
 * Hosts the TruBlu switch setting fragment inside a BaseActivity. The layout comes from
 * getLayoutId, and findView adds the fragment to its frame, passing the launching intent's extras
 * as its arguments. The lock, unlock and initView hooks do nothing here, and resumeAction only
 * logs.
 */
package com.cynorix.lsbu.biczone.thirdparty.mcwong;

import com.cynorix.lsbu.biczone.BaseActivity;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class TruBluSwitchSettingActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    private TruBluSwitchSettingFragment truBluSwitchSettingFragment;

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tru_blu_switch_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowTruBluSwitchSetting();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    private void configureAndShowTruBluSwitchSetting() {
        // The fragment is looked up in the frame first, so one the manager already holds is reused
        // and a second copy is not added over it.
        truBluSwitchSettingFragment = (TruBluSwitchSettingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_tru_blu_switch_setting);
        if (truBluSwitchSettingFragment == null) {
            // Create TruBluSwitchSettingFragment
            truBluSwitchSettingFragment = TruBluSwitchSettingFragment.newInstance();
            // Arguments are set before the add transaction commits, while the fragment is not yet
            // attached.
            truBluSwitchSettingFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_tru_blu_switch_setting, truBluSwitchSettingFragment).commit();
        }

    }


}
