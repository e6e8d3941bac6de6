/*
 * Shows the schedules of one group in a list and opens an editor for an existing or a new
 * schedule. The group id comes from the arguments. The DAOs and the adapter are set up when the
 * view is created, and onResume reloads the list from the database each time, also deciding
 * whether adding is allowed. Taps arrive through the adapter's listener. Both adding and editing
 * first need a proxy connection, then open EditGroupScheduleFragment in the detail frame on
 * tablets or EditGroupScheduleActivity on phones, passing the same fields. Back removes the
 * fragment on tablets and goes back a screen on phones.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GroupScheduleListAdapter;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.DeviceSchedulesModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GroupScheduleFragment extends Fragment implements View.OnClickListener, GroupScheduleListAdapter.OnItemClickListener {

    private String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach, which runs before onCreateView, so the view setup below can use it.
     */
    private BaseActivity myActivity;
    /**
     * The application context, handed to the DAOs instead of the activity.
     */
    private Context myContext;
    private GroupScheduleListAdapter mAdapter;
    private List<SceneScheduleModel> scheduleModelList;
    private SceneScheduleDao sceneScheduleDao;
    private GroupInfoDao groupInfoDao;
    private SceneMainDao sceneMainDao;
    /**
     * Filled from the arguments in onCreateView and stays 0 until then.
     */
    private int mGroupId = 0;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.rv_group_schedule_list)
    RecyclerView rvGroupScheduleList;

    /**
     * Stores the id under mGroupId, the same key getGroupId reads and the hosting activity's
     * extras carry.
     */
    public static GroupScheduleFragment newInstance(int groupId) {
        GroupScheduleFragment fragment = new GroupScheduleFragment();
        Bundle args = new Bundle();
        args.putInt("mGroupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 0 when the key is absent; the arguments bundle itself must be set.
     */
    public int getGroupId() {
        Bundle bundle = getArguments();
        return bundle.getInt("mGroupId", 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_schedule, container, false);
        ButterKnife.bind(this, view);

        // Keeps the soft keyboard hidden while this screen is shown.
        myActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mGroupId = getGroupId();
        tvTitle.setText(getString(R.string.group_schedule_title));
        // Tablets use smaller base sizes, 12 for both the title and the back button, against 18
        // and 14 on phones. Each size goes through GlobalClass.RatioX.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle,GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack,GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle,GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack,GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL);
        rvGroupScheduleList.addItemDecoration(dividerItemDecoration);
        rvGroupScheduleList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        sceneScheduleDao = new SceneScheduleDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);

        // Starts empty and onResume fills it, so the list stays blank until the first resume.
        scheduleModelList = new ArrayList<>();
        mAdapter = new GroupScheduleListAdapter(myActivity, scheduleModelList,true);
        mAdapter.setOnItemClickListener(this);
        rvGroupScheduleList.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must be a BaseActivity, or this cast fails.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();

    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG,"GroupScheduleFragment--onResume");
        super.onResume();
        // Schedules are looked up by the group's unicast address, while the per-device counts
        // below are looked up by group id.
        GroupsModel group = groupInfoDao.findWithId(mGroupId);
        scheduleModelList = sceneScheduleDao.findGroupAll(group.getUnicastAddress());
        List<DeviceSchedulesModel> mDeviceSchedulesModels = sceneMainDao.findDeviceGroupCount(mGroupId);
        // Adding is not allowed once any device in the group holds 16 schedules
        boolean isAllowAddNew = true;
        // Example: device counts 3, 16, 2 stop at the second device and disable adding. Counts all
        // below 16, or an empty list, leave adding enabled.
        for (int i = 0; i < mDeviceSchedulesModels.size(); i++) {
            if (mDeviceSchedulesModels.get(i).getScheduleCount() >= 16) {
                isAllowAddNew = false;
                break;
            }
        }
        // The adapter gets the new list object loaded on each resume, not the one created in
        // onCreateView.
        mAdapter.refresh(scheduleModelList, isAllowAddNew);
    }

    @Override
    public void onClick(View v) {
        // Both back controls lead to the same action, and any other view is ignored.
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                btnBackAction();
                break;
            default:
                break;
        }
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG,"btnBackAction");
        // On tablets only this fragment is removed from the activity's manager, and on phones the
        // activity goes back to the previous screen.
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }

    }

    @Override
    public void onAddNewSheduleItemClick(SceneScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG,"onAddNewSheduleItemClick");
        // Without a mesh proxy connection no editor opens, and a message is shown instead.
        if (!GlobalClass.isConnectedMeshToProxy) {
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
            return;
        }

        if (GlobalClass.isTabletMode) {
            FragmentManager fragmentManager = getChildFragmentManager();
            EditGroupScheduleFragment mEditGroupScheduleFragment = (EditGroupScheduleFragment) fragmentManager.findFragmentById(R.id.frame_group_config_detail);

            // A new editor is created only when the child manager holds none in the detail frame.
            if (mEditGroupScheduleFragment == null) {
                mEditGroupScheduleFragment = EditGroupScheduleFragment.newInstance(scheduleData.getId(),
                        scheduleData.getSceneNum(),
                        scheduleData.getSceneName(),
                        scheduleData.getScheduleName(),
                        scheduleData.getStartTime(),
                        scheduleData.getRepeatWeekly(),
                        scheduleData.getAction(),
                        mGroupId);
                FragmentTransaction ft = myActivity.getSupportFragmentManager().beginTransaction();
                // replace swaps out whatever the activity's manager holds in the detail frame,
                // with a fade on the swap.
                ft.replace(R.id.frame_group_config_detail, mEditGroupScheduleFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        } else {
            // On phones the editor activity is not started again while isClassRuning reports it as
            // running.
            boolean inGroupSchedule = myActivity.isClassRuning(EditGroupScheduleActivity.class.getName());
            if (!inGroupSchedule) {
                Intent intent = new Intent(myActivity,
                        EditGroupScheduleActivity.class);
                // The eight extras carry the same values as the newInstance arguments used on
                // tablets.
                intent.putExtra("mSceneScheduleId", scheduleData.getId());
                intent.putExtra("mSceneNum", scheduleData.getSceneNum());
                intent.putExtra("mSceneName", scheduleData.getSceneName());
                intent.putExtra("mScheduleName", scheduleData.getScheduleName());
                intent.putExtra("mStartTime", scheduleData.getStartTime());
                intent.putExtra("mRepeatWeekly", scheduleData.getRepeatWeekly());
                intent.putExtra("mAction", scheduleData.getAction());
                intent.putExtra("mGroupId", mGroupId);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    @Override
    public void onSheduleItemClick(SceneScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG,"onSheduleItemClick");
        if (!GlobalClass.isConnectedMeshToProxy) {
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
            return;
        }
        if (GlobalClass.isTabletMode) {
            FragmentManager fragmentManager = getChildFragmentManager();
            EditGroupScheduleFragment mEditGroupScheduleFragment = (EditGroupScheduleFragment) fragmentManager.findFragmentById(R.id.frame_group_config_detail);

            if (mEditGroupScheduleFragment == null) {
                mEditGroupScheduleFragment = EditGroupScheduleFragment.newInstance(scheduleData.getId(),
                        scheduleData.getSceneNum(),
                        scheduleData.getSceneName(),
                        scheduleData.getScheduleName(),
                        scheduleData.getStartTime(),
                        scheduleData.getRepeatWeekly(),
                        scheduleData.getAction(),
                        mGroupId);
                FragmentTransaction ft = myActivity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_group_config_detail, mEditGroupScheduleFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
            }
        } else {
            boolean inGroupSchedule = myActivity.isClassRuning(EditGroupScheduleActivity.class.getName());
            if (!inGroupSchedule) {
                Intent intent = new Intent(myActivity,
                        EditGroupScheduleActivity.class);
                intent.putExtra("mSceneScheduleId", scheduleData.getId());
                intent.putExtra("mSceneNum", scheduleData.getSceneNum());
                intent.putExtra("mSceneName", scheduleData.getSceneName());
                intent.putExtra("mScheduleName", scheduleData.getScheduleName());
                intent.putExtra("mStartTime", scheduleData.getStartTime());
                intent.putExtra("mRepeatWeekly", scheduleData.getRepeatWeekly());
                intent.putExtra("mAction", scheduleData.getAction());
                intent.putExtra("mGroupId", mGroupId);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }
}
