/*
 * Activity shell that shows a LightLcFragment in the frame_light_lc container; its other lifecycle
 * hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class LightLcActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private LightLcFragment lightLcFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light_lc;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowLightLc();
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
     * The fragment is created only when the container is empty, so a restored fragment is kept
     * after recreation. The starting intent's extras become its arguments, and when getExtras
     * returns null the fragment gets no arguments.
     */
    private void configureAndShowLightLc() {
        if ((lightLcFragment = (LightLcFragment) getSupportFragmentManager().findFragmentById(R.id.frame_light_lc)) == null) {
            lightLcFragment = new LightLcFragment();
            lightLcFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_light_lc, lightLcFragment).commit();
        }
    }
}
