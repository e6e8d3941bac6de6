/*
 * Shows and changes the output curve, log or linear, of one mesh node or group through a single
 * switch. The node address and group id arrive as fragment arguments. onViewCreated resolves them
 * into the node and group addresses. onResume then asks the server for the current curve, and its
 * reply in getOutputCurveFinish sets the switch, image and label. A user toggle, told apart from
 * programmatic ones by the shared isTouched flag, updates the same views and sends the chosen
 * curve index to the server. Back navigation removes the fragment on tablets and defers to the
 * host activity on phones.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.CurveType;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.suke.widget.SwitchButton;

import java.util.List;

public class OutputControlFragment extends Fragment implements View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Host activity, set in onAttach and used for text sizing, dialogs, the DAOs and back
     * navigation.
     */
    private BaseActivity myActivity;
    private Context myContext;


    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;


    @BindView(R.id.iv_curve_img)
    ImageView ivCurveImg;

    @BindView(R.id.tv_curve_type_title)
    TextView tvCurveTypeTitle;

    @BindView(R.id.tv_curve_type)
    TextView tvCurveType;

    @BindView(R.id.sw_curve_type)
    SwitchButton swCurveType;

    /**
     * Target unicast addresses for curve commands. When a group is chosen, nodeAddress becomes its
     * first child's address and groupAddress the group's; otherwise groupAddress stays 0.
     */
    private int nodeAddress;
    private int groupId;
    private int groupAddress;

    private GroupInfoDao groupInfoDao ;
    private GroupChildNodeDao groupChildNodeDao ;

    /**
     * Set by the switch's touch listener and cleared by the change listener and by
     * getOutputCurveFinish, so that only a change the user makes sends a command.
     */
    private boolean isTouched = false;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; it is passed with every command request.
     */
    private Handler mHandler = new Handler();

    /**
     * Arguments are stored under the keys nodeAddress and mGroupId, which the two getters below
     * read back; a groupId of 0 means a single node rather than a group.
     */
    public static OutputControlFragment newInstance(int nodeAddress, int groupId ) {
        OutputControlFragment fragment = new OutputControlFragment();
        Bundle args = new Bundle();
        args.putInt("nodeAddress", nodeAddress);
        args.putInt("mGroupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getNodeAddress() {
        // Falls back to 0 when the key is missing. The fragment must have been built by
        // newInstance, because getArguments is dereferenced directly.
        return getArguments().getInt("nodeAddress", 0);
    }

    public int getGroupId() {
        return getArguments().getInt("mGroupId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_output_control, container, false);

        ButterKnife.bind(this, view);

        // These values are provisional: initView runs after this method and may replace
        // nodeAddress when a group id is set.
        nodeAddress = getNodeAddress();
        groupId = getGroupId();

        tvTitle.setText(getString(R.string.output_control_activity_title));
        // Tablets get smaller title and back-button text (12, against 18 and 14 on phones); the
        // curve labels use 16 in both modes.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvCurveTypeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvCurveType, GlobalClass.RatioX(16));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvCurveTypeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvCurveType, GlobalClass.RatioX(16));
        }
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);


        // Defaults to linear and unchecked until the device's reply arrives in
        // getOutputCurveFinish.
        tvCurveType.setText(getString(R.string.output_control_activity_curve_linear_title));
        swCurveType.setChecked(false);
        // Returning false lets the switch still consume the touch and toggle; the flag only marks
        // that the coming change is user-made.
        swCurveType.setOnTouchListener((view1, motionEvent) -> {
            isTouched = true;
            return false;
        });
        swCurveType.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isTouched) { // react only to changes made by touch
                    // Cleared at once so that a later programmatic setChecked is not mistaken for
                    // a touch.
                    isTouched = false;

                    // Checked means log and unchecked means linear. The command carries
                    // CurveType's index and is skipped when no server is set, though the views
                    // still change.
                    if (isChecked) {
                        ivCurveImg.setImageResource(R.mipmap.log_image);

                        tvCurveType.setText(getString(R.string.output_control_activity_curve_log_title));
                        if (GlobalClass.nowLsbuWebServer != null) {
                            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                                    .setOutputCurve(nodeAddress, groupAddress, CurveType.log.getTypeIndex());
                        }
                    } else {
                        ivCurveImg.setImageResource(R.mipmap.linear_image);

                        tvCurveType.setText(getString(R.string.output_control_activity_curve_linear_title));
                        if (GlobalClass.nowLsbuWebServer != null) {
                            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                                    .setOutputCurve(nodeAddress, groupAddress, CurveType.linear.getTypeIndex());
                        }
                    }
                }
            }
        });


        return view;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a BaseActivity or this cast throws. onAttach runs before onCreateView,
        // so myActivity is ready there.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "OutputControlFragment--onResume");
        super.onResume();

        // Queries only while connected to a proxy node; otherwise an alert is shown and the views
        // keep their defaults. This runs after onViewCreated, so the addresses are already
        // resolved.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .getOutputCurve(this::getOutputCurveFinish, nodeAddress, groupAddress);
            }
        }else{
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        // Example: groupId 3 sets groupAddress to that group's unicast address and nodeAddress to
        // its first child's address, or 0 if it has no children. groupId 0 leaves groupAddress at
        // 0 and keeps the nodeAddress taken from the arguments.
        groupAddress = 0;
        groupInfoDao = new GroupInfoDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);
        if(groupId>0) {
            groupAddress = groupInfoDao.findWithId(groupId).getUnicastAddress();
            nodeAddress = 0;
            List<GroupChildNodeModel> groupChildNodeModels = groupChildNodeDao.findWithGroupId(groupId);
            if (groupChildNodeModels.size()>0){
                nodeAddress = groupChildNodeModels.get(0).getUnicastAddress();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Both back controls share one action; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
        }
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        // On tablets the fragment is removed directly through the activity's fragment manager; on
        // phones the activity's own onBackToPrev handles it.
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }




    private void getOutputCurveFinish(LsbuSettingStatusMessage statusMessage) {

        // A failed status leaves the views untouched.
        if (statusMessage.isStatus()){

            // Cleared before setChecked so that the change listener treats the update as
            // programmatic and sends no command back.
            isTouched = false;
            CurveType curveType = statusMessage.getOutputCurveData().getmCurveType();

            // Matched by type index; a curve that is neither log nor linear changes nothing.
            if (curveType.getTypeIndex() == CurveType.log.getTypeIndex()) {
                swCurveType.setChecked(true);
                ivCurveImg.setImageResource(R.mipmap.log_image);

                tvCurveType.setText(getString(R.string.output_control_activity_curve_log_title));
            } else if (curveType.getTypeIndex() == CurveType.linear.getTypeIndex()) {
                swCurveType.setChecked(false);
                ivCurveImg.setImageResource(R.mipmap.linear_image);

                tvCurveType.setText(getString(R.string.output_control_activity_curve_linear_title));
            }
        }



    }



}
