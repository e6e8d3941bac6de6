/*
 * Shows the list of saved scene schedules and opens an editor for a tapped entry. onAttach
 * captures the hosting BaseActivity and the application context. onCreateView sizes and labels the
 * header, wires the back buttons and attaches an adapter over an empty list, and onResume then
 * loads every schedule from SceneScheduleDao into that adapter. Adapter clicks come back through
 * the two OnItemClickListener methods, which need a proxy connection and then open the editor
 * either as a fragment in tablet mode or as EditScenesScheduleActivity on phones.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.SceneScheduleListAdapter;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ScenesScheduleFragment extends Fragment implements View.OnClickListener, SceneScheduleListAdapter.OnItemClickListener {

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.rv_scene_schedule_list)
    RecyclerView rvSceneScheduleList;


    /**
     * Set in onAttach; the cast there throws if the host activity is not a BaseActivity.
     */
    private BaseActivity myActivity;
    private Context myContext;
    private List<SceneScheduleModel> scheduleModelList;
    private SceneScheduleListAdapter mAdapter;
    private SceneScheduleDao sceneScheduleDao;
    private EditScenesScheduleFragment editScenesScheduleFragment;

    private String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View View = inflater.inflate(R.layout.fragment_scenes_schedule, container, false);
        // Binding must happen before any of the bound views below are used.
        ButterKnife.bind(this, View);
        // Keep the soft keyboard hidden
        myActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Tablets get smaller scaled text than phones: 12 for both the title and the back button,
        // against 18 and 14, each passed through GlobalClass.RatioX.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        tvTitle.setText(getString(R.string.edit_scenes_schedule_title));
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        rvSceneScheduleList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvSceneScheduleList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));

        // The DAO gets the application context captured in onAttach rather than the activity.
        sceneScheduleDao = new SceneScheduleDao(myContext);
        scheduleModelList = new ArrayList<>();
        // The adapter starts with an empty list; rows only appear once onResume calls
        // showSceneSchedules.
        mAdapter = new SceneScheduleListAdapter(myActivity, scheduleModelList, true);
        mAdapter.setOnItemClickListener(this);
        rvSceneScheduleList.setAdapter(mAdapter);

        return View;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        // myContext is the application-wide context from MeshApplication, not the context passed
        // in.
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "ScenesScheduleFragment--onResume");
        super.onResume();
        // Reloading on every resume lets the list pick up schedules changed in the editor screen
        // once that screen closes.
        showSceneSchedules();
    }


    protected void showSceneSchedules() {
        // The DAO result replaces the field's list and is handed to the adapter, so the list built
        // in onCreateView is dropped after the first load.
        scheduleModelList = sceneScheduleDao.findAllSceneSchedule();
        mAdapter.replaceData(scheduleModelList);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the arrow image and the text button go back through the activity's onBackToPrev.
        if (id == R.id.navi_leftbtn_backarrow || id == R.id.btnBack) {
            GlobalClass.myLoge(TAG + "btnBack", "btnBack");
            myActivity.onBackToPrev();
        }
    }

    /**
     * Opens the editor for the given schedule entry, filled in with its id, scene number and name,
     * schedule name, start time, weekly repeat and action.
     */
    @Override
    public void onAddNewSheduleItemClick(SceneScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG, "onAddNewSheduleItemClick");
        // Editing needs a mesh proxy connection; without one, only a message dialog is shown.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                // Tablet mode: an editor is created only when findFragmentById on the child
                // fragment manager finds none, and the new one replaces the frame's content
                // through the activity's fragment manager.
                editScenesScheduleFragment = (EditScenesScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_scenes_schedule);
                if (editScenesScheduleFragment == null) {
                    // The editor's arguments are copied from the tapped entry's fields.
                    editScenesScheduleFragment = EditScenesScheduleFragment.newInstance(scheduleData.getId(), scheduleData.getSceneNum(), scheduleData.getSceneName(), scheduleData.getScheduleName(), scheduleData.getStartTime(), scheduleData.getRepeatWeekly(), scheduleData.getAction());
                    FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_scenes_schedule, editScenesScheduleFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else {
                // Phone mode: isClassRuning keeps a second EditScenesScheduleActivity from being
                // started, for example on a double tap.
                if (!myActivity.isClassRuning(EditScenesScheduleActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditScenesScheduleActivity.class);
                    // Each field travels as an extra under its own key, and the editor must read
                    // the same keys.
                    intent.putExtra("mSceneScheduleId", scheduleData.getId());
                    intent.putExtra("mSceneNum", scheduleData.getSceneNum());
                    intent.putExtra("mSceneName", scheduleData.getSceneName());
                    intent.putExtra("mScheduleName", scheduleData.getScheduleName());
                    intent.putExtra("mStartTime", scheduleData.getStartTime());
                    intent.putExtra("mRepeatWeekly", scheduleData.getRepeatWeekly());
                    intent.putExtra("mAction", scheduleData.getAction());
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }

    }

    /**
     * This handler has the same body as onAddNewSheduleItemClick, so any change to how the editor
     * is launched must be made in both.
     */
    @Override
    public void onSheduleItemClick(SceneScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG, "onSheduleItemClick");
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                editScenesScheduleFragment = (EditScenesScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_scenes_schedule);
                if (editScenesScheduleFragment == null) {
                    editScenesScheduleFragment = EditScenesScheduleFragment.newInstance(scheduleData.getId(), scheduleData.getSceneNum(), scheduleData.getSceneName(), scheduleData.getScheduleName(), scheduleData.getStartTime(), scheduleData.getRepeatWeekly(), scheduleData.getAction());
                    FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_scenes_schedule, editScenesScheduleFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else {
                if (!myActivity.isClassRuning(EditScenesScheduleActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditScenesScheduleActivity.class);
                    intent.putExtra("mSceneScheduleId", scheduleData.getId());
                    intent.putExtra("mSceneNum", scheduleData.getSceneNum());
                    intent.putExtra("mSceneName", scheduleData.getSceneName());
                    intent.putExtra("mScheduleName", scheduleData.getScheduleName());
                    intent.putExtra("mStartTime", scheduleData.getStartTime());
                    intent.putExtra("mRepeatWeekly", scheduleData.getRepeatWeekly());
                    intent.putExtra("mAction", scheduleData.getAction());
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        } else {
            // Shown when there is no proxy connection, as in onAddNewSheduleItemClick.
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }
}
