/*
 * Runs a group-assignment screen. The user picks a stored group, or the "create new group" entry,
 * and enters a device count; OK resolves the group address, derives iBeacon major/minor from the
 * primary network key and starts advertising an iBeacon whose UUID ends in the group's low address
 * byte. Over the mesh proxy it then sets a proxy filter and repeatedly sends a subscribe-data
 * request to the group. Each matching group status from a new source node is stored as a group
 * child and counted until the entered count is reached, and then stopReceive tears everything
 * down. The timer, the observers and the beacon are all released through stopReceive.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a1anwang.okble.beacon.OKBLEBeBeaconManager;
import com.cynorix.lsbu.biczone.adapter.EzItemAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.viewmodels.RegisterNodesScannerViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigGroupSubscribeDataRequest;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigAddAddressToFilter;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigSetFilterType;
import no.nordicsemi.android.meshprovisioner.utils.AddressArray;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.ProxyFilterType;

public class EzGroupActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	private GroupInfoDao groupInfoDao;
	private GroupChildNodeDao groupChildNodeInfoDao;
	private DeviceInfoDao deviceInfoDao;
	private RegisterNodesScannerViewModel mScanViewModel;
	private OKBLEBeBeaconManager bleBeaconManager;

	/**
	 * UUID prefix with dashes, which sendGroupIBeacon strips: 30 hex digits, so appending one
	 * address byte gives a full 16-byte UUID.
	 */
	private static final String group_beacon_prefix = "47726F75-7053-7562-7363-7269626547";

	@Inject
	ViewModelProvider.Factory mViewModelFactory;
	@BindView(R.id.spinner)
	Spinner spinner;
	@BindView(R.id.btnOK)
	Button btnOK;
	@BindView(R.id.tvTitle)
	TextView tvTitle;

	@BindView(R.id.btnBack)
	Button btnBack;

	@BindView(R.id.navi_leftbtn_backarrow)
	ImageView navi_leftbtn_backarrow;
	@BindView(R.id.editText_count)
	EditText group_count;
	@BindView(R.id.editText_name)
	EditText new_group_name;
	@BindView(R.id.layout_new_name)
	ConstraintLayout layout_new_name;
	@BindView(R.id.line4)
	LinearLayout line4;
	@BindView(R.id.rlContent)
	ConstraintLayout rlContent;
	@BindView(R.id.recycleView)
	RecyclerView recyclerView;
	private EzItemAdapter mAdapter;
	private ArrayList<BaseDeviceModel> mAddDeviceList;
	@BindView(R.id.bluetooth_off)
	View mNoBluetoothView;
	/**
	 * Expected leading part of the primary network key (24 hex digits once dashes are removed);
	 * only keys starting with it supply major/minor.
	 */
	private String network_key_prefix = "4C534255-4561-7379-436F-6E66";
	/**
	 * Beacon major/minor; replaced with random values or values from the key each time OK is
	 * pressed.
	 */
	private int major = 6;
	private int minor = 6;
	/**
	 * Target device count and the number of nodes recorded so far; they drive the progress bar and
	 * the stop condition.
	 */
	private int max = 0;
	private int current = 0;
	private Timer groupSubscribeDataAsync = null;
	private Handler mHandler = new Handler();
	/**
	 * Group address of the current run, initially 49152 (0xC000), the same value the "create new
	 * group" entry carries.
	 */
	private int newGroupAddress = 49152;
	private List<GroupsModel> groupDropDownList; //給使用者選即有群組名
	private ArrayAdapter<GroupsModel> adapter;
	GroupsModel selectedGroup = null;
	/**
	 * True only while the create-new entry is selected and its name field has text; the watcher
	 * sets it, onItemSelected clears it.
	 */
	private boolean isCreateNewGroup = false;
    private boolean isConnecting = false;
	private Timer checkScanTimer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The DAOs are assigned before super.onCreate so that they exist before findView reads
		// groupInfoDao, even if the base class starts view setup there.
		groupInfoDao = new GroupInfoDao(this);
		groupChildNodeInfoDao = new GroupChildNodeDao(this);
		deviceInfoDao = new DeviceInfoDao(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ez_group;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void resumeAction() {

	}
	@Override
	protected void lockScreen() {
		GlobalClass.myLoge(TAG, "lockScreen");
	}



	@Override
	protected void unlockScreen() {

	}

	@Override
	protected void findView() {
		ButterKnife.bind(this);
		tvTitle.setText(getString(R.string.ez_group_setting));
		if (GlobalClass.isTabletMode) {
			this.setTextSize(tvTitle, GlobalClass.RatioX(12));
		} else {
			this.setTextSize(tvTitle, GlobalClass.RatioX(18));
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(myActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);
		mAddDeviceList = new ArrayList<>();
		mAdapter = new EzItemAdapter(mAddDeviceList);
		recyclerView.setAdapter(mAdapter);

		isCreateNewGroup = false;
		// The view model gives access to the mesh repository, the BLE manager and the LiveData
		// observed in setupProvisionerStateObservers.
		mScanViewModel = ViewModelProviders.of(this, mViewModelFactory).get(RegisterNodesScannerViewModel.class);

		bleBeaconManager = new OKBLEBeBeaconManager(myContext); //OKBLEBeBeaconManager created here
		bleBeaconManager.setOKBLEBeBeaconListener(new OKBLEBeBeaconManager.OKBLEStartBeaconListener() {
			@Override
			public void onStartSuccess() {
				GlobalClass.myLoge(TAG, "BeaconListener onStartSuccess");
			}

			@Override
			public void onStartFailure(String errMsg) {
				GlobalClass.myLoge(TAG, "BeaconListener onStartFailure");
			}
		});
		// The spinner list is the stored groups plus an optional placeholder. Its address 49152
		// (0xC000) marks it as the create-new entry in both OK handling and onItemSelected.
		groupDropDownList = groupInfoDao.findAllEzGroup();
		GroupsModel groupsModel = new GroupsModel();
		groupsModel.setId(-1);
		groupsModel.setUnicastAddress(49152);
		groupsModel.setName(getString(R.string.create_new_group));
		groupsModel.setSwitchState(1);
		groupsModel.setDimmingValue(0x7f);
		groupsModel.setColorValue(0x7f);
		// The placeholder is offered only when the DAO reports a free address, since -1 means none
		// is left.
		if (groupInfoDao.getAvailableIdEz() != -1) {
			groupDropDownList.add(0, groupsModel);
		}
		// Each row shows the group name centred, and getView reuses the same rendering so the
		// closed spinner looks like its dropdown.
		adapter = new ArrayAdapter<GroupsModel>(this,
				R.layout.support_simple_spinner_dropdown_item, groupDropDownList) {
			@Override
			public View getDropDownView(int position, View cnvtView,
					ViewGroup prnt) {
				LayoutInflater inflater = LayoutInflater.from(EzGroupActivity.this);
				final TextView view;
				if (cnvtView == null) {
					view = (TextView) inflater.inflate(R.layout.support_simple_spinner_dropdown_item,
							prnt, false);
				} else {
					view = (TextView) cnvtView;
				}
				view.setText(getItem(position).getName());
				view.setGravity(Gravity.CENTER);

				return view;
			}

			@Override
			public View getView(int pos, View cnvtView, ViewGroup prnt) {
				return getDropDownView(pos, cnvtView, prnt);
			}
		};
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(groupItemSelectedListener);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //離開本頁要恢復
				// The repository is notified before leaving the screen.
				mScanViewModel.getNrfMeshRepository().ProvisionChange();
				onBackToPrev();
			}
		});
        btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (TextUtils.isEmpty(group_count.getText())) //裝置個數 EditText
				{
					UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
							myActivity.getString(R.string.group_no_device_num));
					return;
				}
				// A new group needs a free address; this repeats the availability check in case
				// addresses ran out since the list was built.
				if (isCreateNewGroup && //isCreateNewGroup:在spinner選擇Create NewGroup才為true
						groupInfoDao.getAvailableIdEz()==-1){
					UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
							myActivity.getString(R.string.group_no_avaliable_addr));
					return;
				}

				GroupsModel selected = (GroupsModel)spinner.getSelectedItem();
				if(selected == null){  //No group available
					UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
							myActivity.getString(R.string.group_no_selected_group));
					return;
				}
				if (selected.getId() == -1 &&  //group設定Create NewGroup選項，名稱不可為空白
						TextUtils.isEmpty(new_group_name.getText().toString().trim())) {
					new_group_name.setText("");
					UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
							myActivity.getString(R.string.please_input_group_name));
					return;
				}
				// "Create new group" entry: save a new group at the next free address
				if(selected.getUnicastAddress() == 0xC000){
					newGroupAddress = groupInfoDao.getAvailableIdEz();
					GroupsModel groupsModel = new GroupsModel();
					groupsModel.setName(new_group_name.getText().toString());
					groupsModel.setUnicastAddress(newGroupAddress);
					groupsModel.setOnOffAddress(newGroupAddress);
					groupsModel.setLightAddress(newGroupAddress);
					groupsModel.setLightSceneAddr(newGroupAddress);
					groupsModel.setLightSceneSetupAddr(newGroupAddress);
					groupsModel.setColorAddress(newGroupAddress+1);
					groupsModel.setColorSceneAddr(newGroupAddress+1);
					groupsModel.setColorSceneSetupAddr(newGroupAddress+1);
					groupsModel.setPublishAddress(newGroupAddress+2);
					groupsModel.setDimmingValue(127);
					groupsModel.setColorValue(127);
					groupsModel.setSwitchState(1);
					groupsModel.setUsedState(1);
					groupsModel.setGroupDescription("0");
					// With the listener attached, setSelection could run onItemSelected, which
					// would hide the name field and clear isCreateNewGroup during the update.
					spinner.setOnItemSelectedListener(null);
					groupInfoDao.insert(groupsModel);
					groupDropDownList.add(groupsModel);
					adapter.notifyDataSetChanged();
					int index = groupDropDownList.size()-1;
					spinner.setSelection(index);
					spinner.setOnItemSelectedListener(groupItemSelectedListener);
				}
				else{
					newGroupAddress = selected.getUnicastAddress();
				}
				// The group is read back from the database by address, so selectedGroup carries
				// the stored id that is later used for child records.
				selectedGroup = groupInfoDao.findWithUnicastAddress(newGroupAddress);
				if(selectedGroup==null){
					UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
							myActivity.getString(R.string.group_no_selected_group));
					return;
				}
				
				MeshNetwork meshNetwork = mScanViewModel.getNrfMeshRepository().getMeshManagerApi().getMeshNetwork();
				if (meshNetwork != null) {
					// Fallback values in 0..0x3FFD, used when the network key does not match the
					// expected prefix.
					major = (int) (Math.random() * 0x3FFE);
					minor = (int) (Math.random() * 0x3FFE);

					View view = getCurrentFocus();
					if (view != null) {  //hide virtual keyboard
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						rlContent.setFocusableInTouchMode(true);
						rlContent.setFocusable(true);
						view.clearFocus();
					}

					String keyHex = MeshParserUtils.bytesToHex(meshNetwork.getPrimaryNetworkKey().getKey(), false);
					String networkKeyStr = network_key_prefix.replace("-", "");

					// major and minor are taken byte-swapped from the last 4 bytes of the network key
					if (keyHex.length() == networkKeyStr.length() + 8
							&& keyHex.startsWith(networkKeyStr)) {
						String majorStr = keyHex.substring(networkKeyStr.length() + 2, networkKeyStr.length() + 4) + keyHex.substring(networkKeyStr.length(), networkKeyStr.length() + 2);
						String minorStr = keyHex.substring(networkKeyStr.length() + 6, networkKeyStr.length() + 8) + keyHex.substring(networkKeyStr.length() + 4, networkKeyStr.length() + 6);
						major = MeshParserUtils.hexToInt(majorStr);
						minor = MeshParserUtils.hexToInt(minorStr);
					}
					GlobalClass.myLoge(TAG, "major=" + String.format("%02x", major) + " minor=" + String.format("%02x", minor));

				}

				// The count field is known to be non-empty here, and its value becomes the number
				// of nodes to collect.
				max = Integer.parseInt(group_count.getText().toString());
				current = 0;
				// The progress bar button cancels the run through stopReceive.
				setBarProgressButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopReceive();
					}
				});


				// Observers and the connection are set up before the beacon starts, so status
				// replies arriving during advertising are handled.
				setupProvisionerStateObservers();

				sendGroupIBeacon();
	
			}
		});
	}
	private AdapterView.OnItemSelectedListener groupItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			// Selecting the create-new entry shows the name field and attaches the watcher; other
			// entries hide it and detach the watcher. In both cases the create flag is cleared
			// until a name is typed.
			if (groupDropDownList.get(pos).getUnicastAddress() == 0xC000) {
				layout_new_name.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
				new_group_name.setText("");
				isCreateNewGroup = false;
				// 添加文字变化的监听
				new_group_name.addTextChangedListener(device_name_watcher);

			} else {
				layout_new_name.setVisibility(View.GONE);
				line4.setVisibility(View.INVISIBLE);
				// 移除文字变化的监听
				new_group_name.removeTextChangedListener(device_name_watcher);
				isCreateNewGroup = false;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	//group name
	private TextWatcher device_name_watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (s == null || s.length() == 0) {
				isCreateNewGroup = false;
			} else {
				isCreateNewGroup = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Only the low byte of the group address is encoded in the UUID. For example, address 0xC003
	 * appends byte 03 to the prefix.
	 */
	private void sendGroupIBeacon(){
		byte[] groupByte = new byte[1];
		groupByte[0] = (byte) (0xff & newGroupAddress);
		String uuid = group_beacon_prefix.replace("-", "")+MeshParserUtils.bytesToHex(groupByte, false);
		GlobalClass.myLoge(TAG, "uuid=" + uuid);
		GlobalClass.myLoge(TAG, "major=" + String.format("%02x", major) + " minor=" + String.format("%02x", minor));
		bleBeaconManager.startIBeacon(uuid, major, minor);

	}

	//停止group配對動作+iBeacon廣播
	private void stopReceive() {
		// Cancelling the timer first stops further repeat-5 requests from being queued after the
		// stop broadcast.
		stopGroupSubscribeDataTimer();
		stopGroupSubscribeDataRepeat();
		if (mScanViewModel != null) {
			mScanViewModel.getNrfMeshRepository().isConnectedToProxy().removeObservers(this);
			mScanViewModel.isDeviceReady().removeObservers(this);
			mScanViewModel.getNrfMeshRepository().getEzConfigGroupStatusLiveData().removeObservers(this);
		}
		showWaiting(false);
		bleBeaconManager.stop();
		max = 0;
		current = 0;

	}
	//initialize
	private void deviceConnectedReady(){
		GlobalClass.myLoge(TAG, "BleMeshManager().isDeviceReady():"+mScanViewModel.getBleMeshManager().isDeviceReady());
		showBarProgressMsg(getString(R.string.ez_group_processing));
		setBarProgress(max, current); //max , current
		// 第一条消息：SetFilterType
		ProxyConfigSetFilterType filterType = new ProxyConfigSetFilterType(new ProxyFilterType(0x00));
		mScanViewModel.getMeshManagerApi().sendMeshMessage(0, filterType);
		// 第二条消息：AddAddresses
		ArrayList<AddressArray> addresses = new ArrayList<>();
		addresses.add(new AddressArray((byte) 0x00, (byte) 0xC0));
		ProxyConfigAddAddressToFilter addAddressToFilter = new ProxyConfigAddAddressToFilter(addresses);
		mScanViewModel.getMeshManagerApi().sendMeshMessage(0, addAddressToFilter);
		groupSubscribeDataTimer(1000, 10000);
	}
	/**
	 * The timer thread only posts work to the main handler, so current, max and mesh sends are
	 * touched on the UI thread. The timer starts only if none is running, so
	 * stopGroupSubscribeDataTimer must null the field before another run can start.
	 */
	private void groupSubscribeDataTimer( long delayMs,long timeMs) {
		if (groupSubscribeDataAsync == null) {
			groupSubscribeDataAsync = new Timer();
			final TimerTask groupSubscribeDataTimer = new TimerTask() {
				@Override
				public void run() {
					mHandler.post(() -> {
						// Once the target count is met, the next tick ends the run instead of
						// sending again.
						if(current >= max ) {
							stopReceive();
						}
						else{
							byte appKey[] = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();
							// The request carries the EZ config app key and a repeat count of 5;
							// stop requests use the same message with 0.
							EzConfigGroupSubscribeDataRequest requestMessage = new EzConfigGroupSubscribeDataRequest(appKey, (byte) 5);

							//send GroupSubscribeData to the group address
							mScanViewModel.getMeshManagerApi().sendMeshMessage(newGroupAddress, requestMessage);
							GlobalClass.myLoge(TAG, "");
						}
					});
				}
			};
			groupSubscribeDataAsync.schedule(groupSubscribeDataTimer, delayMs, timeMs);
		}
	}
	private void stopGroupSubscribeDataTimer() {
		GlobalClass.myLoge(TAG, "stopComposeDataTimer");
		if (groupSubscribeDataAsync != null) {
			groupSubscribeDataAsync.cancel();
			groupSubscribeDataAsync = null;
		}
	}
	/**
	 * Sends the repeat-0 request to 49152 (0xC000) so that nodes stop repeating after the run
	 * ends.
	 */
	private void stopGroupSubscribeDataRepeat(){
		byte appKey[] = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();
		EzConfigGroupSubscribeDataRequest requestMessage = new EzConfigGroupSubscribeDataRequest(appKey, (byte) 0);

		//send GroupSubscribeData to address 0xC000
		mScanViewModel.getMeshManagerApi().sendMeshMessage(49152, requestMessage);

	}
	/**
	 * Sends the repeat-0 request to one node; the status observer uses it for nodes that already
	 * belong to the group.
	 */
	private void stopGroupSubscribeDataRepeatNode(int address){
		byte appKey[] = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();
		EzConfigGroupSubscribeDataRequest requestMessage = new EzConfigGroupSubscribeDataRequest(appKey, (byte) 0);

		//send GroupSubscribeData to the given node
		mScanViewModel.getMeshManagerApi().sendMeshMessage(address, requestMessage);
	}

    @Override
	protected void onDestroy() {
		// Stopping here releases the timer, observers and beacon before the activity goes away.
		stopReceive();
		super.onDestroy();
	}

	/**
	 * Connection is delegated to the global web-server object; nothing happens if it is null, and
	 * readiness is then picked up by the observers.
	 */
	private void execConnect() {
		if( GlobalClass.nowLsbuWebServer!=null) {
            showBarProgressMsg(getString(R.string.state_connecting));
            GlobalClass.nowLsbuWebServer.connectJob();
        }

	}

	/**
	 * Resets the run's counters and list, then either continues at once when BLE is ready or
	 * starts connecting. Each LiveData has its old observers removed before a new one is added, so
	 * repeated OK presses do not stack handlers.
	 */
	private synchronized void setupProvisionerStateObservers() {
		current = 0;
		mAddDeviceList.clear();
		mAdapter.notifyDataSetChanged();
		setBarProgress(max, current);
        if(mScanViewModel.getBleMeshManager().isDeviceReady()){
            deviceConnectedReady();
        }
        else{
            execConnect();
        }

		mScanViewModel.getNrfMeshRepository().isConnectedToProxy().removeObservers(this);
		mScanViewModel.getNrfMeshRepository().isConnectedToProxy().observe(this, isConnected -> {
			Log.d(TAG, "isConnected observe");

			// The observer rereads the repository value instead of using the callback argument; a
			// lost proxy link triggers a reconnect.
			if(!mScanViewModel.getNrfMeshRepository().isConnectedToProxy().getValue()) {
				Log.d(TAG, "not Connected");
				GlobalClass.isConnectedMeshToProxy = false;
                execConnect();
			}
		});
		mScanViewModel.isDeviceReady().removeObservers(this);
		mScanViewModel.isDeviceReady().observe(this, deviceReady -> {
			if(mScanViewModel.getBleMeshManager().isDeviceReady())
			{
				deviceConnectedReady();
			}
		});
		mScanViewModel.getNrfMeshRepository().getEzConfigGroupStatusLiveData().removeObservers(this);
		// The group-status LiveData is reset before observing it, so a status left from an earlier
		// run is not counted again.
		mScanViewModel.getNrfMeshRepository().resetEzConfigGroupStatusLiveData();
		mScanViewModel.getNrfMeshRepository().getEzConfigGroupStatusLiveData().observe(this, group -> {

			if (group != null) {
				// Statuses are ignored until OK has resolved a group, and statuses for other group
				// addresses are also ignored.
				if(selectedGroup==null){
					return;
				}
				Log.e(TAG, "group.getGroupAddressId():" + group.getGroupAddressId());
				Log.e(TAG, "newGroupAddress:" + newGroupAddress);
				if (group.getGroupAddressId() == newGroupAddress) {

					// 不能增加重复的子资源
					List<GroupChildNodeModel> list = groupChildNodeInfoDao.findWithUnicastAddressAndGroupID(group.getSrcAddress(),selectedGroup.getId());
					// A node already stored for this group is told to stop repeating and is not
					// counted again, so duplicate replies never raise current.
					if (list != null && list.size() > 0) {
						stopGroupSubscribeDataRepeatNode(group.getSrcAddress()); //取消繼續設定
						Log.d(TAG, "already has groupChildNode");
						return;
					}
					else{
						BaseDeviceModel deviceData =deviceInfoDao.findWithUnicastAddress(group.getSrcAddress());
						// Only nodes with a stored device record are added, because the list row
						// shows that record.
						if(deviceData == null){
							Log.e(TAG, "No deviceInfo saved!!!");
							return;
						}

						GroupChildNodeModel groupChildNodeModel=new GroupChildNodeModel();
						groupChildNodeModel.setGroupID(selectedGroup.getId());
						groupChildNodeModel.setUnicastAddress(group.getSrcAddress());
						groupChildNodeInfoDao.insert(groupChildNodeModel);
						// current is capped at max; reaching max ends the run at once instead of
						// waiting for the next timer tick.
						current++;
						Log.d(TAG, "current=" + current);
						if(current >max)
							current=max;
						setBarProgress(max, current);
						if(current ==max)
							stopReceive();

						// The record is appended at the old list size, so only the new row is
						// inserted in the RecyclerView.
						int sizeofDisplayList = mAddDeviceList.size();


						mAddDeviceList.add(deviceData);
						mAdapter.notifyItemRangeInserted(sizeofDisplayList, 1);
					}
				}
			}
		});
	}
}
