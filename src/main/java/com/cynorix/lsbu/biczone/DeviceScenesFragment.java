/*
 * Lists the scenes stored for one mesh device, identified by its unicast address, and opens an
 * editor for a new or existing scene. The address comes from the fragment arguments. onResume
 * reloads the list from SceneMainDao each time the page returns, and the adapter reports taps back
 * through the OnItemClickListener methods. Editing is only allowed while GlobalClass reports a
 * proxy connection. Tablet mode shows the editor as a fragment in this screen; otherwise a
 * separate EditDeviceScenesActivity is started.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

public class DeviceScenesFragment extends Fragment implements View.OnClickListener, SceneListAdapter.OnItemClickListener {
    private Context myContext;
    private BaseActivity myActivity;
    private String TAG = this.getClass().getSimpleName();

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.lv_scene_list)
    RecyclerView lvScene;
    private SceneListAdapter mAdapter;

    private SceneMainDao sceneMainDao;
    private List<SceneMainModel> scenesModelList;

    /**
     * Copied from the arguments in onCreateView; 0 means no device, and onResume then leaves the
     * list empty.
     */
    private int unicastAddress = 0;

    public DeviceScenesFragment() {
    }

    /**
     * The address travels in the arguments bundle under "unicastAddress", the key
     * getUnicastAddress reads back, and arguments are restored when the fragment is re-created.
     */
    public static DeviceScenesFragment newInstance(int unicastAddress) {
        DeviceScenesFragment f = new DeviceScenesFragment();
        Bundle args = new Bundle();
        args.putInt("unicastAddress", unicastAddress);
        f.setArguments(args);
        return f;
    }

    public int getUnicastAddress() {
        // Returns 0 when the key is absent.
        return getArguments().getInt("unicastAddress", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_scenes, container, false);
        ButterKnife.bind(this, rootView);
        unicastAddress = getUnicastAddress();

        tvTitle.setText(getString(R.string.device_scene_activity_title));
        // Tablet and phone use different ratio-scaled text sizes, for example 12 against 18 for
        // the title; myActivity is already set here because onAttach runs before onCreateView.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        lvScene.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        lvScene.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        sceneMainDao = new SceneMainDao(myContext);
        // The adapter starts with an empty list; rows appear only once onResume loads them.
        scenesModelList = new ArrayList<>();
        mAdapter = new SceneListAdapter(myActivity, scenesModelList, false);
        mAdapter.setOnItemClickListener(this);
        lvScene.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();

        // myContext is the application instance, not the activity, and it is the context the DAO
        // built in onCreateView receives.
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DeviceScenesFragment--onResume");
        super.onResume();

        // Reloading on every resume picks up scenes added or edited in the editor once the user
        // comes back; scenesModelList is replaced by the query result and handed to the adapter.
        if (unicastAddress != 0) {
            // Find the scenes of this device
            scenesModelList = sceneMainDao.findWithSingleAddr(unicastAddress);
            GlobalClass.myLoge(TAG, "scenesModelList:" + scenesModelList.size());
            mAdapter.replaceData(scenesModelList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The arrow and the text button share one back path.
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");

                btnBackAction();
                break;
        }
    }

    /**
     * Leaves this page: in tablet mode the fragment is removed, otherwise the activity goes back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode)//isTabletMode
        {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();

        } else {
            myActivity.onBackToPrev();

        }
    }

    @Override
    public void onAddNewSceneItemClick() {
        GlobalClass.myLoge(TAG, "onAddNewSceneItemClick");
        // Without a proxy connection only an alert is shown and nothing opens.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                EditDeviceScenesFragment obtainEditDeviceScenesFragment;
                // A new editor is created only when this lookup finds none in the frame; the
                // transaction then goes through the activity's fragment manager and fades in.
                obtainEditDeviceScenesFragment = (EditDeviceScenesFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);

                if (obtainEditDeviceScenesFragment == null) {
                    // Create a new instance
                    obtainEditDeviceScenesFragment = EditDeviceScenesFragment.newInstance(0, unicastAddress);

                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_node_detail, obtainEditDeviceScenesFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            } else {
                // On phones the same two values go to EditDeviceScenesActivity as the extras
                // "sceneNum" and "unicastAddress", with a slide-in transition.
                Intent intent = new Intent(myActivity, EditDeviceScenesActivity.class);
                intent.putExtra("sceneNum", 0);
                intent.putExtra("unicastAddress", unicastAddress);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    @Override
    public void onSceneItemClick(final SceneMainModel sceneData) {
        GlobalClass.myLoge(TAG, "onSceneItemClick");
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                EditDeviceScenesFragment obtainEditDeviceScenesFragment;
                obtainEditDeviceScenesFragment = (EditDeviceScenesFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);

                if (obtainEditDeviceScenesFragment == null) {
                    // Create a new instance
                    obtainEditDeviceScenesFragment = EditDeviceScenesFragment.newInstance(sceneData.getSceneNum(), unicastAddress);

                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_node_detail, obtainEditDeviceScenesFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            } else {
                Intent intent = new Intent(myActivity, EditDeviceScenesActivity.class);
                intent.putExtra("sceneNum", sceneData.getSceneNum());
                intent.putExtra("unicastAddress", unicastAddress);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }
}
