/*
 * Shows the switch settings screen by hosting a single SwitchSettingMainFragment in its frame
 * container. BaseActivity calls findView, which adds that fragment only when the container is
 * still empty; the other lifecycle hooks only log.
 */
package com.cynorix.lsbu.biczone;

import androidx.fragment.app.FragmentManager;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class SwitchSettingMainActivity extends BaseActivity {
    private SwitchSettingMainFragment switchSettingMainFragment;
    /**
     * Log tag built from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_setting_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowScenesSetting();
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

    /**
     * Looks in the container first, so a fragment that the FragmentManager already restored after
     * recreation is reused and no second copy is stacked on top.
     */
    private void configureAndShowScenesSetting() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switchSettingMainFragment = (SwitchSettingMainFragment) fragmentManager.findFragmentById(R.id.frame_switch_setting_main);
        if (switchSettingMainFragment == null) {
            switchSettingMainFragment = new SwitchSettingMainFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.frame_switch_setting_main, switchSettingMainFragment)
                    .commit();
        }
    }


}
