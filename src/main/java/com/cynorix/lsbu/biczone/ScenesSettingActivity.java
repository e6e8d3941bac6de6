package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.net.Uri;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class ScenesSettingActivity extends BaseActivity {

    private ScenesSettingFragment scenesSettingFragment;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        configureAndShowScenesSetting();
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
    protected void unlockScreen() {}

    protected int getLayoutId() {
        return R.layout.activity_scenes_setting;
    }

    @Override
    protected void initView() {

    }

    /**
     * After recreation the restored fragment is reused, so a second copy is never added to
     * frame_scenes_setting.
     */
    private void configureAndShowScenesSetting() {
        // Reuse the ScenesSettingFragment if present, otherwise add it to the frame_scenes_setting container
        scenesSettingFragment = (ScenesSettingFragment) getSupportFragmentManager().findFragmentById(R.id.frame_scenes_setting);
        if (scenesSettingFragment == null) {
            scenesSettingFragment = new ScenesSettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_scenes_setting, scenesSettingFragment)
                    .commit();
        }

    }

    /**
     * Valid only once findView has run and the fragment's view exists.
     */
    protected void reloadScenes() {
        scenesSettingFragment.showScenes();
    }


    /**
     * 當照相機或相簿取得圖片時, callback. 然後使用圖片.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1303: camera capture, 1304: gallery pick
        if( requestCode == 1303){
            // For camera results the Uri is not read from data; urlToBitmap gets null and runs
            // only when the capture succeeded and photoURI is set.
            if(resultCode == RESULT_OK && photoURI!=null)
                scenesSettingFragment.urlToBitmap(null);
        }else if(requestCode == 1304){
            // A cancelled gallery pick returns no data, so the fragment is never called.
            if (data == null){
                return;
            }
            Uri uri;
            try{
                uri = data.getData();
                scenesSettingFragment.urlToBitmap(uri);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {

            // Other request codes go to the base class, which also dispatches results to
            // fragments.
            super.onActivityResult(requestCode, resultCode, data);

        }

    }
}
