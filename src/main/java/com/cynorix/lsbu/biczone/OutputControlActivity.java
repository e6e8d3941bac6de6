/*
 * Hosts an OutputControlFragment in the window's content area and passes it the launching Intent's
 * extras, leaving the base activity's other hooks empty.
 */
package com.cynorix.lsbu.biczone;

public class OutputControlActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private String TAG = getClass().getSimpleName();

    private OutputControlFragment outputControlFragment;

    @Override
    protected void findView() {
        // On recreation the fragment manager may already hold the fragment, and adding another
        // would stack a duplicate.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OutputControlFragment) {
            // Reuse the fragment that the fragment manager restored.
            outputControlFragment = (OutputControlFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        outputControlFragment = new OutputControlFragment();
        // Arguments are set before the commit; if the extras are null, the fragment gets no
        // arguments.
        outputControlFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, outputControlFragment).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_output_control;
    }
}
