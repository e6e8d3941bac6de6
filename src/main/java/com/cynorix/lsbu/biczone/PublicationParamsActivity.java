/*
 * Hosts a PublicationParamsFragment in the frame_publication_params container, passing on the
 * starting intent's extras as its arguments. Apart from findView, which attaches the fragment, the
 * BaseActivity hooks here either do nothing or only write a log line.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class PublicationParamsActivity extends BaseActivity {
    private String TAG = this.getClass().getSimpleName();

    private PublicationParamsFragment publicationParamsFragment;

    // ========================================================================
    //   Event Handler
    // ========================================================================
    @Override
    protected int getLayoutId() {
        return R.layout.activity_publication_params;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findView() {
        this.configureAndShowPublicationParams();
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
    private void configureAndShowPublicationParams() {
        // Reuses a fragment already in the container, such as one the FragmentManager restored
        // after recreation, so a new one is added only when none is found.
        this.publicationParamsFragment = (PublicationParamsFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.frame_publication_params);

        if (this.publicationParamsFragment == null) {
            this.publicationParamsFragment = new PublicationParamsFragment();
            // getExtras gives null when the intent carries no extras, and the fragment then has no
            // arguments.
            this.publicationParamsFragment.setArguments(this.getIntent().getExtras());

            // commit is asynchronous, so the fragment is attached on a later pass of the main
            // thread rather than before this method returns.
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_publication_params, this.publicationParamsFragment)
                    .commit();
        }
    }
}
