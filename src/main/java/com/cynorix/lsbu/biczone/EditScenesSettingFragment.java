/*
 * Lets the user build or edit a lighting scene made of group rows and device rows, preview on/off,
 * brightness and color on the mesh while editing, and then store the scene on the devices before
 * writing it to the local database. The sceneNum argument picks the mode: 0 creates a new scene,
 * any other number loads that scene for editing. On phones, edit mode first stores the targets'
 * current state as scene 0xFFFF and recalls the edited scene; leaving the screen recalls 0xFFFF
 * and then deletes it. Store, delete and status reads run one row at a time: each reply comes back
 * through sceneProcessMsg or DeivceStatusMsg, which moves an index field forward and calls the
 * next step. The steps share execAction, storeSceneNum, lastSceneNumber and selectNodeInfo, and
 * GlobalClass.groupNamesDataList records which row has taken which group.
 */
package com.cynorix.lsbu.biczone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynorix.lsbu.biczone.adapter.GroupSceneAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupNamesData;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneShowDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.UtilsBitmap;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.view.CircleImageView;
import com.cynorix.lsbu.biczone.view.twosteppicker.OnStepPickListener;
import com.cynorix.lsbu.biczone.view.twosteppicker.TwoStepPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * The fragment handles clicks on its own views and also receives the row callbacks of
 * GroupSceneAdapter, so every preview tap and group choice in the list ends up in the overridden
 * methods below. It casts its host to BaseActivity, and in tablet mode execEndProc also casts it
 * to ScenesSettingActivity.
 */
public class EditScenesSettingFragment extends Fragment implements View.OnClickListener, GroupSceneAdapter.OnItemClickListener {
    private String TAG = getClass().getSimpleName();

