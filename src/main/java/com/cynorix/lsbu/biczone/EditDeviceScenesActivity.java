/*
 * Hosts EditDeviceScenesFragment as the whole content of the activity, passing the launching
 * intent's extras on as the fragment's arguments.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditDeviceScenesActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();
    private EditDeviceScenesFragment editDeviceScenesFragment;

    @Override
    protected void findView() {
        // If the fragment manager already holds this fragment in android.R.id.content, as after
        // the activity is recreated, it is reused so that no second copy is stacked on top.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditDeviceScenesFragment) {
            editDeviceScenesFragment = (EditDeviceScenesFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editDeviceScenesFragment = new EditDeviceScenesFragment();
        // When the intent carries no extras, getExtras returns null and the fragment gets no
        // arguments.
        editDeviceScenesFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editDeviceScenesFragment).commit();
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
        return R.layout.activity_edit_device_scenes;
    }

}
