/*
 * Shows the stored timer list and opens the timer editor for a new or an existing timer. onAttach
 * stores the hosting BaseActivity and the application context before onCreateView uses both to
 * size text, build the RecyclerView and create the TimerInfoDao. onResume then reloads every timer
 * from the DAO into the adapter. Row clicks arrive through TimerListAdapter.OnItemClickListener.
 * While GlobalClass.isConnectedMeshToProxy is set, a click places an EditTimerFragment in
 * R.id.frame_edit_timer on tablets or starts EditTimerActivity on phones; otherwise a
 * not-connected alert is shown.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.cynorix.lsbu.biczone.adapter.TimerListAdapter;
import com.cynorix.lsbu.biczone.database.Model.TimerMainModel;
import com.cynorix.lsbu.biczone.database.TimerInfoDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TimerMainFragment extends Fragment implements View.OnClickListener, TimerListAdapter.OnItemClickListener {
    private String TAG = getClass().getSimpleName();
    private TimerListAdapter mAdapter;
    /**
     * Set in onAttach; onCreateView and the click handlers use it, so they must not run before the
     * fragment is attached.
     */
    private BaseActivity myActivity;
    /**
     * Application context from MeshApplication, not the activity; it is what TimerInfoDao is
     * constructed with.
     */
    private Context myContext;
    /**
     * Replaced with a fresh list by showTimerInfo on each resume; the adapter receives the new
     * list through refresh.
     */
    private List<TimerMainModel> timerMainModelList;
    private TimerInfoDao timerInfoDao;
    /**
     * Assigned only on the tablet path of the click handlers, so on phones it stays null and
     * urlToBitmap does nothing.
     */
    private EditTimerFragment editTimerFragment;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lv_timer_list)
    RecyclerView lvTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_main, container, false);
        ButterKnife.bind(this, view);
        tvTitle.setText(getString(R.string.timer_main_activity_title));
        // Tablets use the factors 12 for both views, phones use 18 for the title and 14 for the
        // back button; each factor goes through GlobalClass.RatioX before being applied.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        lvTimer.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        lvTimer.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));

        // showTimerInfo relies on this DAO, which is safe to call from onResume because
        // onCreateView runs first.
        timerInfoDao = new TimerInfoDao(myContext);
        timerMainModelList = new ArrayList<>();
        // Starts empty; real rows arrive in onResume, and refresh passes the same true flag again.
        mAdapter = new TimerListAdapter(myActivity, timerMainModelList, true);
        mAdapter.setOnItemClickListener(TimerMainFragment.this);
        lvTimer.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity throws if the fragment is not attached, and the cast fails unless the
        // host extends BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "TimerMainFragment--onResume");
        super.onResume();

        // Reloading here means the list reflects any change made while another screen, such as
        // EditTimerActivity, was in front.
        showTimerInfo();
    }

    protected void showTimerInfo() {
        timerMainModelList = timerInfoDao.findAllTimerMain();
        mAdapter.refresh(timerMainModelList, true);
    }

    /**
     * Forwards an image URI to the editor fragment last found or created on the tablet path;
     * ignored when there is none.
     */
    public void urlToBitmap(Uri imageUri) {
        //Set the variables in EditTimerFragment
        if(editTimerFragment!=null){
            editTimerFragment.urlToBitmap(imageUri);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the arrow image and the text button share one back action.
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                myActivity.onBackToPrev();
                break;
            default:
                break;
        }

    }


    /**
     * Opens the editor with 0 as the timer id instead of a row id; otherwise it follows the same
     * steps as onTimerItemClick.
     */
    @Override
    public void onAddNewTimerItemClick(TimerMainModel timerData) {
        GlobalClass.myLoge(TAG, "onAddNewTimerItemClick");
        if(GlobalClass.isConnectedMeshToProxy){
            if(GlobalClass.isTabletMode){
                // The child fragment manager is asked for an editor already in frame_edit_timer. A
                // new one is created and committed with the activity's fragment manager only when
                // that lookup returns null.
                editTimerFragment= (EditTimerFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_timer);
                if(editTimerFragment==null){
                    // Add Fragment
                    editTimerFragment=EditTimerFragment.newInstance(0);
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_timer, editTimerFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }else {
                // Skips the launch when BaseActivity.isClassRuning reports EditTimerActivity by
                // its class name.
                if (!myActivity.isClassRuning(EditTimerActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditTimerActivity.class);
                    // "mTimerId" is the extra key; it carries 0 here and the row's id in
                    // onTimerItemClick.
                    intent.putExtra("mTimerId", 0);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }else{
            // The alert is posted with runOnUiThread so the dialog is shown from the UI thread.
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                            myActivity.getString(R.string.not_node_connect_alert));
                }
            });
        }
    }

    /**
     * Same flow as onAddNewTimerItemClick, except the editor receives timerData.getId().
     */
    @Override
    public void onTimerItemClick(TimerMainModel timerData) {
        GlobalClass.myLoge(TAG, "onTimerItemClick");
        if(GlobalClass.isConnectedMeshToProxy){
            if(GlobalClass.isTabletMode){
                editTimerFragment= (EditTimerFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_timer);
                if(editTimerFragment==null){
                    // Add Fragment
                    editTimerFragment=EditTimerFragment.newInstance(timerData.getId());
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_timer, editTimerFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }else {
                if (!myActivity.isClassRuning(EditTimerActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditTimerActivity.class);
                    intent.putExtra("mTimerId", timerData.getId());
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }else{
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                            myActivity.getString(R.string.not_node_connect_alert));
                }
            });
        }
    }


}