    private BaseActivity myActivity;
    private Context myContext;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.iv_scene_img)
    CircleImageView ivSceneImg;
    @BindView(R.id.et_scene_name)
    EditText etSceneName;
    @BindView(R.id.rlAddGroupLayout)
    ConstraintLayout rlAddGroupLayout;
    @BindView(R.id.tv_add_group)
    TextView tvAddGroup;
    @BindView(R.id.rlTransitionTimeLayout)
    ConstraintLayout rlTransitionTimeLayout;
    @BindView(R.id.tv_transition_time)
    TextView tvTransitionTime;
    @BindView(R.id.rv_group_scene_list)
    RecyclerView rvGroupSceneList;
    @BindView(R.id.sv_scene_group)
    ScrollView svSceneGroup;
    @BindView(R.id.btn_save_scene)
    Button btnSaveScene;
    @BindView(R.id.btn_del_scene)
    Button btnDelScene;

    /**
     * Scene number read from the arguments: 0 selects create mode, any other value loads that
     * stored scene for editing.
     */
    private int sceneNum;

    private int photoWidth, photoHeight;
    /**
     * Counter behind the "group" + n tag values of rows. In edit mode it ends at the last loaded
     * group detail id plus one, so tags added later do not clash with loaded ones. Example: loaded
     * ids 3 and 5 give tags group3 and group5 and leave dataIndex at 6.
     */
    private int dataIndex = 0;

    /**
     * Runs the delayed steps that space out mesh commands, and is also handed to the command
     * manager along with each request.
     */
    private Handler mHandler = new Handler();
    /**
     * Names the batch now running: "SceneStore", "DefaultSceneStore", "GroupInitScene",
     * "SceneDelete", or empty when idle. sceneProcessMsg advances only when a status message
     * carries this same action, so a reply that belongs to another batch is ignored.
     */
    private String execAction = "";

    private GroupSceneAdapter groupSceneAdapter;
    private List<SceneShowDetailModel> sceneShowDetailModelList = new ArrayList<>();
    /**
     * Rows whose live state is read back from the mesh. GroupInitSceneFinish fills it with the
     * single row that was just given a group, right before readDeviceStatus runs.
     */
    private List<SceneShowDetailModel> readDeviceStatusDataList = new ArrayList<>();

    /**
     * Target addresses for the current store step. It is cleared and refilled for each row and
     * holds at most two entries: the light and color scene setup addresses, or the element
     * addresses of a device's first two scene setup models.
     */
    private List<Integer> sceneStoreAddr = new ArrayList<>();
    private int totalSceneStoreCount, execSceneStoreIndex;
    private List<Integer> sceneDeleteAddr = new ArrayList<>();
    private int totalSceneDeleteCount, execSceneDeleteIndex;
    /**
     * Cursor and length of the sequential status reads driven by checkDeviceModels and
     * DeivceStatusMsg.
     */
    private int readDSIndex = 0, readDSTotalCount = 0;
    /**
     * True while the not-connected dialog opened from a level or color drag is on screen. A drag
     * fires many events, and this flag keeps them to one dialog; pressing OK clears it.
     */
    private boolean proxy_node_not_isShow = false;

    /**
     * Null for a new scene until saveSceneAction creates it. In edit mode it is loaded from the
     * database, and the delete path reads its scene number from it.
     */
    private SceneMainModel scenesModel;
    /**
     * 0 for create and 1 for edit; when a SceneStore batch completes it decides between insert and
     * update.
     */
    private int actionType;

    /**
     * Transition resolution and step for brightness (Bt) and color (Ct). The picker sets both
     * pairs to the same values, and saveSceneAction copies them into every row only when the scene
     * is saved.
     */
    private int mBtTransTime = 0, mBtTransSteps = 0;
    private int mCtTransTime = 0, mCtTransSteps = 0;

    private SceneMainDao sceneMainDao;
    private GroupChildNodeDao groupChildNodeDao;
    private DeviceInfoDao deviceInfoDao;
    private SceneScheduleDao sceneScheduleDao;
    /**
     * Scene number written into rows and used for store, recall and delete. In create mode it is
     * the value findMaxSceneNumber returns; in edit mode it is the loaded scene's own number.
     */
    private int lastSceneNumber = 0;

    /**
     * Shared by most methods and overwritten by every lookup, so it holds whatever node the latest
     * step resolved. execEndProc and the DefaultSceneStore completion check it for null to decide
     * whether any recall commands go out.
     */
    private NodeInfo selectNodeInfo;
    /**
     * Set as a side effect of findMaxLevelNodeByGroup, possibly to null. The group-init and delete
     * paths read their scene setup addresses from it, so it must be refreshed by that call right
     * before use.
     */
    private GroupsModel selectGroupsModel;
    /**
     * The row whose group was just chosen. It is kept until the group-init store answers, so that
     * its live status can be read into it afterwards.
     */
    private SceneShowDetailModel readDeviceStatusData;
    private List<String> groupNames = new ArrayList<>();
    private List<SceneGroupDetailModel> sceneGroupDetailDatas;

    // Create
    public static EditScenesSettingFragment newInstance(int sceneNum) {
        // Puts the scene number into the argument bundle, which the framework keeps when it
        // recreates the fragment; getSceneNum reads it back.
        EditScenesSettingFragment fragment = new EditScenesSettingFragment();
        Bundle args = new Bundle();
        args.putInt("sceneNum", sceneNum);
        fragment.setArguments(args);
        return fragment;
    }

    // Bundle getData
    public int getSceneNum() {
        // Expects the argument bundle set by newInstance. A missing key yields 0, which selects
        // create mode.
        return getArguments().getInt("sceneNum", 0);
    }

    private long lastUpdateTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_edit_scenes_setting, container, false);
        // Binds every @BindView field to this view. This must happen before any of those fields is
        // used below.
        ButterKnife.bind(this, v);

        sceneNum = getSceneNum();

        tvTitle.setText(getString(R.string.left_menu9_title));
        // Title and back button use smaller sizes on tablets; the name field uses 20 in both
        // layouts.
        if(GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(etSceneName, GlobalClass.RatioX(20));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(etSceneName, GlobalClass.RatioX(20));
        }

        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        photoHeight = GlobalClass.RatioIMG(120);
        photoWidth = GlobalClass.RatioIMG(120);
        ivSceneImg.setImageDrawable(ContextCompat.getDrawable(myActivity, R.mipmap.icon_camera_default));
        ivSceneImg.setHighlightEnable(false);
        ivSceneImg.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivSceneImg.setOnClickListener(this);

        etSceneName.setInputType(InputType.TYPE_CLASS_TEXT);
        etSceneName.setMaxLines(1);
        etSceneName.setPadding(GlobalClass.RatioX(10), 14, 10, 14);

        // Enter or D-pad center only hides the keyboard and consumes the key, so the single-line
        // name field never receives that key. Only ACTION_DOWN is consumed; the matching ACTION_UP
        // and all other keys return false and go on to the default handling.
        etSceneName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    myActivity.hideKeyboard(etSceneName);
                    return true;
                }else{
                    return false;
                }
            }
        });

        rlAddGroupLayout.setClickable(true);
        rlAddGroupLayout.setOnClickListener(this);
        tvAddGroup.setTypeface(myActivity.microsoftJhengHeiBold);
        tvAddGroup.setTextColor(ContextCompat.getColor(myActivity, R.color.color15A1E5));
        myActivity.setTextSize(tvAddGroup,GlobalClass.RatioX(20));

        rlTransitionTimeLayout.setClickable(true);
        rlTransitionTimeLayout.setOnClickListener(this);
        tvTransitionTime.setTypeface(myActivity.microsoftJhengHeiBold);
        tvTransitionTime.setTextColor(ContextCompat.getColor(myActivity, R.color.color127EFB));
        myActivity.setTextSize(tvTransitionTime,GlobalClass.RatioX(20));

        rvGroupSceneList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvGroupSceneList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        // The adapter starts with sceneShowDetailModelList, and every later change to the rows is
        // pushed with replaceData.
        groupSceneAdapter = new GroupSceneAdapter(myActivity, sceneShowDetailModelList);
        groupSceneAdapter.setOnItemClickListener(this);

        rvGroupSceneList.setAdapter(groupSceneAdapter);

        btnSaveScene.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveScene.setOnClickListener(this);

        btnDelScene.setTypeface(myActivity.microsoftJhengHeiBold);
        btnDelScene.setOnClickListener(this);

        myActivity.setTextSize(btnSaveScene,GlobalClass.RatioX(20));
        myActivity.setTextSize(btnDelScene,GlobalClass.RatioX(20));

        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView, so myActivity is already set when the view setup uses
        // it. myContext is the application instance; the schedule DAO, transition data, photo file
        // and Glide all use it, so none of them holds the activity.
        myActivity=(BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView writes to the bound views, so it has to run after onCreateView has bound them.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG,"init");
        // GlobalClass.groupNamesDataList is rebuilt from GlobalClass.mGroupsList every time the
        // screen opens, with each group's selection tag empty. This drops selections left over
        // from an earlier visit; in edit mode setGroupNameUse then marks again the groups used by
        // the loaded rows.
        groupNames.clear();
        GlobalClass.groupNamesDataList = new ArrayList<>();
        sceneMainDao = new SceneMainDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);
        deviceInfoDao = new DeviceInfoDao(myActivity);
        sceneScheduleDao = new SceneScheduleDao(myContext);

        if (GlobalClass.mGroupsList.size() > 0) {
            for (int i = 0; i < GlobalClass.mGroupsList.size(); i++) {
                groupNames.add(GlobalClass.mGroupsList.get(i).getName());
                GroupNamesData gnd = new GroupNamesData();
                gnd.setGroupAddr(GlobalClass.mGroupsList.get(i).getUnicastAddress());
                gnd.setGroupName(GlobalClass.mGroupsList.get(i).getName());
                gnd.setGroupSelect("");
                GlobalClass.groupNamesDataList.add(gnd);
            }
        }

        // Fills TransitionTimeUtil.transTypeDatas and transTypeValueDatas, which
        // showTransSettingDialog reads.
        TransitionTimeUtil.genTransTimeData(myContext);

        if (sceneNum == 0) {
            actionType = 0;
            btnSaveScene.setVisibility(View.VISIBLE);
            btnDelScene.setVisibility(View.GONE);
            rlAddGroupLayout.setVisibility(View.VISIBLE);
            strSceneImg = "";

            // lastSceneNumber is 0 only on a fresh instance. If the view is created again for the
            // same instance, the number found the first time is kept.
            if (lastSceneNumber == 0)
                queryLastSceneNumber();
        } else {
            // Edit mode: the add-group layout is made invisible and the adapter's per-row delete
            // buttons are hidden, so the loaded set of rows can only be changed in their values.
            actionType = 1;
            btnSaveScene.setVisibility(View.VISIBLE);
            btnDelScene.setVisibility(View.VISIBLE);
            rlAddGroupLayout.setVisibility(View.INVISIBLE);
            // Expects a stored scene with this number: its name, number and photo are read
            // straight from scenesModel.
            scenesModel = sceneMainDao.findWithSceneNum(sceneNum);
            sceneGroupDetailDatas = sceneMainDao.findGroupDetailsWithSceneNum(sceneNum);
            etSceneName.setText(scenesModel.getSceneName());
            lastSceneNumber = scenesModel.getSceneNum();
            strSceneImg = scenesModel.getScenePhoto();

            sceneShowDetailModelList = getSceneDetailModelList();

            // An empty string means the scene has no photo. A string that does not decode to a
            // bitmap leaves the default camera icon in place.
            if (!strSceneImg.isEmpty()) {
                Bitmap bitmap = UtilsSys.base64ToBitmap(strSceneImg);

                if (bitmap != null) {
                    ivSceneImg.setImageBitmap(bitmap);
                }
            }
            groupSceneAdapter.hideDelBtn();

            groupSceneAdapter.replaceData(sceneShowDetailModelList);

            // The picker's starting transition comes from the first row. Saving writes one pair of
            // values to every row, so the first row stands for them all.
            if (sceneShowDetailModelList.size() > 0) {
                mBtTransTime = sceneShowDetailModelList.get(0).getDimmingTransTime();
                mBtTransSteps = sceneShowDetailModelList.get(0).getDimmingTransSteps();
                mCtTransTime = sceneShowDetailModelList.get(0).getColorTransTime();
                mCtTransSteps = sceneShowDetailModelList.get(0).getColorTransSteps();

                // On phones, 500 ms after opening, the current state of every row's targets is
                // stored as scene 0xFFFF, and then the edited scene is recalled. execEndProc later
                // recalls and deletes 0xFFFF. Tablets skip both halves of this pair.
                if(!GlobalClass.isTabletMode) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveDefaultScene();
                        }//run
                    }, 500);
                }
            }
        }
    }

    //clickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", String.valueOf("btnBack"));
                // Both back controls end the screen through execEndProc, which on phones also
                // replays and deletes scene 0xFFFF before leaving.
                execEndProc();
                break;
            case R.id.rlAddGroupLayout:
                addGroupItem();
                break;
            case R.id.rlTransitionTimeLayout:
                // Only the brightness pair is passed as the starting selection; the picker always
                // keeps both pairs equal.
                showTransSettingDialog(mBtTransTime, mBtTransSteps);
                break;
            case R.id.iv_scene_img:
                selectImage();
                break;
            case R.id.btn_save_scene:
                GlobalClass.myLoge(TAG + "btn_save_scene", String.valueOf("btn_save_scene"));
                saveScene();
                break;
            case R.id.btn_del_scene:
                delScene();
                break;
        }
    }

    /**
     * Base64 text of the scene photo, or "" when there is none. It is set from the stored scene,
     * or by urlToBitmap after the user picks an image, and saveSceneAction writes it to
     * scenesModel.
     */
    private String strSceneImg;

    // onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes match the ones used in openCamera (1303) and openAlbum (1304). On a grant,
        // the action that was waiting for permission continues; a denial does nothing.
        if (permissions.length > 0 || grantResults.length > 0) {
            switch (requestCode) {
                case 1303:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCameraAction();
                    }
                    break;
                case 1304:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openAlbumAction();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    // selectImage
    private void selectImage() {
        final String strCamera = myActivity.getString(R.string.alert_camera);
        final String strGallery = myActivity.getString(R.string.alert_gallery);
        final String strCancel = myActivity.getString(R.string.cancel);

        final CharSequence[] options = {strCamera, strGallery ,strCancel};

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.alert_choose_image));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped option is matched by its text rather than its index, so changing the
                // order of the options does not change what each one does.
                if (options[item].equals(strCamera))
                    openCamera();
                else if (options[item].equals(strGallery))
                    openAlbum();
                else if (options[item].equals(strCancel))
                    dialog.dismiss();
            }
        });
        builder.show();
    }

    // openCamera
    private void openCamera() {
        // Asks for camera permission first. The grant comes back in onRequestPermissionsResult
        // under 1303, which then calls openCameraAction.
        GlobalClass.myLoge(TAG, "openCamera");
        //檢測是否有相機權限
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //沒有相機權限，要求權限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1303);
        }else{
            openCameraAction();
        }
    }

    // openCameraAction
    private void openCameraAction() {
        // Uses a new file name with a timestamp for each capture, so earlier photos are not
        // overwritten. The FileProvider URI is kept on the activity as photoURI, and the camera
        // writes its image to it through EXTRA_OUTPUT.
        File photoFile = UtilsBitmap.getPhotoFileUri(myContext, "icon", "biczone" + System.currentTimeMillis() + ".jpg");
        GlobalClass.myLoge(TAG, "photoFile:" + photoFile.getAbsolutePath());
        myActivity.photoURI = FileProvider.getUriForFile(myActivity, myActivity.getPackageName() + ".fileprovider", photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, myActivity.photoURI);

        // Started on the activity, not on the fragment, so the result for 1303 arrives in the
        // activity's onActivityResult and not in this class.
        myActivity.startActivityForResult(intent, 1303);
    }

    // openAlbum
    private void openAlbum() {
        //檢測是否有SD卡寫入權限
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {
            //沒有寫入權限，要求權限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1304);
        } else{
            // Reached directly when storage write permission is already granted; otherwise it runs
            // after the grant comes back under 1304.
            openAlbumAction();
        }
    }

    // openAlbumAction
    private void openAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");                      //setType選擇資料類型
        // Also started on the activity, so the gallery result for 1304 is delivered there.
        myActivity.startActivityForResult(intent, 1304);
    }

    // urlToBitmap
    public void urlToBitmap(Uri imageUri) {
        GlobalClass.myLoge(TAG, "urlToBitmap:");
        // A null URI stands for the camera path, whose image is in the file behind photoURI set in
        // openCameraAction.
        if (imageUri == null)
            imageUri = myActivity.photoURI;

        GlobalClass.myLoge(TAG, "imageUri.getPath():" + imageUri.getPath());

        // Glide crops the image to a circle and puts it in ivSceneImg. Both listener methods
        // return false, so Glide still shows the result and handles errors itself. On success a
        // CountDownTimer checks every 500 ms, for up to 2 s, for a drawable in the view; it
        // encodes the first one found to Base64 into strSceneImg and then cancels. If the load
        // fails, strSceneImg keeps its earlier value.
        Glide.with(myContext)
                .asBitmap()
                .load(imageUri)
                .centerCrop()
                .circleCrop()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // 等待圖片顯示後轉成 Base64 保存
                        new CountDownTimer(2000, 500) {
                            public void onTick(long millisUntilFinished) {
                                GlobalClass.myLoge(TAG, "check image not null");
                                BitmapDrawable drawable = (BitmapDrawable) ivSceneImg.getDrawable();
                                if (drawable != null) {
                                    Bitmap bitmap = drawable.getBitmap();
                                    strSceneImg = UtilsSys.bitmapToBase64(bitmap);
                                    cancel();
                                }
                            }

                            public void onFinish() {
                                GlobalClass.myLoge(TAG, "check image not null Finish");
                            }
                        }.start();
                        return false;
                    }
                }).into(ivSceneImg);
    }

    //getSelectNodeInfo
    private void getSelectNodeInfo() {
        // Chooses the first group row whose group resolves to a node. If no row does,
        // selectNodeInfo ends as null, and execEndProc then leaves without sending any restore
        // commands.
        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(i);
            if (showDetailModel.getDetailType() == 1) {
                selectNodeInfo = findMaxLevelNodeByGroup(showDetailModel.getGroupAddress());
                if (selectNodeInfo != null)
                    break;
            }
        }
    }

    //doSceneRecall
    private void doSceneRecall(int addr, int num) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + num);
        // The recall is sent to addr; selectNodeInfo only decides whether anything is sent at all.
        // No web server means no command.
        if (selectNodeInfo != null) {
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(addr, num, 0, 0, 0);
        }
    }

    //doSceneDel
    private void doSceneDel(int addr, int num) {
        GlobalClass.myLoge(TAG, "doSceneDel:" + num);
        // Same rule as doSceneRecall: the delete goes to addr and is sent only when a node was
        // resolved.
        if (selectNodeInfo != null) {
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(addr, num);
        }
    }

    //addGroupItem
    private void addGroupItem() {
        // A new group row starts with no group chosen (address 0), switch state 0x01, brightness
        // and color at 255, and zero transition. It uses the scene number found for the new scene.
        SceneShowDetailModel showDetailModel = new SceneShowDetailModel();
        showDetailModel.setTagValue("group" + dataIndex);
        showDetailModel.setSceneNum(lastSceneNumber);
        showDetailModel.setDetailType(1);
        showDetailModel.setGroupAddress(0);
        showDetailModel.setDefaultName("DT8");
        showDetailModel.setDeviceName("");
        showDetailModel.setDevicePhoto("");
        showDetailModel.setUnicastAddress(0);
        showDetailModel.setSwitchState(0x01);
        showDetailModel.setDimmingValue(255);
        showDetailModel.setColorValue(255);
        showDetailModel.setDimmingTransTime(0);
        showDetailModel.setDimmingTransSteps(0);
        showDetailModel.setColorTransTime(0);
        showDetailModel.setColorTransSteps(0);

        // New rows go to the top of the list. dataIndex is then increased, so the next row gets a
        // different tag.
        sceneShowDetailModelList.add(0, showDetailModel);

        groupSceneAdapter.replaceData(sceneShowDetailModelList);

        dataIndex++;
    }

    //setGroupNameUse
    private void setGroupNameUse(int groupAddr, String tagValue) {
        // Marks every group entry with this address with the row's tag. onGroupNameItemSelected
        // and onDelGroupClick later find these marks by tag and clear them.
        for (int i = 0; i < GlobalClass.groupNamesDataList.size(); i++) {
            if (GlobalClass.groupNamesDataList.get(i).getGroupAddr() == groupAddr) {
                GlobalClass.groupNamesDataList.get(i).setGroupSelect(tagValue);
            }
        }
    }

    //getSceneDetailModelList
    private List<SceneShowDetailModel> getSceneDetailModelList() {
        List<SceneShowDetailModel> showDetailModelList = new ArrayList<>();
        GlobalClass.myLoge(TAG, "getSceneDetailModelList:sceneNum:" + sceneNum);
        // 若是 scene 0 跳過
        if(sceneNum == 0)
            return showDetailModelList;

        List<SceneGroupDetailModel> groupDetailList = sceneMainDao.findGroupDetailsWithSceneNum(sceneNum);
        for (int i = 0; i < groupDetailList.size(); i++) {
            SceneGroupDetailModel groupDetail = groupDetailList.get(i);

            GroupsModel groupsModel = findGroupData(groupDetail.getGroupAddress());
            String groupName = groupsModel != null ? groupsModel.getName() : "";
            // Loaded group rows use "group" + their database id as the tag. This keeps them apart
            // from each other and from rows added later with dataIndex.
            String tagValue = "group" + groupDetail.getId();

            SceneShowDetailModel showDetailModel = new SceneShowDetailModel();
            showDetailModel.setId(groupDetail.getId());
            showDetailModel.setTagValue(tagValue);
            showDetailModel.setSceneNum(groupDetail.getSceneNum());
            showDetailModel.setDetailType(1);
            showDetailModel.setGroupName(groupName);
            showDetailModel.setGroupAddress(groupDetail.getGroupAddress());
            showDetailModel.setDefaultName("DT8");
            showDetailModel.setDeviceName("");
            showDetailModel.setDevicePhoto("");
            showDetailModel.setUnicastAddress(0);
            showDetailModel.setSwitchState(groupDetail.getSwitchState());
            showDetailModel.setDimmingValue(groupDetail.getDimmingValue());
            showDetailModel.setColorValue(groupDetail.getColorValue());
            showDetailModel.setDimmingTransTime(groupDetail.getDimmingTransTime());
            showDetailModel.setDimmingTransSteps(groupDetail.getDimmingTransSteps());
            showDetailModel.setColorTransTime(groupDetail.getColorTransTime());
            showDetailModel.setColorTransSteps(groupDetail.getColorTransSteps());
            showDetailModelList.add(showDetailModel);

            setGroupNameUse(groupDetail.getGroupAddress(), tagValue);
            // After the loop, dataIndex is the last loaded id plus one.
            dataIndex = groupDetail.getId();
            dataIndex++;
        }

        // Stored device rows become rows of type 0 with group address 0 and no tag. A row whose
        // device is no longer in the device table is dropped.
        List<SceneSingleDetailModel> singleDetailList = sceneMainDao.findSingleDetailWithGroupAddrNull(sceneNum);
        for (int i = 0; i < singleDetailList.size(); i++) {
            SceneSingleDetailModel singleDetail = singleDetailList.get(i);
            BaseDeviceModel deviceData = deviceInfoDao.findWithUnicastAddress(singleDetail.getSingleAddress());

            if (deviceData != null) {
                SceneShowDetailModel showDetailModel = new SceneShowDetailModel();
                showDetailModel.setId(singleDetail.getId());
                showDetailModel.setSceneNum(singleDetail.getSceneNum());
                showDetailModel.setDetailType(0);
                showDetailModel.setGroupAddress(0);
                showDetailModel.setGroupName("");
                showDetailModel.setDefaultName(deviceData.getDefaultName());
                showDetailModel.setDeviceName(deviceData.getName());
                showDetailModel.setDevicePhoto(deviceData.getPhoto());
                showDetailModel.setUnicastAddress(deviceData.getUnicastAddress());
                showDetailModel.setSwitchState(singleDetail.getSwitchState());
                showDetailModel.setDimmingValue(singleDetail.getDimmingValue());
                showDetailModel.setColorValue(singleDetail.getColorValue());
                showDetailModel.setDimmingTransTime(singleDetail.getDimmingTransTime());
                showDetailModel.setDimmingTransSteps(singleDetail.getDimmingTransSteps());
                showDetailModel.setColorTransTime(singleDetail.getColorTransTime());
                showDetailModel.setColorTransSteps(singleDetail.getColorTransSteps());
                showDetailModelList.add(showDetailModel);
            }
        }
        return showDetailModelList;
    }//end getSceneDetailModelList()

    //findMaxLevelNodeByGroup
    private NodeInfo findMaxLevelNodeByGroup(int groupAddr) {
        // Returns the node at the group's max node address, or null when the group or its node is
        // unknown. It also stores the group in selectGroupsModel, null included, which later steps
        // read.
        GroupsModel groupsModel = findGroupData(groupAddr);
        selectGroupsModel = groupsModel;

        NodeInfo maxLevelNodeInfo = null;
        if (groupsModel != null)
            maxLevelNodeInfo = findNodeInfo(groupsModel.getMaxNodeAddress());

        return maxLevelNodeInfo;
    }

    //findGroupData
    private GroupsModel findGroupData(int groupAddr) {
        // Linear search of GlobalClass.mGroupsList that returns the first group whose unicast
        // address equals groupAddr, or null when none does.
        for (int i = 0; i < GlobalClass.mGroupsList.size(); i++) {
            GroupsModel groupsModel = GlobalClass.mGroupsList.get(i);
            if (groupsModel.getUnicastAddress() == groupAddr) {
                return groupsModel;
            }
        }

        return null;
    }

    //findNodeInfo
    private NodeInfo findNodeInfo(int unicast) {
        NodeInfo nodeInfo = null;

        // The web server holds the node table; with no server the result is null.
        if (GlobalClass.nowLsbuWebServer != null) {
            nodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicast);
        }

        return nodeInfo;
    }

    //queryLastSceneNumber
    private void queryLastSceneNumber() {
        // The result is used unchanged as the new scene's number in addGroupItem and
        // saveSceneAction.
        lastSceneNumber = sceneMainDao.findMaxSceneNumber();
    }

    //readDeviceStatus  先進行、狀態取得後再執行readStatusFinish()
    private void readDeviceStatus() {
        // Reads each row's live state one at a time: checkDeviceModels sends a request,
        // DeivceStatusMsg stores the reply and moves on, and readStatusFinish copies the results
        // into the shown rows. Without a proxy connection only a message is shown; with an empty
        // read list nothing happens and no waiting indicator opens.
        if (GlobalClass.isConnectedMeshToProxy) {
            GlobalClass.myLoge(TAG, "readDeviceStatus");

            if (readDeviceStatusDataList.size() > 0) {
                myActivity.showWaiting(true);
                readDSIndex = 0;
                readDSTotalCount = readDeviceStatusDataList.size();
                checkDeviceModels();
            }
        } else {
            if (!myActivity.isFinishing())
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //checkDeviceModels
    private void checkDeviceModels() {
        GlobalClass.myLoge(TAG, "checkDeviceModels");

        if (readDSIndex < readDSTotalCount) {
            SceneShowDetailModel detailModel = readDeviceStatusDataList.get(readDSIndex);
            // Device rows (type 0) are read from their own node; group rows are read from the
            // group's max-level node.
            if (detailModel.getDetailType() == 0) {
                selectNodeInfo = findNodeInfo(detailModel.getUnicastAddress());
            } else {
                selectNodeInfo = findMaxLevelNodeByGroup(detailModel.getGroupAddress());
            }

            // A row that cannot be resolved ends the whole read early. Rows after it keep the
            // values they already had.
            if (selectNodeInfo == null) {
                readStatusFinish();
                return;
            }

            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceStatus(statusMessage -> DeivceStatusMsg(statusMessage), selectNodeInfo);
        } else {
            readStatusFinish();
        }
    }

    //DeivceStatusMsg
    private void DeivceStatusMsg(LsbuSettingStatusMessage statusMessage) {

        DeviceStatusData deviceStatusData = statusMessage.getDeviceStatusData();
        GlobalClass.myLoge(TAG, "deviceStatusData.getSwitchState():" + deviceStatusData.getSwitchState());
        GlobalClass.myLoge(TAG, "deviceStatusData.getDimmingValue():" + deviceStatusData.getDimmingValue());
        GlobalClass.myLoge(TAG, "deviceStatusData.getColorValue():" + deviceStatusData.getColorValue());

        // The size checks skip the write when the list has been emptied or shortened, for example
        // by GroupInitSceneFinish, between the request and its reply.
        if (readDeviceStatusDataList.size() > 0) {
            if (readDeviceStatusDataList.size() > readDSIndex) {
                readDeviceStatusDataList.get(readDSIndex).setSwitchState(deviceStatusData.getSwitchState());
                readDeviceStatusDataList.get(readDSIndex).setDimmingValue(deviceStatusData.getDimmingValue());
                readDeviceStatusDataList.get(readDSIndex).setColorValue(deviceStatusData.getColorValue());
            }
        }

        // Waits one second before reading the next row. Example: with two rows, the second request
        // goes out 1 s after the first reply, and readStatusFinish runs 1 s after the second
        // reply.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readDSIndex++;
                checkDeviceModels();
            }//run
        }, 1000);//milliseconds
    }

    //readStatusFinish
    private void readStatusFinish() {
        GlobalClass.myLoge(TAG, "readStatusFinish");

        // Copies the read states onto shown rows with the same tag. Every read row is compared
        // with every shown row, so more than one shown row sharing a tag would all receive the
        // same values.
        for (int i = 0; i < readDeviceStatusDataList.size(); i++) {
            SceneShowDetailModel deviceStatusDetailModel = readDeviceStatusDataList.get(i);
            for (int j = 0; j < sceneShowDetailModelList.size(); j++) {
                SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(j);
                if (showDetailModel.getTagValue().equals(deviceStatusDetailModel.getTagValue())) {
                    showDetailModel.setSwitchState(deviceStatusDetailModel.getSwitchState());
                    showDetailModel.setDimmingValue(deviceStatusDetailModel.getDimmingValue());
                    showDetailModel.setColorValue(deviceStatusDetailModel.getColorValue());
                }
            }
        }

        // Closes the waiting indicator opened by readDeviceStatus and redraws the rows with the
        // new values.
        myActivity.showWaiting(false);
        groupSceneAdapter.replaceData(sceneShowDetailModelList);
    }

    //saveScene
    private void saveScene() {
        GlobalClass.myLoge(TAG, "saveScene");

        if (GlobalClass.isConnectedMeshToProxy) {
            // Checks run in order: proxy connection, then a non-empty name, then at least one
            // chosen group; the first check that fails shows its message and stops the save.
            if (TextUtils.isEmpty(etSceneName.getText().toString())) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_no_scene_name), getString(R.string.btn_ok_txt));
                return;
            }

            // Counts only group rows that have a chosen group (address > 0); device rows do not
            // count. Example: two added group rows, one still at address 0, give a count of 1 and
            // the save goes on.
            int selCount = 0;
            for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
                SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(i);
                if (showDetailModel.getDetailType() == 1) {
                    if (showDetailModel.getGroupAddress() > 0)
                        selCount++;
                }
            }

            if (selCount == 0) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_no_select_group), getString(R.string.btn_ok_txt));
                return;
            }

            // Schedules already linked to this scene number trigger a confirm dialog; the save
            // goes on only through the positive button.
            int sceneCount = sceneScheduleDao.findSceneScheduleCount(lastSceneNumber);
            if (sceneCount > 0) {
                AlertDialog dialog = new AlertDialog.Builder(myActivity)
                        .setMessage(R.string.alert_scene_already_set_schedule_msg)
                        .setPositiveButton(R.string.btn_ok_txt,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        saveSceneAction();
                                    }
                                })
                        .setNegativeButton(R.string.btn_cancel_txt,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                        .show();

                // AlertDialog returns its buttons only after show(), so the colors are set after
                // the dialog is on screen.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            } else {
                saveSceneAction();
            }
        } else {
            if (!myActivity.isFinishing())
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //saveSceneAction
    private void saveSceneAction() {
        // Opens the waiting indicator, which stays up until execEndProc after the last row's
        // reply.
        myActivity.showWaiting(true);
        execAction = "SceneStore";

        // Create mode has no model yet; edit mode keeps the loaded one, so its fields that are not
        // set below stay as stored.
        if (scenesModel == null)
            scenesModel = new SceneMainModel();

        scenesModel.setSceneNum(lastSceneNumber);
        scenesModel.setSceneName(etSceneName.getText().toString());
        scenesModel.setScenePhoto(strSceneImg);
        scenesModel.setSceneType(1);

        // An empty description is stored as "0".
        if (TextUtils.isEmpty(scenesModel.getSceneDescription())) {
            scenesModel.setSceneDescription("0");
        }

        // The single picker value is written into every row here, so each stored row gets the same
        // transition time.
        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            sceneShowDetailModelList.get(i).setDimmingTransTime(mBtTransTime);
            sceneShowDetailModelList.get(i).setDimmingTransSteps(mBtTransSteps);
            sceneShowDetailModelList.get(i).setColorTransTime(mCtTransTime);
            sceneShowDetailModelList.get(i).setColorTransSteps(mCtTransSteps);
        }

        execSceneStoreIndex = 0;
        totalSceneStoreCount = sceneShowDetailModelList.size();
        // The batch stores into the edited scene's own number, unlike saveDefaultScene and
        // setGroupInitSceneUnack, which use 0xFFFF.
        storeSceneNum = lastSceneNumber;
        execBatchSceneStoreUnack();
    }

    //saveDefaultScene
    private void saveDefaultScene() {
        if (GlobalClass.isConnectedMeshToProxy) {
            GlobalClass.myLoge(TAG, "saveDefaultScene");

            myActivity.showWaiting(true);
            execAction = "DefaultSceneStore";
            execSceneStoreIndex = 0;
            totalSceneStoreCount = sceneShowDetailModelList.size();
            // Writes the targets' current state into scene 0xFFFF, the scene execEndProc replays
            // and deletes on the way out.
            storeSceneNum = 0xFFFF;
            execBatchSceneStoreUnack();
        } else {
            if (!myActivity.isFinishing())
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Scene number sent with each batch store: 0xFFFF for the default and group-init stores,
     * lastSceneNumber for the real save.
     */
    private int storeSceneNum = 0;

    //setGroupInitSceneUnack
    private void setGroupInitSceneUnack(final SceneShowDetailModel showDetailModel) {
        GlobalClass.myLoge(TAG, "setGroupInitSceneUnack");

        // Stores only the newly chosen group's current state into 0xFFFF, so that group's state
        // joins the scene replayed on exit. Its status is then read into the row.
        storeSceneNum = 0xFFFF;

        sceneStoreAddr.clear();
        GlobalClass.myLoge(TAG, "showDetailModel.getDetailType():" + showDetailModel.getDetailType());
        // Device rows get their first one or two scene setup model element addresses; group rows
        // get the group's light address, plus its color address when the max-level node has two or
        // more level models.
        if (showDetailModel.getDetailType() == 0) {
            selectNodeInfo = findNodeInfo(showDetailModel.getUnicastAddress());
            if (selectNodeInfo.levelModelCount() >= 2) {
                sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
                sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(1).getElement().getElementAddress());
            } else {
                sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
            }
        } else {
            selectNodeInfo = findMaxLevelNodeByGroup(showDetailModel.getGroupAddress());

            if (selectNodeInfo != null && selectGroupsModel != null) {
                if (selectNodeInfo.levelModelCount() >= 2) {
                    sceneStoreAddr.add(selectGroupsModel.getLightSceneSetupAddr());
                    sceneStoreAddr.add(selectGroupsModel.getColorSceneSetupAddr());
                } else {
                    sceneStoreAddr.add(selectGroupsModel.getLightSceneSetupAddr());
                }
            }
        }

        readDeviceStatusData = showDetailModel;

        doGroupInitSceneUnack();
    }

    //doGroupInitSceneUnack
    private void doGroupInitSceneUnack() {
        GlobalClass.myLoge(TAG, "doGroupInitSceneUnack");
        // Sets execAction to GroupInitScene, so sceneProcessMsg sends the reply to
        // GroupInitSceneFinish rather than to a batch index.
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showWaiting(true);
            execAction = "GroupInitScene";

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneStore(statusMessage -> sceneProcessMsg(statusMessage), sceneStoreAddr, storeSceneNum, execAction);
            }
        } else {
            if (!myActivity.isFinishing())
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //GroupInitSceneFinish
    private void GroupInitSceneFinish() {
        GlobalClass.myLoge(TAG, "GroupInitSceneFinish");

        // The read list is replaced with just the row whose group was chosen, so only that row is
        // read and updated.
        readDeviceStatusDataList.clear();
        readDeviceStatusDataList.add(readDeviceStatusData);

        readDeviceStatus();//先進行、狀態取得後再執行readStatusFinish()
    }

    //execBatchSceneStoreUnack  先進行execBatchSceneStoreUnack、才執行的doInsertGroupData()
    private void execBatchSceneStoreUnack() {
        GlobalClass.myLoge(TAG, "execBatchSceneStore");

        // Stores one row per call; the next row goes out only after sceneProcessMsg gets a
        // matching successful reply. When no address resolves, the request still goes out with an
        // empty address list.
        if (execSceneStoreIndex < totalSceneStoreCount) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(execSceneStoreIndex);

            sceneStoreAddr.clear();

            if (showDetailModel.getDetailType() == 0) {
                selectNodeInfo = findNodeInfo(showDetailModel.getUnicastAddress());
                if (selectNodeInfo != null && selectNodeInfo.levelModelCount() >= 2) {
                    sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
                    sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(1).getElement().getElementAddress());
                } else if (selectNodeInfo != null) {
                    sceneStoreAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
                }
            } else {
                selectNodeInfo = findMaxLevelNodeByGroup(showDetailModel.getGroupAddress());
                // The group branch reads its addresses from a fresh findGroupData lookup instead
                // of selectGroupsModel.
                GroupsModel groupsModel = findGroupData(showDetailModel.getGroupAddress());

                if (selectNodeInfo != null && groupsModel != null) {
                    if (selectNodeInfo.levelModelCount() >= 2) {
                        sceneStoreAddr.add(groupsModel.getLightSceneSetupAddr());
                        sceneStoreAddr.add(groupsModel.getColorSceneSetupAddr());
                    } else {
                        sceneStoreAddr.add(groupsModel.getLightSceneSetupAddr());
                    }
                }
            }

            GlobalClass.myLoge(TAG, "sceneStoreAddr.size():" + sceneStoreAddr.size());
            GlobalClass.myLoge(TAG, "storeSceneNum:" + storeSceneNum);
            GlobalClass.myLoge(TAG, "lastSceneNumber:" + lastSceneNumber);

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneStore(statusMessage -> sceneProcessMsg(statusMessage), sceneStoreAddr, storeSceneNum, execAction);
            }
        } else {
            // All rows are stored. A SceneStore batch now writes to the database and leaves the
            // screen through execEndProc.
            if (execAction.equalsIgnoreCase("SceneStore")) {
                if (actionType == 0) {
                    sceneMainDao.insert(scenesModel);
                    doInsertGroupData();
                    doInsertSingleData();
                } else if (actionType == 1) {
                    // Edit mode updates the main row and each group row by id. It then deletes
                    // every device row of the scene and rebuilds them from the current rows and
                    // current group membership, so members added to or removed from a group since
                    // the last save are reflected.
                    sceneMainDao.update(scenesModel);
                    doUpdateGroupData();

                    sceneMainDao.deleteSceneSingleModelBySceneNum(scenesModel.getSceneNum());

                    doInsertSingleData();
                }

                execAction = "";
                execEndProc();
            } else if (execAction.equalsIgnoreCase("DefaultSceneStore")) {
                // A DefaultSceneStore batch ends by recalling the edited scene at 0xC000, using
                // the node resolved for the last row.
                execAction = "";

                if(selectNodeInfo == null) {
                    myActivity.showWaiting(false);
                    return;
                }

                int sceneModelCount = selectNodeInfo.sceneModelCount();
                doSceneRecall(0xC000, lastSceneNumber);

                // With more than one scene model, a second recall to 0xC001 follows after 500 ms
                // and the waiting indicator closes 200 ms later. Timeline: recall at 0, second
                // recall at 500 ms, hide at 700 ms; with one model the hide comes at 200 ms.
                if (sceneModelCount > 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doSceneRecall(0xC001, lastSceneNumber);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    myActivity.showWaiting(false);
                                }//run
                            }, 200);
                        }//run
                    }, 500);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myActivity.showWaiting(false);
                        }//run
                    }, 200);
                }
            }
        }
    }

    //doInsertGroupData
    private void doInsertGroupData() {
        GlobalClass.myLoge(TAG, "doInsertGroupData");

        // Inserts a detail row for every group row without an id, so the DAO decides the stored
        // ids.
        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(i);
            if (showDetailModel.getDetailType() == 1) {
                SceneGroupDetailModel groupDetailModel = new SceneGroupDetailModel();
                groupDetailModel.setSceneNum(showDetailModel.getSceneNum());
                groupDetailModel.setGroupAddress(showDetailModel.getGroupAddress());
                groupDetailModel.setSwitchState(showDetailModel.getSwitchState());
                groupDetailModel.setDimmingValue(showDetailModel.getDimmingValue());
                groupDetailModel.setColorValue(showDetailModel.getColorValue());
                groupDetailModel.setDimmingTransTime(showDetailModel.getDimmingTransTime());
                groupDetailModel.setDimmingTransSteps(showDetailModel.getDimmingTransSteps());
                groupDetailModel.setColorTransTime(showDetailModel.getColorTransTime());
                groupDetailModel.setColorTransSteps(showDetailModel.getColorTransSteps());
                sceneMainDao.insertGroupDetail(groupDetailModel);
            }
        }
    }

    //doUpdateGroupData
    private void doUpdateGroupData() {
        // Updates are keyed by each row's id, which only rows loaded in getSceneDetailModelList
        // have.
        GlobalClass.myLoge(TAG, "doUpdateGroupData");

        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(i);
            if (showDetailModel.getDetailType() == 1) {
                SceneGroupDetailModel groupDetailModel = new SceneGroupDetailModel();
                groupDetailModel.setId(showDetailModel.getId());
                groupDetailModel.setSceneNum(showDetailModel.getSceneNum());
                groupDetailModel.setGroupAddress(showDetailModel.getGroupAddress());
                groupDetailModel.setSwitchState(showDetailModel.getSwitchState());
                groupDetailModel.setDimmingValue(showDetailModel.getDimmingValue());
                groupDetailModel.setColorValue(showDetailModel.getColorValue());
                groupDetailModel.setDimmingTransTime(showDetailModel.getDimmingTransTime());
                groupDetailModel.setDimmingTransSteps(showDetailModel.getDimmingTransSteps());
                groupDetailModel.setColorTransTime(showDetailModel.getColorTransTime());
                groupDetailModel.setColorTransSteps(showDetailModel.getColorTransSteps());
                sceneMainDao.updateGroupDetail(groupDetailModel);
            }
        }
    }

    //doInsertSingleData
    private void doInsertSingleData() {
        // Device rows give one stored row each. Each group row is expanded into one stored row per
        // member device of the group, all tagged with the group address.
        GlobalClass.myLoge(TAG, "doInsertSingleData");

        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(i);
            if (showDetailModel.getDetailType() == 0) {
                SceneSingleDetailModel singleDetailModel = new SceneSingleDetailModel();
                singleDetailModel.setSceneNum(showDetailModel.getSceneNum());
                singleDetailModel.setGroupAddress(showDetailModel.getGroupAddress());
                singleDetailModel.setSingleAddress(showDetailModel.getUnicastAddress());
                singleDetailModel.setSwitchState(showDetailModel.getSwitchState());
                singleDetailModel.setDimmingValue(showDetailModel.getDimmingValue());
                singleDetailModel.setColorValue(showDetailModel.getColorValue());
                singleDetailModel.setDimmingTransTime(showDetailModel.getDimmingTransTime());
                singleDetailModel.setDimmingTransSteps(showDetailModel.getDimmingTransSteps());
                singleDetailModel.setColorTransTime(showDetailModel.getColorTransTime());
                singleDetailModel.setColorTransSteps(showDetailModel.getColorTransSteps());
                sceneMainDao.insertSingleDetail(singleDetailModel);
            } else if (showDetailModel.getDetailType() == 1) {
                GroupsModel groupsModel = findGroupData(showDetailModel.getGroupAddress());
                if (groupsModel != null) {
                    List<GroupChildNodeModel> groupChildNodeList = groupChildNodeDao.findWithGroupId(groupsModel.getId());
                    for (int j = 0; j < groupChildNodeList.size(); j++) {
                        GroupChildNodeModel groupChildNodeModel = groupChildNodeList.get(j);
                        BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(groupChildNodeModel.getUnicastAddress());

                        // Members missing from the device table and switch-type members get no single row.
                        if (deviceModel == null || EzConfigStatus.isSwitchDeviceType(deviceModel.getDefaultName()))
                            continue;

                        SceneSingleDetailModel singleDetailModel = new SceneSingleDetailModel();
                        singleDetailModel.setSceneNum(showDetailModel.getSceneNum());
                        singleDetailModel.setGroupAddress(showDetailModel.getGroupAddress());
                        singleDetailModel.setSingleAddress(deviceModel.getUnicastAddress());

                        // For DUC devices, switch state 0x01 becomes TwoSwitchState.allOn and any
                        // other value becomes off. The brightness byte is repeated in the high
                        // byte. Example: 200 (0xC8) | 200 << 8 gives 0xC8C8, which is 51400.
                        if(EzConfigStatus.isDUC(deviceModel.getDefaultName())) {
                            if (showDetailModel.getSwitchState() == 0x01) {
                                singleDetailModel.setSwitchState(TwoSwitchState.allOn.getStateType());
                            } else {
                                singleDetailModel.setSwitchState(TwoSwitchState.off.getStateType());
                            }
                            singleDetailModel.setDimmingValue((showDetailModel.getDimmingValue()) | (showDetailModel.getDimmingValue() << 8));
                        } else {
                            singleDetailModel.setSwitchState(showDetailModel.getSwitchState());
                            singleDetailModel.setDimmingValue(showDetailModel.getDimmingValue());
                        }

                        singleDetailModel.setColorValue(showDetailModel.getColorValue());
                        singleDetailModel.setDimmingTransTime(showDetailModel.getDimmingTransTime());
                        singleDetailModel.setDimmingTransSteps(showDetailModel.getDimmingTransSteps());
                        singleDetailModel.setColorTransTime(showDetailModel.getColorTransTime());
                        singleDetailModel.setColorTransSteps(showDetailModel.getColorTransSteps());
                        sceneMainDao.insertSingleDetail(singleDetailModel);
                    }
                }
            }
        }
    }

    //delScene
    private void delScene() {
        GlobalClass.myLoge(TAG, "delScene");

        // Without a proxy connection only a message is shown and nothing is deleted; otherwise
        // deletion starts after the user confirms.
        if (GlobalClass.isConnectedMeshToProxy) {
            AlertDialog dialog = new AlertDialog.Builder(myActivity)
                    .setTitle(R.string.alert_del_scene_title)
                    .setMessage(R.string.alert_del_scene_msg)
                    .setPositiveButton(R.string.btn_ok_txt,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    execSceneDelete();
                                }
                            })
                    .setNegativeButton(R.string.btn_cancel_txt,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            })
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
        } else {
            if (!myActivity.isFinishing())
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //execSceneDelete  先進行execBatchSceneDeleteUnack、完成後刪除資料庫資料
    private void execSceneDelete() {
        // Deletes the scene from each row's targets first; the database rows are removed only
        // after the last reply.
        myActivity.showWaiting(true);
        execAction = "SceneDelete";
        execSceneDeleteIndex = 0;
        totalSceneDeleteCount = sceneShowDetailModelList.size();
        execBatchSceneDeleteUnack();
    }

    //execBatchSceneDeleteUnack
    private void execBatchSceneDeleteUnack() {
        GlobalClass.myLoge(TAG, "execBatchSceneDeleteUnack");

        // Each row's addresses are chosen the same way as for a store, and every request deletes
        // lastSceneNumber.
        if (execSceneDeleteIndex < totalSceneDeleteCount) {
            SceneShowDetailModel showDetailModel = sceneShowDetailModelList.get(execSceneDeleteIndex);
            sceneDeleteAddr.clear();

            if (showDetailModel.getDetailType() == 0) {
                selectNodeInfo = findNodeInfo(showDetailModel.getUnicastAddress());

                if (selectNodeInfo.levelModelCount() >= 2) {
                    sceneDeleteAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
                    sceneDeleteAddr.add(selectNodeInfo.sceneSetupServerModelInfo(1).getElement().getElementAddress());
                } else {
                    sceneDeleteAddr.add(selectNodeInfo.sceneSetupServerModelInfo(0).getElement().getElementAddress());
                }
            } else {
                selectNodeInfo = findMaxLevelNodeByGroup(showDetailModel.getGroupAddress());

                if (selectNodeInfo != null && selectGroupsModel != null) {
                    if (selectNodeInfo.levelModelCount() >= 2) {
                        sceneDeleteAddr.add(selectGroupsModel.getLightSceneSetupAddr());
                        sceneDeleteAddr.add(selectGroupsModel.getColorSceneSetupAddr());
                    } else {
                        sceneDeleteAddr.add(selectGroupsModel.getLightSceneSetupAddr());
                    }
                }
            }

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneDelete(statusMessage -> sceneProcessMsg(statusMessage), sceneDeleteAddr, lastSceneNumber, execAction);
            }
        } else {
            execAction = "";

            // The delete button is visible only in edit mode, where scenesModel has been loaded.
            // The main, group and device rows for that number are all removed.
            sceneMainDao.deleteSceneMain(scenesModel.getSceneNum());
            sceneMainDao.deleteSceneGroupModelBySceneNum(scenesModel.getSceneNum());
            sceneMainDao.deleteSceneSingleModelBySceneNum(scenesModel.getSceneNum());

            execEndProc();
        }
    }

    //sceneProcessMsg
    private void sceneProcessMsg(LsbuSettingStatusMessage statusMessage) {
        GlobalClass.myLoge(TAG, "sceneProcessMsg");

        // A reply reporting failure is dropped: the index does not move and no next step is sent.
        if (!statusMessage.isStatus())
            return;
        GlobalClass.myLoge(TAG, "sceneProcessMsg-execAction:" + execAction);
        // Replies whose action differs from the running batch are ignored, so a late reply from an
        // earlier batch cannot move the current index.
        if (execAction.equalsIgnoreCase(statusMessage.getAction())) {
            if (execAction.equalsIgnoreCase("SceneStore") || execAction.equalsIgnoreCase("DefaultSceneStore")) {
                execSceneStoreIndex++;
                execBatchSceneStoreUnack();
            } else if (execAction.equalsIgnoreCase("SceneDelete")) {
                execSceneDeleteIndex++;
                execBatchSceneDeleteUnack();
            } else if (execAction.equalsIgnoreCase("GroupInitScene")) {
                GroupInitSceneFinish();
            }
        }
    }

    @Override
    public void onOnOffClick(final SceneShowDetailModel group, final boolean isOnOff, int idx) {
        // Sends the on/off at once as a preview to the device or group, then records 1 or 0 in the
        // row. Any exception, including one from a failed lookup, is logged and the tap is
        // otherwise ignored.
        int nodeAddr;

        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                if (group.getDetailType() == 0) {
                    nodeAddr = group.getUnicastAddress();
                    selectNodeInfo = findNodeInfo(group.getUnicastAddress());
                    selectNodeInfo.getDeviceData().setSwitchState((isOnOff ? 1 : 0));
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(selectNodeInfo, isOnOff, true);
                } else {
                    nodeAddr = group.getGroupAddress();
                    GroupsModel groupsModel = findGroupData(group.getGroupAddress());
                    groupsModel.setSwitchState(isOnOff);
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupOnOff(groupsModel);
                }

                GlobalClass.myLoge(TAG, "onOnOffClick:nodeAddr" + nodeAddr);
                group.setSwitchState((isOnOff ? 1 : 0));
            } else {
                if (!myActivity.isFinishing())
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    @Override
    public void onLevelClick(final SceneShowDetailModel group, final int level, int idx, boolean isFinal) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                // Throttles a drag: a non-final event is dropped unless more than 50 ms have
                // passed since the last level or color command. Example: the last command went out
                // at t=1000; an event at 1050 is dropped and one at 1051 is sent; a final event is
                // always sent.
                if (!(lastUpdateTime + 50 < System.currentTimeMillis()) && !isFinal) {
                    return;
                }
                if (group.getDetailType() == 0) {
                    selectNodeInfo = findNodeInfo(group.getUnicastAddress());
                    selectNodeInfo.getDeviceData().setDimmingValue(level);
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue(selectNodeInfo, level);
                } else {
                    GroupsModel groupsModel = findGroupData(group.getGroupAddress());
                    groupsModel.setDimmingValue(level);
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupDimmingValue(groupsModel);
                }
                // lastUpdateTime is shared with onColorLevelClick, so brightness and color drags
                // share one 50 ms window.
                lastUpdateTime = System.currentTimeMillis();
            } else {
                if (!myActivity.isFinishing()) {
                    // Opens the not-connected dialog only when none is showing; the flag is
                    // cleared when OK is pressed.
                    if (!proxy_node_not_isShow) {
                        proxy_node_not_isShow = true;
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert), myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proxy_node_not_isShow = false;
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onLevelClick:" + ex.getMessage());
        }
    }

    @Override
    public void onColorLevelClick(final SceneShowDetailModel group, final int colorLevel, int idx, boolean isFinal) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                if (!(lastUpdateTime + 50 < System.currentTimeMillis()) && !isFinal) {
                    return;
                }

                // Device rows store the color on the node's device data before sending; group rows
                // store it on the group model that the group command reads.
                if (group.getDetailType() == 0) {
                    selectNodeInfo = findNodeInfo(group.getUnicastAddress());
                    selectNodeInfo.getDeviceData().setColorValue(colorLevel);
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceColorValue(selectNodeInfo);
                } else {
                    GroupsModel groupsModel = findGroupData(group.getGroupAddress());
                    groupsModel.setColorValue(colorLevel);
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupColorValue(groupsModel);
                }
                lastUpdateTime = System.currentTimeMillis();
            } else {
                if (!myActivity.isFinishing()) {
                    if (!proxy_node_not_isShow) {
                        proxy_node_not_isShow = true;
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert), myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                proxy_node_not_isShow = false;
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onColorLevelClick:" + ex.getMessage());
        }
    }

    /**
     * Long presses on the brightness and color controls do nothing on this screen.
     */
    @Override
    public void onBtLongClick(final SceneShowDetailModel group) {
    }

    @Override
    public void onCtLongClick(final SceneShowDetailModel group) {
    }

    @Override
    public void onGroupNameItemSelected(final SceneShowDetailModel showDetailModel, int groupAddr) {
        GlobalClass.myLoge(TAG, "onGroupNameItemSelected");

        // Refuses the group when any of its members already has 15 or more stored scene rows. The
        // list is redrawn from the unchanged rows, so the row keeps its previous group.
        if (getCheckSceneOver(groupAddr)) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_scene_number_over), getString(R.string.btn_ok_txt));
            groupSceneAdapter.replaceData(sceneShowDetailModelList);
            return;
        }

        // Frees the group this row held before by clearing any entry marked with the row's tag.
        for (int i = 0; i < GlobalClass.groupNamesDataList.size(); i++) {
            if (GlobalClass.groupNamesDataList.get(i).getGroupSelect().equals(showDetailModel.getTagValue())) {
                GlobalClass.myLoge(TAG, "showDetailModel.getTagValue():" + showDetailModel.getTagValue());
                GlobalClass.groupNamesDataList.get(i).setGroupSelect("");
            }
        }

        int tempGroupAddress = groupAddr;
        GlobalClass.myLoge(TAG, "groupAddr:" + tempGroupAddress);

        // Writes the new address on the row the adapter passed, then marks the group with the
        // row's tag and copies the address to every list row carrying the same tag.
        showDetailModel.setGroupAddress(tempGroupAddress);

        for (int i = 0; i < GlobalClass.groupNamesDataList.size(); i++) {
            if (GlobalClass.groupNamesDataList.get(i).getGroupAddr() == tempGroupAddress) {
                GlobalClass.myLoge(TAG, "showDetailModel.getTagValue()2:" + showDetailModel.getTagValue());
                GlobalClass.groupNamesDataList.get(i).setGroupSelect(showDetailModel.getTagValue());
            }
        }

        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            if (sceneShowDetailModelList.get(i).getTagValue().equals(showDetailModel.getTagValue())) {
                sceneShowDetailModelList.get(i).setGroupAddress(showDetailModel.getGroupAddress());
            }
        }
        groupSceneAdapter.replaceData(sceneShowDetailModelList);

        // Stores the chosen group's current state into 0xFFFF and then reads it back into the row.
        setGroupInitSceneUnack(showDetailModel);
    }

    //onDelGroupClick
    @Override
    public void onDelGroupClick(final SceneShowDetailModel showDetailModel) {
        GlobalClass.myLoge(TAG, "onDelGroupClick");

        boolean findGroup = false;
        int delIdx = 0;
        String tagValue = "";

        // The loop does not stop at the first hit, so when several rows share a tag the last one
        // is removed. Nothing is sent to the mesh, and the database changes only on save.
        for (int i = 0; i < sceneShowDetailModelList.size(); i++) {
            if (sceneShowDetailModelList.get(i).getTagValue().equals(showDetailModel.getTagValue())) {
                tagValue = sceneShowDetailModelList.get(i).getTagValue();
                delIdx = i;
                findGroup = true;
            }
        }

        if (findGroup) {
            GlobalClass.myLoge(TAG, "delIdx:" + delIdx);
            GlobalClass.myLoge(TAG, "tagValue:" + tagValue);
            sceneShowDetailModelList.remove(delIdx);
            // Frees every group that was marked with the removed row's tag, so it can be picked
            // again.
            for (int gndIdx = 0; gndIdx < GlobalClass.groupNamesDataList.size(); gndIdx++) {
                GlobalClass.myLoge(TAG, "GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect():" + GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect());
                if (GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect().equals(tagValue)) {
                    GlobalClass.groupNamesDataList.get(gndIdx).setGroupSelect("");
                }
            }
        }

        groupSceneAdapter.replaceData(sceneShowDetailModelList);
    }

    private void showTransSettingDialog(final int TransTime, final int TransSteps) {
        // 記住選中值的索引,分別保存每一組的選中值的值
        int resolutionIndex_title = 0, resolutionIndex_sub_title = 0;
        boolean isStepsCompare = false;
        // Finds the first resolution and step pair equal to the current values and uses its two
        // indices as the picker's starting position; with no match both stay 0. Example: a match
        // at list 1, item 3 opens the picker on base 1, step 3.
        for (int i = 0; i < TransitionTimeUtil.transTypeValueDatas.size(); i++) {
            for (int j = 0; j < TransitionTimeUtil.transTypeValueDatas.get(i).size(); j++) {
                final TransData transData = TransitionTimeUtil.transTypeValueDatas.get(i).get(j);
                if(transData.getmResolution() == TransTime && transData.getmStep() == TransSteps) {
                    isStepsCompare = true;
                    resolutionIndex_title = i;
                    resolutionIndex_sub_title = j;
                    break;
                }
            }//for
            if(isStepsCompare)
                break;
        }//for

        // One entry of base text per transition type; each base gets the list of time labels of
        // the same index, or an empty list when transTypeValueDatas is shorter.
        List<String> bases = new ArrayList<>();
        for (int i = 0; i < TransitionTimeUtil.transTypeDatas.size(); i++)
            bases.add(TransitionTimeUtil.transTypeDatas.get(i).getPickerViewText());

        List<List<String>> steps = new ArrayList<>();
        for (int i = 0; i < bases.size(); i++) {
            List<String> seconds = new ArrayList<>();
            if (TransitionTimeUtil.transTypeValueDatas.size() > i) {
                List<TransData> transTimeData = TransitionTimeUtil.transTypeValueDatas.get(i);
                for (int j = 0; j < transTimeData.size(); j++) {
                    // 塞add
                    final TransData timeItem = transTimeData.get(j);
                    seconds.add(timeItem.getmTimeValue());
                }//for
            }
            // 塞入值
            steps.add(seconds);
        }//for

        // 裝載Picker
        new TwoStepPickerDialog.Builder(myActivity)
                .withBaseData(bases)
                .withStepData(steps)
                .withBaseOnLeft(false).withInitialBaseSelected(resolutionIndex_title)
                .withInitialStepSelected(resolutionIndex_sub_title)
                .withDialogListener(new OnStepPickListener() {
                    @Override
                    public void onStepPicked(int mainIndex, int subIndex) {
                        // The two picker indices map straight back into transTypeValueDatas. The
                        // picked resolution and step go into both the brightness and the color
                        // pairs.
                        TransData transData = TransitionTimeUtil.transTypeValueDatas.get(mainIndex).get(subIndex);
                        GlobalClass.myLoge(TAG, "Resolution:" + transData.getmResolution());
                        GlobalClass.myLoge(TAG, "Step:" + transData.getmStep());
                        mBtTransTime = transData.getmResolution();
                        mBtTransSteps = transData.getmStep();
                        mCtTransTime = transData.getmResolution();
                        mCtTransSteps = transData.getmStep();
                    }

                    @Override
                    public void onDismissed() {
                    }
                })
                .build()
                .show();
    }

    //checkDeviceAddrsSceneOver
    private boolean getCheckSceneOver(int groupAddr) {
        // Collects the unicast addresses of the group's members and counts the stored device rows
        // for each. An unknown group or a group with no members gives false.
        boolean isSceneOver = false;
        List<Integer> checkDeviceAddrs = new ArrayList<>();
        GroupsModel groupsModel = findGroupData(groupAddr);
        if (groupsModel != null) {
            List<GroupChildNodeModel> groupChildNodeList = groupChildNodeDao.findWithGroupId(groupsModel.getId());

            if (groupChildNodeList.size() > 0) {
                for (GroupChildNodeModel groupChildNodeModel : groupChildNodeList) {
                    checkDeviceAddrs.add(groupChildNodeModel.getUnicastAddress());
                }
            }
        }

        if (checkDeviceAddrs.size() > 0) {
            GlobalClass.myLoge(TAG, "checkDeviceAddrs.size():" + checkDeviceAddrs.size());
            for (int i = 0; i < checkDeviceAddrs.size(); i++) {
                int deviceAddr = checkDeviceAddrs.get(i);
                List<SceneSingleDetailModel> sceneSingleDetailList = sceneMainDao.findSingleDetailWithSingleAddr(deviceAddr);
                int sceneCount = sceneSingleDetailList.size();
                GlobalClass.myLoge(TAG, "sceneCount:" + sceneCount);
                // The limit is 15 rows per device; the first member at or above it ends the
                // search. Example: counts 14 and 15 give true at the second member, while 14 and
                // 14 give false.
                if (sceneCount >= 15) {
                    isSceneOver = true;
                    break;
                }
            }
        }
        GlobalClass.myLoge(TAG, "isSceneOver:" + isSceneOver);
        return isSceneOver;
    }

    //execEndProc
    public void execEndProc() {
        // Single exit path for back, save and delete. It closes the waiting indicator, picks a
        // node with getSelectNodeInfo and asks the web server to renew its scene info.
        GlobalClass.myLoge(TAG, "execEndProc");
        if(myActivity != null)
            myActivity.showWaiting(false);

        getSelectNodeInfo();

        if(GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.reNewSceneInfo();

        // Tablets reload the scene list in the host and just remove this fragment; no 0xFFFF
        // restore is sent, matching initView, which skipped the 0xFFFF store there.
        if(GlobalClass.isTabletMode) {
            ((ScenesSettingActivity)requireActivity()).reloadScenes();
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            // With no node resolved, the screen closes at once without any recall or delete.
            if(selectNodeInfo == null) {
                if(myActivity != null)
                    myActivity.onBackToPrev();
            } else {
                if(myActivity != null)
                    myActivity.showWaiting(true);
                int sceneModelCount = selectNodeInfo.sceneModelCount();

                // 回復暫存場景後刪除暫存場景
                doSceneRecall(0xC000, 0xFFFF);

                // Commands go out one second apart. With two scene models: recall 0xFFFF at 0xC000
                // at 0 s, at 0xC001 at 1 s, delete at 0xC000 at 2 s, at 0xC001 at 3 s, and leave
                // at 4 s. With one model: recall at 0 s, delete at 1 s, leave at 2 s.
                if (sceneModelCount > 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doSceneRecall(0xC001, 0xFFFF);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doSceneDel(0xC000, 0xFFFF);

                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            doSceneDel(0xC001, 0xFFFF);

                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    execBackToPrev();
                                                }//run
                                            }, 1000);
                                        }//run
                                    }, 1000);
                                }//run
                            }, 1000);
                        }//run
                    }, 1000);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doSceneDel(0xC000, 0xFFFF);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    execBackToPrev();
                                }//run
                            }, 1000);
                        }//run
                    }, 1000);
                }
            }//if
        }
    }

    //execBackToPrev
    private void execBackToPrev() {
        // Closes the waiting indicator opened during the restore sequence, then leaves: on tablets
        // by removing this fragment, on phones through the activity's onBackToPrev.
        myActivity.showWaiting(false);

        if(GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

}//class
