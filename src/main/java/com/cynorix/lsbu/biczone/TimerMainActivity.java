/*
 * Shows the timer screen by hosting a TimerMainFragment, and passes photos picked for a timer to
 * that fragment. findView adds the fragment when the container is empty. onActivityResult sends
 * the camera result or the chosen album image to the fragment's urlToBitmap, and reloadTimerInfo
 * asks the fragment to redraw its timer data.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

public class TimerMainActivity extends BaseActivity {
    private TimerMainFragment timerMainFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer_main;
    }

    @Override
    protected void initView() {
        GlobalClass.myLoge(TAG, "init");
    }

    @Override
    protected void findView() {
        configureAndShowTimerMain();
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
     * Neither photo branch checks resultCode. For the camera, urlToBitmap gets null and is called
     * only while photoURI is set; for the album, it gets the picked Uri. Any other request code
     * goes to the parent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1305: camera photo, 1306: photo picked from local files
        if (requestCode == Utils.REQUEST_CODE_TIMER_CAMERA) {
            if (photoURI != null) {
                timerMainFragment.urlToBitmap(null);
            }
        } else if (requestCode == Utils.REQUEST_CODE_TIMER_ALBUM) {
            // A cancelled pick can return no Intent, and then nothing is passed on.
            if (data == null) return;
            try {
                Uri uri = data.getData();
                timerMainFragment.urlToBitmap(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void configureAndShowTimerMain() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        timerMainFragment = (TimerMainFragment) fragmentManager.findFragmentById(R.id.frame_timer_main);

        if (timerMainFragment == null) {
            timerMainFragment = new TimerMainFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.frame_timer_main, timerMainFragment)
                    .commit();
        }
    }


    /**
     * Depends on findView having already set timerMainFragment.
     */
    protected void reloadTimerInfo() {
        timerMainFragment.showTimerInfo();
    }


}
