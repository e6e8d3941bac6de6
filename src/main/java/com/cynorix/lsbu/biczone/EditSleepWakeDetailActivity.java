/*
 * Hosts the sleep/wake detail editing fragment in its frame. It creates the fragment, with the
 * intent's extras as arguments, only when none is already there; the other hooks and the click
 * handler have empty bodies.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;

public class EditSleepWakeDetailActivity extends BaseActivity implements View.OnClickListener {
    private String         TAG                    = this.getClass().getSimpleName();
    private EditSleepWakeDetailFragment editSleepWakeDetailFragment;

    @Override
    protected void resumeAction() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sleep_wake_detail;
    }

    @Override
    protected void findView() {
        // The cast assumes any fragment found in this frame is of this type; on a fresh start the
        // lookup returns null.
        editSleepWakeDetailFragment = (EditSleepWakeDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_edit_sleep_wake_detail);
        // A non-null result means the fragment was restored along with the activity, so adding it
        // again would duplicate it.
        if (editSleepWakeDetailFragment==null) {
            editSleepWakeDetailFragment = new EditSleepWakeDetailFragment();
            editSleepWakeDetailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_edit_sleep_wake_detail, editSleepWakeDetailFragment)
                    .commit();
        }
    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    public void onClick(View view) {

    }
}
