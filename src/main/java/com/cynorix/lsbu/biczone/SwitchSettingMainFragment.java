/*
 * Lists the mesh devices that are editable switches and opens an editor for whichever one the user
 * taps. onAttach stores the host activity, which onCreateView uses to size text and set up the
 * list. onResume reloads device rows from the local database, gives each its group id and SW3/SW4
 * type, and hands them to the adapter. A tap puts the chosen model in
 * GlobalClass.switchSettingModel and then shows the matching editor, either as a fragment in a
 * side pane on tablets or as its own activity on phones.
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

import com.cynorix.lsbu.biczone.adapter.SwitchListAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSwitchType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * The list adapter calls back here with the tapped row's model.
 */
public class SwitchSettingMainFragment extends Fragment implements View.OnClickListener, SwitchListAdapter.OnItemClickListener {
    private BaseActivity myActivity;
    private Context myContext;
    @BindView(R.id.lv_switch_list)
    RecyclerView lvSwitch;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    SwitchListAdapter mAdapter;
    private EditSwitch3SettingFragment editSwitch3SettingFragment;
    private EditSwitch4SettingFragment editSwitch4SettingFragment;
    private List<SwitchSettingModel> switchInfoList;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private String TAG = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_switch_setting_main, container,false);
        ButterKnife.bind(this, view);

        tvTitle.setText(getString(R.string.switch_setting_main_activity_title));

        // Tablets use smaller ratio-scaled sizes: a title of 12 against 18 on phones, and a back
        // button of 12 against 14.
        if (GlobalClass.isTabletMode){
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
        }else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        lvSwitch.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        lvSwitch.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));

        // The DAOs use the application context set in onAttach, not the activity, so they are not
        // tied to the activity's lifetime.
        deviceInfoDao = new DeviceInfoDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        groupChildNodeDao = new GroupChildNodeDao(myContext);

        // Created once per view; onResume empties and refills this same list.
        switchInfoList = new ArrayList<>();

        mAdapter = new SwitchListAdapter(myActivity);
        mAdapter.setOnItemClickListener(this);

        lvSwitch.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity throws if the fragment has no host, and the cast requires the host to be
        // a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }


    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "SwitchSettingMainFragment--onResume");
        super.onResume();
        // Emptied on every resume, so coming back from an editor rebuilds the rows and does not
        // add duplicates.
        switchInfoList.clear();

        List<BaseDeviceModel> allNode = deviceInfoDao.findAllForNode();
        if (allNode.size() > 0){
            for (int i = 0; i< allNode.size(); i++){
                // Only nodes whose default name marks them as an editable switch type become rows;
                // every other node is skipped.
                if (EzConfigStatus.isEditableSwitchDeviceType(allNode.get(i).getDefaultName())){
                    SwitchSettingModel sw = new SwitchSettingModel();
                    sw.setId(allNode.get(i).getId());
                    sw.setDeviceName(allNode.get(i).getName());
                    sw.setDefaultName(allNode.get(i).getDefaultName());
                    sw.setDeviceKey(allNode.get(i).getDeivceKey());
                    sw.setMacAddress(allNode.get(i).getMacAddress());
                    sw.setUnicastAddress(allNode.get(i).getUnicastAddress());
                    // find groupId
                    int gid = findGroupId(allNode.get(i).getUnicastAddress());
                    sw.setGroupID(gid);
                    // SW3 and SW4 map to their own switch types and any other product becomes
                    // none. A none row still shows, but tapping it opens no editor because
                    // onSwitchItemClick has no branch for it.
                    ProductType pt = EzConfigStatus.getTypeFromName(allNode.get(i).getDefaultName());
                    if (pt == ProductType.SW3) sw.setAllSwitchType(AllSwitchType.SW3);
                    else if (pt == ProductType.SW4) sw.setAllSwitchType(AllSwitchType.SW4);
                    else sw.setAllSwitchType(AllSwitchType.none);
                    switchInfoList.add(sw);
                }
            }
        }

        mAdapter.replaceData(switchInfoList);

    }
    /**
     * Returns the group id of the first membership found for the address, or 0 when the node
     * belongs to no group; for a node in two groups, only the first one is used.
     */
    private int findGroupId(int unicastAddress){
        List<GroupChildNodeModel> gcnm = groupChildNodeDao.findWithUnicastAddress(unicastAddress);
        if (gcnm.size() > 0) return gcnm.get(0).getGroupID();
        return 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The arrow and the text back button behave the same way.
        if (id == R.id.btnBack || id == R.id.navi_leftbtn_backarrow) {
            GlobalClass.myLoge(TAG + "btnBack", "btnBack");
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onSwitchItemClick(SwitchSettingModel switchSettingModel) {
        GlobalClass.myLoge(TAG, "onSwitchItemClick");
        // Editing needs a live proxy connection; without one, an alert is shown and the current
        // selection in GlobalClass is left unchanged.
        if (!GlobalClass.isConnectedMeshToProxy) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            return;
        }
        // Keeps the old selection so that a tap on the same switch can reuse the editor already in
        // the pane.
        SwitchSettingModel previous = GlobalClass.switchSettingModel;
        // The selection is stored before any editor is created or started.
        GlobalClass.switchSettingModel = switchSettingModel;
        if (GlobalClass.isTabletMode){
            if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW3){
                // A new editor is committed only when the pane does not already show this switch's editor.
                Fragment shown = myActivity.getSupportFragmentManager().findFragmentById(R.id.frame_edit_switch_setting);
                // The check compares object identity. Since onResume builds new model objects, the
                // same device tapped after a resume counts as a new selection, and a new editor
                // replaces the old one.
                editSwitch3SettingFragment = (shown instanceof EditSwitch3SettingFragment && previous == switchSettingModel) ? (EditSwitch3SettingFragment) shown : null;
                if (editSwitch3SettingFragment == null) {
                    editSwitch3SettingFragment = EditSwitch3SettingFragment.newInstance();
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    // replace removes whatever editor occupied the pane, including an editor of
                    // the other switch type.
                    transaction.replace(R.id.frame_edit_switch_setting, editSwitch3SettingFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW4){
                Fragment shown = myActivity.getSupportFragmentManager().findFragmentById(R.id.frame_edit_switch_setting);
                editSwitch4SettingFragment = (shown instanceof EditSwitch4SettingFragment && previous == switchSettingModel) ? (EditSwitch4SettingFragment) shown : null;
                if (editSwitch4SettingFragment == null) {
                    editSwitch4SettingFragment = EditSwitch4SettingFragment.newInstance();
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_switch_setting, editSwitch4SettingFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            }
        }else{
            if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW3){
                // The editor activity is started only when isClassRuning does not report it as
                // already running, which prevents a second copy from a double tap.
                if (!myActivity.isClassRuning(EditSwitch3SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch3SettingActivity.class);
                    startActivity(intent);
                    // Slides the editor in from the right while this screen slides out to the
                    // left.
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW4){
                if (!myActivity.isClassRuning(EditSwitch4SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch4SettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }
    }
}
