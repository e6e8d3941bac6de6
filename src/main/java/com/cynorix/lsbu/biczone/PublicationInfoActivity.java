/*
 * Shows the publication info screen by placing a PublicationInfoFragment into the
 * frame_publication_info container of its layout, handing it the extras of the intent that started
 * the activity. The lifecycle hooks required by BaseActivity are empty or only log; findView is
 * where the fragment is attached.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class PublicationInfoActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();

    private PublicationInfoFragment publicationInfoFragment;

    // ========================================================================
    //   Event Handler
    // ========================================================================
    @Override
    protected int getLayoutId() {
        return R.layout.activity_publication_info;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findView() {
        this.configureAndShowPublicationInfo();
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

    // ========================================================================
    //   Other methods
    // ========================================================================
    private void configureAndShowPublicationInfo() {
        // Looks for a fragment already in the container, as when the FragmentManager has restored
        // one after the activity was recreated, so that a second copy is not stacked on top.
        this.publicationInfoFragment = (PublicationInfoFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_publication_info);

        if (this.publicationInfoFragment == null) {
            this.publicationInfoFragment = new PublicationInfoFragment();
            // The intent's extras become the fragment's arguments; getExtras gives null if the
            // intent carried none, and then the fragment has no arguments.
            this.publicationInfoFragment.setArguments(this.getIntent().getExtras());

            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_publication_info, this.publicationInfoFragment)
                    .commit();
        }
    }
}
