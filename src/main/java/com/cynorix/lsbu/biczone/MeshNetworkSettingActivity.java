/*
 * Hosts the mesh network settings fragment inside this activity's frame. findView creates the
 * fragment once, passing the launching intent's extras along as its arguments; the lock, unlock
 * and resume hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class MeshNetworkSettingActivity extends BaseActivity {
    private MeshNetworkSettingFragment meshNetworkSettingFragment;
    private String TAG = this.getClass().getSimpleName();


    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowMeshNetworkSetting();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG,"lockScreen");
    }

    private void configureAndShowMeshNetworkSetting() {
        // A fragment already in the frame is reused, for example one the fragment manager restored
        // after the activity was recreated, so a second copy is not stacked on top.
        meshNetworkSettingFragment = (MeshNetworkSettingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_mesh_network_setting);
        if (meshNetworkSettingFragment == null) {
            meshNetworkSettingFragment = new MeshNetworkSettingFragment();
            // The fragment reads keys such as mAddress, setToRemoteDevice and mHalfViewMode from
            // its arguments, so the intent must carry them under those names.
            meshNetworkSettingFragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_mesh_network_setting, meshNetworkSettingFragment).commit();
        }
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mesh_network_setting;
    }

}
