/*
 * Hosts a DfuUnprovisionFragment in the frame_dfu_unprovision container of the
 * activity_dfu_unprovision layout. findView adds the fragment only when the container is empty,
 * and passes the intent's extras to it. The other lifecycle hooks do nothing here.
 */
package com.cynorix.lsbu.biczone;

public class DfuUnprovisionActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();

    private DfuUnprovisionFragment dfuUnprovisionFragment;

    @Override
    protected void findView() {
        dfuUnprovisionFragment = (DfuUnprovisionFragment) getSupportFragmentManager().findFragmentById(R.id.frame_dfu_unprovision);
        // A fragment already in the container is reused, for example one the FragmentManager
        // restored, so a second copy is not added.
        if (dfuUnprovisionFragment == null) {
            dfuUnprovisionFragment = new DfuUnprovisionFragment();
            // The intent's extras become the fragment's arguments.
            dfuUnprovisionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_dfu_unprovision, dfuUnprovisionFragment).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dfu_unprovision;
    }

    @Override
    protected void initView() {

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
}
