/*
 * Lists the saved scenes in a RecyclerView and sends taps to a scene editor: an embedded fragment
 * on tablets or a separate activity on phones. onAttach captures the host activity and the
 * application context, and onCreateView builds the list around an empty adapter. Each onResume
 * reloads scenes from SceneMainDao on a background queue, then hands them to the adapter on the
 * main thread. On tablets, resuming also stores the current mesh state as a default scene on two
 * group addresses, and pressing back recalls and deletes that scene before leaving. Mesh commands
 * go through GlobalClass.nowLsbuWebServer and are skipped when it is null.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.SceneListAdapter;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.List;

public class ScenesSettingFragment extends Fragment implements View.OnClickListener, SceneListAdapter.OnItemClickListener {

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.lv_scene_list)
    RecyclerView lvScene;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    private String TAG = getClass().getSimpleName();
    private BaseActivity myActivity;
    private Context myContext;
    private SceneListAdapter mAdapter;
    private List<SceneMainModel> scenesModelList;
    private SceneMainDao sceneMainDao;
    /**
     * Created without a looper argument, so it runs posted work on the looper of the thread that
     * constructs the fragment. Every delayed mesh step below is timed on it, and it is also handed
     * to the command manager.
     */
    private Handler mHandler = new Handler();
    private EditScenesSettingFragment editScenesSettingFragment;

    private EditMultiGroupScenesSettingFragment editMultiGroupScenesSettingFragment;

    public ScenesSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scenes_setting, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText(getString(R.string.left_menu9_title));

        // myActivity is set in onAttach, which runs before onCreateView, so it is already non-null
        // here.
        if(GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        }else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        lvScene.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        lvScene.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));

        sceneMainDao = new SceneMainDao(myContext);
        // The adapter starts with an empty list; real data arrives only after onResume runs
        // showScenes.
        scenesModelList = new ArrayList<>();
        mAdapter = new SceneListAdapter(myActivity, scenesModelList, true);
        mAdapter.setOnItemClickListener(this);
        lvScene.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        myActivity = (BaseActivity)requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "ScenesSettingFragment--onResume");
        super.onResume();
        // Keeps the database read off the main thread; showScenes posts the adapter update back to
        // the main queue itself.
        DispatchQueue.global(60201).async(()->{
            scenesSettingResume();
            return null;
        });
    }

    private void scenesSettingResume(){
        showScenes();
        if(GlobalClass.isTabletMode){
            storeDefaultScene();
        }
    }

    protected void showScenes() {
        // The field is replaced with a new list rather than filled in place, so the adapter only
        // sees the new rows through replaceData.
        scenesModelList = sceneMainDao.findAll();
        DispatchQueue.main().async(()->{
            mAdapter.replaceData(scenesModelList);
            return null;
        });
    }

    private void storeDefaultScene(){
        // Store the current state as scene 0xFFFF on group addresses 0xC000 and 0xC001
        if(GlobalClass.mNodesList.size()>0) {
            // The two stores are spaced 500 ms apart, with the second posted on mHandler. The
            // waiting indicator is cleared at 1000 ms, after both have been sent.
            myActivity.showWaiting(true);
            doSceneStore(49152, 65535);
            mHandler.postDelayed(() -> doSceneStore(49153, 65535), 500);
            mHandler.postDelayed(() -> myActivity.showWaiting(false), 1000);
        }
        else{
            // With no known nodes there is nothing to store, so only the indicator is cleared.
            myActivity.showWaiting(false);
        }
    }
    private void sceneDefaultRecall(){
        // Recall the stored scenes, delete them, then leave the screen
        doSceneRecall(49152, 65535);
        // Steps run at 0, 500, 1000, 1500 and 2000 ms after this call: recall on 0xC000, recall on
        // 0xC001, delete on each, then leave. The indicator turned on by onClick stays up until
        // execBackToPrev runs at 2000 ms.
        mHandler.postDelayed(() -> doSceneRecall(49153, 65535), 500);
        mHandler.postDelayed(() -> doSceneDel(49152, 65535), 1000);
        mHandler.postDelayed(() -> doSceneDel(49153, 65535), 1500);
        mHandler.postDelayed(()->execBackToPrev(), 2000);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG+"btnBack", "btnBack");
                // On tablets, leaving is delayed about two seconds while the default scene is
                // recalled and removed; on phones it is immediate and nothing is recalled.
                if(GlobalClass.isTabletMode){
                    myActivity.showWaiting(true);
                    sceneDefaultRecall();
                }else{
                    myActivity.onBackToPrev();
                }
                break;

        }
    }
    private void execBackToPrev(){
        myActivity.showWaiting(false);
        myActivity.onBackToPrev();
    }

    public void urlToBitmap(Uri imageUri) {
        if(editScenesSettingFragment != null) {
            editScenesSettingFragment.urlToBitmap(imageUri);
        }
    }
    private void doSceneStore(int addr, int sceneVal) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + sceneVal);
        // When no web server is set, the store is skipped without notice, and storeDefaultScene
        // still shows and hides the indicator.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneStore(addr, sceneVal);
        }
    }

    private void doSceneRecall(int addr, int sceneVal) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + sceneVal);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(addr, sceneVal, 0, 0, 0);
        }
    }
    private void doSceneDel(int addr, int sceneVal) {
        GlobalClass.myLoge(TAG, "doSceneDel:" + sceneVal);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(addr, sceneVal);
        }
    }

    @Override
    public void onAddNewSceneItemClick() {
        GlobalClass.myLoge(TAG, "onAddNewSceneItemClick");
        // Editing requires a proxy connection; without one, only an alert is shown.
        if(GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                // A new editor is placed in the frame only when the child fragment manager finds
                // nothing there, and the replace is committed through the activity's fragment
                // manager.
                editMultiGroupScenesSettingFragment = (EditMultiGroupScenesSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_scenes_setting);
                if (editMultiGroupScenesSettingFragment == null) {
                    // Scene number 0 is passed for a new scene; onSceneItemClick passes the tapped
                    // scene's number instead.
                    editMultiGroupScenesSettingFragment = EditMultiGroupScenesSettingFragment.newInstance(0);
                    FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_scenes_setting, editMultiGroupScenesSettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }

            } else {
                // The editor activity is not started again while isClassRuning reports it running,
                // so repeated taps do not stack copies.
                if (!myActivity.isClassRuning(EditMultiGroupScenesSettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditMultiGroupScenesSettingActivity.class);
                    intent.putExtra("sceneNum", 0);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }else{
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Follows the same connection, tablet and phone branches as onAddNewSceneItemClick, but opens
     * the editor on the selected scene's number.
     */
    @Override
    public void onSceneItemClick(SceneMainModel sceneData) {
        GlobalClass.myLoge(TAG, "onSceneItemClick");
        if(GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                editMultiGroupScenesSettingFragment = (EditMultiGroupScenesSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_scenes_setting);
                if (editMultiGroupScenesSettingFragment == null) {
                    editMultiGroupScenesSettingFragment = EditMultiGroupScenesSettingFragment.newInstance(sceneData.getSceneNum());
                    FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_scenes_setting, editMultiGroupScenesSettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }


            } else {
                if (!myActivity.isClassRuning(EditMultiGroupScenesSettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditMultiGroupScenesSettingActivity.class);
                    intent.putExtra("sceneNum", sceneData.getSceneNum());
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }else{
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

}
