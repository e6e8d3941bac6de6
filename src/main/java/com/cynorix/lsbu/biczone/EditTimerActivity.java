/*
 * Hosts EditTimerFragment inside android.R.id.content and routes picture results to it. findView
 * reuses a fragment the fragment manager restored, or else adds a new one carrying the intent
 * extras as arguments. onActivityResult then hands the camera or gallery outcome to that
 * fragment's urlToBitmap, so findView must have run before any result arrives.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;
import com.cynorix.lsbu.biczone.utils.Utils;

public class EditTimerActivity extends BaseActivity {
    /**
     * Set by findView and read by onActivityResult, which forwards chosen pictures to it.
     */
    private EditTimerFragment editTimerFragment;


    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        // Checking for a restored fragment first keeps a recreated activity from stacking a second
        // fragment over the one the fragment manager brought back.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof EditTimerFragment) {
            editTimerFragment = (EditTimerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        editTimerFragment = new EditTimerFragment();
        // With no extras the bundle is null and the fragment gets null arguments.
        Bundle bundle = getIntent().getExtras();
        editTimerFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().add(android.R.id.content, editTimerFragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_timer;
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1305: photo taken with the camera, 1306: photo picked from the gallery
        if (requestCode == Utils.REQUEST_CODE_TIMER_CAMERA) {
            // The camera branch reads the result from photoURI instead of data, so urlToBitmap
            // gets null and nothing is done when the capture was cancelled or photoURI is null.
            if (resultCode == RESULT_OK && photoURI != null)
                editTimerFragment.urlToBitmap(null);
        } else if (requestCode == Utils.REQUEST_CODE_TIMER_ALBUM) {
            // Without a result intent there is no Uri to load, so the method returns without
            // calling super.
            if (data == null) {
                return;
            }
            // Any exception from reading the Uri or from urlToBitmap is only printed, and the
            // result is dropped.
            try {
                Uri uri = data.getData();
                editTimerFragment.urlToBitmap(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Request codes other than the two picture codes go to the superclass handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
