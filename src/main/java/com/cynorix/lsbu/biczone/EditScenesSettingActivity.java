/*
 * Hosts the scene setting fragment in the window's content container, reusing it when present, and
 * sends photo results back to it. Request code 1303 is a camera capture and 1304 a gallery pick;
 * any other code goes to the superclass.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.net.Uri;

import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class EditScenesSettingActivity extends BaseActivity {
    private String                                  TAG                 = getClass().getSimpleName();
    private EditScenesSettingFragment editScenesSettingFragment;

    @Override
    protected void findView() {
        // Binds this activity's ButterKnife-annotated members before the fragment is looked up or
        // created.
        ButterKnife.bind(this);
        // A recreated activity already has the fragment in android.R.id.content; reusing it avoids
        // adding a second copy, and only a newly created one takes the intent extras.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditScenesSettingFragment) {
            editScenesSettingFragment = (EditScenesSettingFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editScenesSettingFragment = new EditScenesSettingFragment();
        editScenesSettingFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editScenesSettingFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_scenes_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both photo branches use editScenesSettingFragment, which only findView assigns.
        GlobalClass.myLoge(TAG, "requestCode:" + requestCode);
        // The returned intent is not read here. The photo is processed only when the capture
        // succeeded and photoURI is non-null.
        if (requestCode == 1303) { // take photo
            GlobalClass.myLoge(TAG, "photoURI:" + (photoURI != null ? photoURI.getPath() : null));
            if (resultCode == RESULT_OK && photoURI != null) {
                editScenesSettingFragment.urlToBitmap(null);
            }
        } else if (requestCode == 1304) { // select photo
            // A cancelled pick returns no intent and ends here.
            if (intent == null) {
                return;
            }
            // Failures from reading the Uri or in the fragment's conversion are caught and
            // printed, so the activity keeps running.
            try {
                Uri selectImageContent = intent.getData();
                editScenesSettingFragment.urlToBitmap(selectImageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
