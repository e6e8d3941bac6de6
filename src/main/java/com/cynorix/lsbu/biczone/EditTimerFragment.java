/*
 * Lets the user build or edit a timer: a start date-time plus an ordered list of scene rows, each
 * with a scene number, a duration and a transition time, that play one after another. On open it
 * loads every scene into picker data. For an existing timer it also loads the stored rows and
 * makes the screen read-only while the timer's end time is still ahead. Each change to the list
 * runs updateStartTimes, which chains every row's start from the previous row's start, duration
 * and transition. Saving validates the rows and picks a master node with enough free indexes
 * through reflashCanUse. It sends the rows to that node one per waitMinMillis on mHandler, then
 * execEndProc writes the database according to nowMainTask and leaves the screen. Free and used
 * indexes live per master unicast address as a JSON string map, with "1" for used and "0" for
 * free.
 */
package com.cynorix.lsbu.biczone;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynorix.lsbu.biczone.adapter.TimerDetailAdapter;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.database.Model.TimerIndexData;
import com.cynorix.lsbu.biczone.database.Model.TimerIndexModel;
import com.cynorix.lsbu.biczone.database.Model.TimerMainModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.Model.TransTypeData;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.TimerInfoDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.UtilsBitmap;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.view.CircleImageView;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.DateAndTimePickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.TimePickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.pickerview.builder.OptionsPickerBuilder;
import com.cynorix.lsbu.biczone.view.pickerview.listener.CustomListener;
import com.cynorix.lsbu.biczone.view.pickerview.listener.OnOptionsSelectListener;
import com.cynorix.lsbu.biczone.view.pickerview.view.OptionsPickerView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and as the adapter's listener for taps on a row's
 * scene, duration or transition cell, so all editing of timerDetailModelList happens in this
 * class.
 */
public class EditTimerFragment extends Fragment implements View.OnClickListener, TimerDetailAdapter.OnItemClickListener {
    /**
     * Set in onAttach, before any view callback runs; used for dialogs, text sizing, the waiting
     * overlay and starting camera or gallery activities.
     */
    private BaseActivity myActivity;
    /**
     * The application context from MeshApplication, used for the DAOs, Glide and colour lookups so
     * that they do not depend on the hosting activity.
     */
    private Context myContext;
    private String TAG = getClass().getSimpleName();

    /**
     * Shown for a new row and returned by findSceneName when a stored scene number matches no
     * picker entry.
     */
    private final String DEF_SCENE_NAME = "Scene Name";
    /**
     * Default duration of a new row, in the hh:mm:ss form that TimeUtils.getDurationSec parses.
     */
    private final String DEF_DURATION_TIME = "00:00:10";
    /**
     * Shown instead of a duration on the last row; updateStartTimes swaps it back to the real
     * duration when that row stops being last.
     */
    private final String DEF_DURATION_TIME_VIEW = "--:--:--";
    private TimerInfoDao timerInfoDao;
    private SceneMainDao sceneMainDao;
    /**
     * mTimerId 0 means a new timer; actionType is 0 for add and 1 for edit or view, and saveTimer
     * turns it into nowMainTask.
     */
    private int mTimerId, actionType;
    private TimerMainModel timerMainModel;
    /**
     * Base64 text of the timer photo, decoded on load and refreshed by urlToBitmap after a new
     * image is shown.
     */
    private String strTimerImg;
    /**
     * The rows in playback order; list position decides each row's start time and, on save, which
     * free index it gets.
     */
    private List<TimerDetailModel> timerDetailModelList = new ArrayList<>();
    /**
     * Rebuilt by reflashCanUse: one entry per master that has an index map and is also a known
     * mesh node, each carrying its free index list and node.
     */
    private List<TimerIndexData> nowCanUseTimerIndexData = new ArrayList<>();
    /**
     * Maps scene name (key) to scene number (value); filled in initView and read by findSceneName
     * and the scene picker.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    /**
     * Queue of task names walked by execWorkTask using workTaskIdx and workTaskCount.
     */
    private List<String> workTaskList = new ArrayList<>();
    /**
     * The rows with index and master address filled in; sent to the node and then written to the
     * database with the timer's id.
     */
    private List<TimerDetailModel> addTimerDetails = new ArrayList<>();

    /**
     * Indexes written as "1" in the master's map after a save.
     */
    private List<Integer> nowUsedIndex = new ArrayList<>();
    /**
     * Indexes written back as "0" after an update or delete.
     */
    private List<Integer> nowCancelIndex = new ArrayList<>();

    /**
     * True while the swipe delete menu is enabled; the Edit button toggles it.
     */
    private boolean isInEdit = false;
    private NodeInfo selectNodeInfo;
    /**
     * 0 means no master chosen yet; deleteFromDatabase skips the index update in that case.
     */
    private int nowMainAddress = 0;
    private ProvisionedMeshNode nowPNode;
    private List<Integer> nowCanUseIndex;
    private int workTaskCount, workTaskIdx;
    private String nowMainTask = "";
    /**
     * Cursor and size for addTimerByData's walk over addTimerDetails.
     */
    private int execAddTimerIndex, execAddTimerTotal;
    /**
     * Gap in milliseconds between two sends in addTimerByData.
     */
    private int waitMinMillis = 1000;
    /**
     * Created with the fragment and used both to space the sends and as the handler passed to the
     * command manager.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.iv_timer_img)
    CircleImageView ivTimerImg;
    @BindView(R.id.et_timer_name)
    EditText etTimerName;
    @BindView(R.id.tv_start_time_title)
    TextView tvStartTimeTitle;
    @BindView(R.id.tv_start_time_value)
    TextView tvStartTimeValue;
    @BindView(R.id.btn_add_scene)
    Button btnAddScene;
    @BindView(R.id.btn_save_timer)
    Button btnSaveTimer;
    @BindView(R.id.btn_del_timer)
    Button btnDelTimer;
    @BindView(R.id.rv_timer_detail_list)
    SwipeRecyclerView rvTimerDetailList;
    private TimerDetailAdapter timerDetailAdapter;
    private DateAndTimePickerDialog.Builder dateAndTimePickerDialog;
    private OptionsPickerView transOptions;
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are set through newInstance.
     */
    public EditTimerFragment() {
    }

    /**
     * Keeps the id in the arguments bundle so it survives recreation; pass 0 to create a new
     * timer.
     */
    public static EditTimerFragment newInstance(int timerId) {
        EditTimerFragment fragment = new EditTimerFragment();
        Bundle args = new Bundle();
        args.putInt("mTimerId", timerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the id stored by newInstance, falling back to 0 (a new timer) when the key is absent;
     * the arguments bundle itself must exist.
     */
    public int getTimerId() {
        return getArguments().getInt("mTimerId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already run here, so myActivity is set before setTextSize is called on it.
        View myFragmentView = inflater.inflate(R.layout.fragment_edit_timer, container, false);
        ButterKnife.bind(this, myFragmentView);
        mTimerId = getTimerId();
        tvTitle.setText(getString(R.string.edit_timer_activity_title));
        btnEdit.setOnClickListener(this);
        // Tablet and phone layouts use different RatioX factors, e.g. the title gets 12 on a
        // tablet and 18 on a phone.
        if(GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnEdit, GlobalClass.RatioX(14));
            myActivity.setTextSize(etTimerName, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvStartTimeValue, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnAddScene, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnSaveTimer, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnDelTimer, GlobalClass.RatioX(12));
        }else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnEdit, GlobalClass.RatioX(14));
            myActivity.setTextSize(etTimerName, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvStartTimeTitle, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvStartTimeValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnAddScene, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSaveTimer, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDelTimer, GlobalClass.RatioX(16));
        }
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        ivTimerImg.setImageDrawable(ContextCompat.getDrawable(myActivity, R.mipmap.icon_camera_default));
        ivTimerImg.setHighlightEnable(false);
        ivTimerImg.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));

        etTimerName.setPadding(GlobalClass.RatioX(10), 0, 0, 0);
        etTimerName.setInputType(InputType.TYPE_CLASS_TEXT);
        etTimerName.setMaxLines(1);
        // Enter or DPAD centre hides the keyboard and consumes the key so the one-line name field
        // gets no newline; other keys return false and pass through.
        etTimerName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard(etTimerName);
                            return true;
                    }
                }
                return false;
            }
        });

        // Swipe and the swipe menu start off; the Edit button turns the menu on and off.
        rvTimerDetailList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvTimerDetailList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvTimerDetailList.setItemViewSwipeEnabled(false);
        rvTimerDetailList.setSwipeItemMenuEnabled(false);
        timerDetailAdapter = new TimerDetailAdapter(myActivity, rvTimerDetailList);
        timerDetailAdapter.setOnItemClickListener(this);
        rvTimerDetailList.setOnItemMenuClickListener(mItemMenuClickListener); // 菜单点击监听。
        rvTimerDetailList.setSwipeMenuCreator(mSwipeMenuCreator);
        rvTimerDetailList.setAdapter(timerDetailAdapter);
        // Starts with an empty list; initView runs after this method and replaces the rows for an
        // existing timer.
        timerDetailAdapter.notifyDataSetChanged(timerDetailModelList);
        // Swaps only move rows; start times are recomputed when the drag ends, through the
        // state-change listener.
        rvTimerDetailList.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        rvTimerDetailList.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖拽和侧滑删除，更新UI。

        btnAddScene.setOnClickListener(this);
        btnSaveTimer.setOnClickListener(this);
        btnDelTimer.setOnClickListener(this);

        return myFragmentView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws.
        myActivity = ((BaseActivity) requireActivity());
        myContext = MeshApplication.getInstance();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound in onCreateView, because initView writes to them.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        // Each new view starts outside edit mode.
        isInEdit = false;

        // Both DAOs are rebuilt on the application context each time the view is created.
        timerInfoDao = new TimerInfoDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        // The scene table becomes picker entries; findSceneName below needs them before the stored
        // rows are resolved.
        List<SceneMainModel> sceneMainModelList = sceneMainDao.findAll();
        for (int i = 0; i < sceneMainModelList.size(); i++) {
            SceneMainModel sceneMainModel = sceneMainModelList.get(i);
            PickerData pickerData = new PickerData();
            pickerData.setItemKey(sceneMainModel.getSceneName());
            pickerData.setItemValue(sceneMainModel.getSceneNum());
            pickerDataList.add(pickerData);
        }

        // Runs before any row's transition text is built below and before showTransSettingDialog
        // reads TransitionTimeUtil's lists.
        TransitionTimeUtil.genTransTimeData(myContext);

        // Add mode: the start time defaults to now, the photo to empty, and delete is hidden
        // because nothing is stored yet.
        if (mTimerId == 0) { //Add
            actionType = 0;
            // datetime
            String strDateTime = TimeUtils.getNowDateTimeString();
            tvStartTimeValue.setText(strDateTime);
            timerMainModel = new TimerMainModel();
            timerMainModel.setStartDateTime(strDateTime);
            timerMainModel.setDevicePhoto("");

            btnDelTimer.setVisibility(View.GONE);
            ivTimerImg.setOnClickListener(this);
            tvStartTimeValue.setClickable(true);
            tvStartTimeValue.setOnClickListener(this);
        } else {  // Edit or View
            // Edit or view mode: loads the main record, photo and rows for mTimerId.
            actionType = 1;
            timerMainModel = timerInfoDao.findWithTimerId(mTimerId);
            etTimerName.setText(timerMainModel.getTimerName());
            strTimerImg = timerMainModel.getDevicePhoto();
            // Only a non-empty string is decoded; a null bitmap from decoding leaves the default
            // camera icon.
            if (strTimerImg != null && !strTimerImg.isEmpty()) {
                Bitmap mBitmap = UtilsSys.base64ToBitmap(strTimerImg);
                if (mBitmap != null)
                    ivTimerImg.setImageBitmap(mBitmap);
            }
            tvStartTimeValue.setText(timerMainModel.getStartDateTime());
            timerDetailModelList = timerInfoDao.findTimerDetailWithTimerId(mTimerId);
            // sceneNum 轉換 sceneName
            for (int i = 0; i < timerDetailModelList.size(); i++) {
                // Rows loaded from the database get dataType 0; delTimerAction frees indexes only
                // for such rows, while rows added on screen get 1.
                TimerDetailModel timerDetailModel = timerDetailModelList.get(i);
                timerDetailModel.setSceneName(findSceneName(timerDetailModel.getSceneNum()));
                timerDetailModel.setDurationTimeView(timerDetailModel.getDurationTime());
                timerDetailModel.setTransTimeView(TransitionTimeUtil.findStrTransTime(timerDetailModel.getTransResolution(), timerDetailModel.getTransSteps()));
                timerDetailModel.setDataType(0); // only read data
            }

            // 判斷結束時間跟現在比較
            Date endDate = TimeUtils.getDateTime(timerMainModel.getEndDateTime());
            if (TimeUtils.getCurrentTime() < endDate.getTime()) { // 還沒過期的 不顯示 編輯鈕 刪除鈕 選單圖示
                btnEdit.setVisibility(View.GONE);
                btnAddScene.setVisibility(View.GONE);
                btnSaveTimer.setVisibility(View.GONE);
                btnDelTimer.setVisibility(View.GONE);
                ivTimerImg.setOnClickListener(null);
                etTimerName.setEnabled(false);
                etTimerName.setInputType(InputType.TYPE_NULL);
                tvStartTimeValue.setClickable(false);
                tvStartTimeValue.setOnClickListener(null);
                timerDetailAdapter.setNoOverDue(true);
            } else {
                btnEdit.setVisibility(View.VISIBLE);
                btnAddScene.setVisibility(View.VISIBLE);
                btnSaveTimer.setVisibility(View.VISIBLE);
                btnDelTimer.setVisibility(View.VISIBLE);
                ivTimerImg.setOnClickListener(this);
                etTimerName.setEnabled(true);
                etTimerName.setInputType(InputType.TYPE_CLASS_TEXT);
                tvStartTimeValue.setClickable(true);
                tvStartTimeValue.setOnClickListener(this);
                timerDetailAdapter.setNoOverDue(false);
            }
            // Fills start times, index labels and duration text for the loaded rows and notifies
            // the adapter, which has only seen the empty list so far.
            updateStartTimes();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes a granted camera or storage result to the matching action; a denial does nothing,
        // and other request codes go to the superclass.
        if (permissions.length > 0 || grantResults.length > 0) {
            switch (requestCode) {
                case Utils.REQUEST_CODE_TIMER_CAMERA: // camera
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCameraAction();
                    }
                    break;
                case Utils.REQUEST_CODE_TIMER_ALBUM: // storage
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

    /**
     * The choice is matched by comparing the tapped label with each string, so the three labels
     * must differ.
     */
    private void selectImage() {

        final CharSequence[] options = {myActivity.getString(R.string.alert_camera),
                myActivity.getString(R.string.alert_gallery),
                myActivity.getString(R.string.cancel)};
        final String strCamera = myActivity.getString(R.string.alert_camera);
        final String strGallery = myActivity.getString(R.string.alert_gallery);
        final String strCancel = myActivity.getString(R.string.cancel);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.alert_choose_image));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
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

    /**
     * Asks for the camera permission first; onRequestPermissionsResult calls openCameraAction once
     * it is granted.
     */
    private void openCamera() {
        GlobalClass.myLoge(TAG, "openCamera");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, Utils.REQUEST_CODE_TIMER_CAMERA);
        } else {
            openCameraAction();
        }
    }

    private void openCameraAction() {
        // A new file name based on the current time for each capture keeps earlier photos from
        // being overwritten.
        File photoFile =  UtilsBitmap.getPhotoFileUri(myContext, "icon", "biczone"+System.currentTimeMillis()+".jpg");
        GlobalClass.myLoge(TAG, "photoFile:"+photoFile.getAbsolutePath());
        // The Uri is stored on the activity because the capture is started from the activity, and
        // urlToBitmap falls back to it when given null; the authority must match the app's
        // declared FileProvider.
        myActivity.photoURI = FileProvider.getUriForFile(myActivity, myActivity.getPackageName() + ".fileprovider", photoFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //添加這一句表示對目標應用臨時授權該Uri所代表的文件
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, myActivity.photoURI);
        // Started from the activity, so the result arrives in the activity's onActivityResult, not
        // in this fragment.
        myActivity.startActivityForResult(takePictureIntent, Utils.REQUEST_CODE_TIMER_CAMERA);
    }
    /**
     * Asks for the storage permission before opening the picker; a grant arrives in
     * onRequestPermissionsResult.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Utils.REQUEST_CODE_TIMER_ALBUM);
        } else {
            openAlbumAction();
        }
    }

    private void openAlbumAction() {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhoto.setType("image/*");
        myActivity.startActivityForResult(pickPhoto, Utils.REQUEST_CODE_TIMER_ALBUM);
    }

    /**
     * Called with the picked image's Uri, or with null after a camera capture so the Uri saved in
     * openCameraAction is used.
     */
    public void urlToBitmap(Uri imageUri) {
        // Glide
        GlobalClass.myLoge(TAG, "urlToBitmap:");
        if (imageUri == null) {
            imageUri = myActivity.photoURI;
        }
        GlobalClass.myLoge(TAG, "imageUri.getPath():"+imageUri.getPath());

        // Glide crops the image to a centred circle and puts it in ivTimerImg; onLoadFailed
        // returns false so Glide's own failure handling still runs.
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
                        // 等待圖片顯示後再轉成 base64 保存
                        CountDownTimer countDownTimer = new CountDownTimer(2000, 500) {
                            @Override
                            public void onTick(long l) {
                                // 檢查圖片非空
                                GlobalClass.myLoge(TAG, "check image not null");
                                BitmapDrawable drawable = (BitmapDrawable) (ivTimerImg).getDrawable();
                                if (drawable != null) {
                                    Bitmap mBitmap = ((BitmapDrawable) (ivTimerImg).getDrawable()).getBitmap();
                                    strTimerImg = UtilsSys.bitmapToBase64(mBitmap);
                                    timerMainModel.setDevicePhoto(strTimerImg);
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                GlobalClass.myLoge(TAG, "check image not null Finish");
                            }
                        };
                        countDownTimer.start();

                        return false;
                    }
                })
                .into(ivTimerImg);
    }


    private void reflashCanUse() {
        // Indexes of rows that have ended are freed in the database first, so the free lists built
        // below include them.
        resetIndexIfOverdue();
        // Any exception, such as an unparsable map, is printed and stops the rebuild; if it comes
        // before step 4 the previous nowCanUseTimerIndexData stays.
        try {
            // 1. 讀取資料庫中所有已知的index狀況 ex: {"0":"1", "1":"0", "2":"1"}
            List<TimerIndexData> nowKnowIndexData = new ArrayList<>();
            List<TimerIndexModel> timerIndexModelList = timerInfoDao.findIndexMap();

            for (TimerIndexModel timerIndexModel : timerIndexModelList) {
                TimerIndexData timerIndexData = new TimerIndexData();
                timerIndexData.setUnicastAddress(timerIndexModel.getUnicastAddress());
                JSONObject indexMap = new JSONObject(timerIndexModel.getIndexMap());
                List<Integer> canUseIndex = new ArrayList<>();
                // Keys "0" to "127" are checked; e.g. {"0":"1","2":"0"} gives free indexes 1, 2
                // and 3 to 127, since a missing key counts as free.
                for (int i = 0; i < 128; i++) {
                    String iStr = "" + i;
                    if (indexMap.has(iStr)) {
                        if (indexMap.getString(iStr).equalsIgnoreCase("0")) {  // 是可用的
                            canUseIndex.add(i);
                        }
                    } else { // 沒key值，表示可用
                        canUseIndex.add(i);
                    }
                }
                timerIndexData.setCanUseIndex(canUseIndex);
                nowKnowIndexData.add(timerIndexData);
            }

            // 2. 比對資料庫中的是否有新的主控master device要加入
            boolean hasData = false;
            for (int i = 0; i < GlobalClass.mainAddress.size(); i++) {
                // 把在群組裡的而資料庫中沒有主控設定起來
                int masterAddress = GlobalClass.mainAddress.get(i);
                // Reset for each master so one found address does not mark the next as known.
                hasData = false;
                for (int j = 0; j < nowKnowIndexData.size(); j++) {
                    if (nowKnowIndexData.get(j).getUnicastAddress() == masterAddress) {
                        hasData = true;
                        break;
                    }
                }
                // A master with no stored map gets one with all 128 keys set to "0", both in
                // memory and in the database.
                if (!hasData) {
                    TimerIndexData timerIndexData = new TimerIndexData();
                    timerIndexData.setUnicastAddress(masterAddress);
                    JSONObject indexMap = new JSONObject();
                    List<Integer> canUseIndex = new ArrayList<>();
                    for (int j = 0; j < 128; j++) {
                        canUseIndex.add(j);
                        indexMap.put(""+j, "0");
                    }
                    timerIndexData.setCanUseIndex(canUseIndex);
                    nowKnowIndexData.add(timerIndexData);
                    // DB增加Index
                    TimerIndexModel timerIndexModel = new TimerIndexModel();
                    timerIndexModel.setUnicastAddress(masterAddress);
                    timerIndexModel.setIndexMap(indexMap.toString());
                    timerInfoDao.insertTimerIndex(timerIndexModel);
                }
            }
            // 3. 比對那些主控在群組裡
            List<ProvisionedMeshNode> nowKnowNodes = new ArrayList<>();
            for (ProvisionedMeshNode meshNode : GlobalClass.meshNodes.values()) {
                for (int j = 0; j < GlobalClass.mainAddress.size(); j++) {
                    // Nodes are matched to masters by unicast address only.
                    if (GlobalClass.mainAddress.get(j) == meshNode.getUnicastAddress()) {
                        nowKnowNodes.add(meshNode);
                        break;
                    }
                }
            }
            // 4. 重新整理nowCanUseTimerIndexData  TimerIndexData(unicastAddress, canUseIndex)
            nowCanUseTimerIndexData.clear();
            for (int i = 0; i < nowKnowIndexData.size(); i++) {
                for (int j = 0; j < nowKnowNodes.size(); j++) {
                    if (nowKnowNodes.get(j).getUnicastAddress() == nowKnowIndexData.get(i).getUnicastAddress()) {
                        TimerIndexData timerIndexData = nowKnowIndexData.get(i);
                        timerIndexData.setpNode(nowKnowNodes.get(j));
                        nowCanUseTimerIndexData.add(timerIndexData);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first picker entry whose value equals sceneNum, or the default name when none
     * matches, e.g. a scene that no longer exists.
     */
    private String findSceneName(int sceneNum) {
        for (int i = 0; i < pickerDataList.size(); i++) {
            PickerData pickerData = pickerDataList.get(i);
            if (pickerData.getItemValue() == sceneNum) {
                return pickerData.getItemKey();
            }
        }
        return DEF_SCENE_NAME;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                // Back also goes through execEndProc; with nowMainTask still empty no database
                // method runs.
                execEndProc();
                break;
            case R.id.btnEdit:
                // While editing, the swipe delete menu is on and add, save and delete are
                // disabled; a second press restores them.
                if (isInEdit) { // in edit
                    isInEdit = false;
                    btnEdit.setText(getString(R.string.btn_edit_txt));
                    timerDetailAdapter.setEditMode(false);
                    rvTimerDetailList.setSwipeItemMenuEnabled(false);
                    btnAddScene.setEnabled(true);
                    btnSaveTimer.setEnabled(true);
                    btnDelTimer.setEnabled(true);
                } else {
                    isInEdit = true;
                    btnEdit.setText(getString(R.string.btn_complete_txt));
                    timerDetailAdapter.setEditMode(true);
                    rvTimerDetailList.setSwipeItemMenuEnabled(true);
                    btnAddScene.setEnabled(false);
                    btnSaveTimer.setEnabled(false);
                    btnDelTimer.setEnabled(false);
                }
                break;
            case R.id.iv_timer_img:
                selectImage();
                break;
            case R.id.tv_start_time_value: // PickerDialog
                GlobalClass.myLoge(TAG + "PickerDialog", "PickerDialog");
                // The picker shows day, hour, minute and second but no month or year, opening on
                // the current time.
                dateAndTimePickerDialog =
                        new DateAndTimePickerDialog
                                .Builder(myActivity)
                                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                                .bottomSheet()
                                .curved()
                                .displayAmPm(false)
                                .displaySeconds(true)
                                .displayMinutes(true)
                                .displayHours(true)
                                .displayDays(true)
                                .displayMonth(false)
                                .displayYears(false)
                                .displayDaysOfMonth(false)
                                .defaultDate(new Date());
                dateAndTimePickerDialog.listener(new DateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(@NonNull Date date) {
                        String strDateTime = TimeUtils.getDateTimeString(date);
                        tvStartTimeValue.setText(strDateTime);
                        // The new start time goes into the model before updateStartTimes reads it.
                        timerMainModel.setStartDateTime(strDateTime);
                        updateStartTimes();
                    }
                });
                dateAndTimePickerDialog.display();
                break;
            case R.id.btn_add_scene:
                addSceneItem();
                break;
            case R.id.btn_save_timer:
                saveTimer();
                break;
            case R.id.btn_del_timer:
                delTimer();
                break;
        }
    }

    /**
     * Each row after the first starts at the previous row's start plus its duration plus its
     * transition, truncated to whole seconds. Example: row 0 at 08:00:00 with 00:01:00 and a 1.5 s
     * transition gives row 1 at 08:01:01.
     */
    private void updateStartTimes() {
        String startTime = timerMainModel.getStartDateTime();
        if (timerDetailModelList.size() > 0) {
            TimerDetailModel m0 = timerDetailModelList.get(0);
            m0.setIndexView(0);
            m0.setStartTime(startTime);
            // Row 0 gets its real duration back only when more rows follow it; a single row is
            // left as it is.
            if(timerDetailModelList.size()>1){
                if(m0.getDurationTimeView().equalsIgnoreCase(DEF_DURATION_TIME_VIEW))
                    m0.setDurationTimeView(m0.getDurationTime());
            }

            timerDetailModelList.set(0, m0);
            startTime = m0.getStartTime();
            String duration = m0.getDurationTime();
            // longValue drops the fraction, so a 0.9 s transition adds nothing.
            long transTime = Float.valueOf(TransitionTimeUtil.findTransTimeSec(m0.getTransResolution(), m0.getTransSteps())).longValue();
            for (int i = 1; i < timerDetailModelList.size(); i++) {
                GlobalClass.myLoge(TAG, "prev_start_time:" + startTime);
                GlobalClass.myLoge(TAG, "prev_duration_time:" + duration);
                GlobalClass.myLoge(TAG, "prev_trans_sec:" + transTime);
                TimerDetailModel mi = timerDetailModelList.get(i);
                mi.setIndexView(i);
                Date startDT = TimeUtils.getDateTime(startTime);
                long startSec = startDT.getTime() / 1000L;
                long durationSec = TimeUtils.getDurationSec(duration);
                mi.setStartTime(TimeUtils.parseToDateTimeString((startSec + durationSec + transTime) * 1000L));
                // The last row has no successor, so its duration is shown as dashes; a row that
                // was last before shows its real duration again.
                if(i==timerDetailModelList.size()-1){
                    mi.setDurationTimeView(DEF_DURATION_TIME_VIEW);
                }else{
                    if(mi.getDurationTimeView().equalsIgnoreCase(DEF_DURATION_TIME_VIEW))
                        mi.setDurationTimeView(mi.getDurationTime());
                }

                timerDetailModelList.set(i, mi);
                startTime = mi.getStartTime();
                duration = mi.getDurationTime();
                transTime = Float.valueOf(TransitionTimeUtil.findTransTimeSec(mi.getTransResolution(), mi.getTransSteps())).longValue();
            }
            // Runs only when there are rows; an empty list leaves the adapter as it was.
            timerDetailAdapter.notifyDataSetChanged(timerDetailModelList);
        }

    }

    private void addSceneItem() {
        // The new row's index label is its list position.
        int newIdx = timerDetailModelList.size();
        TimerDetailModel lastModel = null;
        if (timerDetailModelList.size() > 0) {
            lastModel = timerDetailModelList.get(timerDetailModelList.size() - 1);
        }
        TimerDetailModel timerDetailModel = new TimerDetailModel();
        timerDetailModel.setIndexView(newIdx);
        timerDetailModel.setSceneName(DEF_SCENE_NAME);
        // 0 means no scene was chosen; saveTimer refuses to save while any row still has it.
        timerDetailModel.setSceneNum(0); // 0表示無
        timerDetailModel.setDurationTime(DEF_DURATION_TIME);
        timerDetailModel.setDurationTimeView(DEF_DURATION_TIME_VIEW);
        timerDetailModel.setTransSteps(0);
        timerDetailModel.setTransResolution(0);
        timerDetailModel.setTransTime("0:0"); // steps:resolution
        timerDetailModel.setTransTimeView("0 " + getString(R.string.trans_time_secs));
        // 1 marks a row created on screen, which delTimerAction does not collect for freeing.
        timerDetailModel.setDataType(1);
        if (lastModel == null)
            timerDetailModel.setStartTime(timerMainModel.getStartDateTime());
        else {
            // The old last row becomes a middle row, so its duration is reset to the default and
            // shown instead of dashes.
            lastModel.setDurationTime(DEF_DURATION_TIME);
            lastModel.setDurationTimeView(DEF_DURATION_TIME);
            Date startDateTime = TimeUtils.getDateTime(lastModel.getStartTime());
            long startTimeSec = startDateTime.getTime() / 1000L;
            long durationSec = TimeUtils.getDurationSec(lastModel.getDurationTime());
            long transTime = Float.valueOf(TransitionTimeUtil.findTransTimeSec(lastModel.getTransResolution(), lastModel.getTransSteps())).longValue();
            // Example: the last row starts at 12:00:00 with no transition, so the new row starts at 12:00:10.
            timerDetailModel.setStartTime(TimeUtils.parseToDateTimeString((startTimeSec + durationSec + transTime) * 1000L));
        }
        timerDetailModelList.add(timerDetailModel);
        timerDetailAdapter.notifyDataSetChanged(timerDetailModelList);
    }

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Both positions are read before the type check, so the swap uses positions from the
            // adapter's current layout.
            int fromPosition = srcHolder.getAbsoluteAdapterPosition();
            int toPosition = targetHolder.getAbsoluteAdapterPosition();
            // Rows of different view types cannot trade places; returning false refuses the move.
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            // The backing list is swapped as well as the views so that later start-time math
            // matches what is shown.
            Collections.swap(timerDetailModelList, fromPosition, toPosition);
            timerDetailAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true，表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAbsoluteAdapterPosition();
            // 此方法在Item数据删除时被调用
        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Drag shows a dark background; on release the background goes back to white and start
            // times are recomputed for the new order.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                GlobalClass.myLoge(TAG, "狀態：拖拽");
                // 拖拽的時候背景為選中狀態
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.darkGray));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                GlobalClass.myLoge(TAG, "狀態：滑動刪除");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                GlobalClass.myLoge(TAG, "狀態：手指鬆開");
                // 手指鬆開背景恢復原樣
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.white));
                updateStartTimes();
            }
        }
    };
    /**
     * Checks run in order: name, start time still ahead, at least one row, then per row a chosen
     * scene and a duration no shorter than the transition; the first failure shows a message and
     * stops.
     */
    private void saveTimer() {
        // 先檢查資料正確性
        if (TextUtils.isEmpty(etTimerName.getText().toString())) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_no_timer_name));
            return;
        }
        timerMainModel.setTimerName(etTimerName.getText().toString());
        Date startDate = TimeUtils.getDateTime(timerMainModel.getStartDateTime());
        // The start must be later than now, e.g. a start of 09:00:00 checked at 09:00:05 is
        // refused.
        if (TimeUtils.getCurrentTime() > startDate.getTime()) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_invalid_start_time));
            return;
        }
        if (timerDetailModelList.size() > 0) {
            // 檢查是否有沒設定scene或時間 duration < trans time
            boolean hasEmptyScene = false;
            boolean hasWrongTime = false;
            TimerDetailModel timerDetailModel = null;

            for (int i = 0; i < timerDetailModelList.size(); i++) {
                timerDetailModel = timerDetailModelList.get(i);
                if (timerDetailModel.getSceneNum() == 0) {
                    hasEmptyScene = true;
                    break;
                }
                // Example: a duration of 00:00:05 with a 6.2 s transition gives 5 < 6.2, so the
                // row is refused.
                long duraSec = TimeUtils.getDurationSec(timerDetailModel.getDurationTime());
                float transSec = TransitionTimeUtil.findTransTimeSec(timerDetailModel.getTransResolution(), timerDetailModel.getTransSteps());
                if (duraSec < transSec) {
                    hasWrongTime = true;
                    break;
                }
            }
            if (hasEmptyScene) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_have_empty_scene));
                return;
            } else if (hasWrongTime) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_wrong_time_duration));
                return;
            }

            // Refreshes free indexes before a master is chosen.
            reflashCanUse(); // check index data

            myActivity.showWaiting(true);
            workTaskList.clear();
            addTimerDetails.clear();
            nowUsedIndex.clear();
            nowCancelIndex.clear();

            // 再檢查有沒有可用的主控 資料數量 < index
            for (int i = 0; i < nowCanUseTimerIndexData.size(); i++) {
                TimerIndexData timerIndexData = nowCanUseTimerIndexData.get(i);
                // Needs strictly more free indexes than rows, e.g. three rows require at least
                // four free indexes.
                if (timerIndexData.getCanUseIndex().size() > timerDetailModelList.size()) {
                    nowMainAddress = timerIndexData.getUnicastAddress();
                    nowPNode = timerIndexData.getpNode();
                    nowCanUseIndex = timerIndexData.getCanUseIndex();
                    break;
                }
            }
            if (nowMainAddress == 0 || nowPNode == null) {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_no_master));
                return;
            }
            // nowMainTask decides which database method execEndProc runs after the sends.
            if (actionType == 0) {
                nowMainTask = "AddTimer";
            } else if (actionType == 1) {
                nowMainTask = "UpdateTimer";
            }
            // 把要新增到裝置端的資料做成 addTimerDetails
            for (int i = 0; i < timerDetailModelList.size(); i++) {
                TimerDetailModel model = timerDetailModelList.get(i);
                // Row i takes the i-th free index, e.g. free [3, 5, 9] with two rows gives indexes
                // 3 and 5, set on the same model objects the list holds.
                int index = nowCanUseIndex.get(i);
                nowUsedIndex.add(index);
                model.setIndex(index);
                model.setUnicastAddress(nowMainAddress);
                addTimerDetails.add(model);
                if (i == timerDetailModelList.size() - 1) {
                    // The timer's end date is the last row's start time.
                    timerMainModel.setEndDateTime(model.getStartTime());
                }
            }

            // The send target is built from the chosen node and its address.
            selectNodeInfo = new NodeInfo();
            selectNodeInfo.setNode(nowPNode);
            selectNodeInfo.setUnicastAddress(nowMainAddress);

            // 依照要進行委任工作
            if (addTimerDetails.size() > 0)
                workTaskList.add("addTimer");
            workTaskIdx = 0;
            workTaskCount = workTaskList.size();
            execWorkTask();
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_timer_activity_alert_title), myActivity.getString(R.string.edit_timer_activity_alert_no_scene_to_play));
            return;
        }
    }

    private void delTimer() {
        // Button colours are set after show() because AlertDialog.getButton returns null until the
        // dialog is shown.
        AlertDialog evnentDialog = new AlertDialog
                .Builder(myActivity)
                .setTitle(R.string.edit_timer_activity_del_timer_alert_title)
                .setMessage(R.string.edit_timer_activity_del_timer_alert_msg)
                .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        delTimerAction();
                    }
                })
                .setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
        evnentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
        evnentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
    }

    /**
     * Collects the stored rows' indexes to free and takes the master address from the first row,
     * then goes straight to execEndProc; nothing is sent to the node on this path.
     */
    private void delTimerAction() {
        myActivity.showWaiting(true);
        nowMainTask = "RemoveTimer";
        workTaskList.clear();
        nowCancelIndex.clear();
        // 再次更新可用index
        reflashCanUse();
        for (int i = 0; i < timerDetailModelList.size(); i++) {
            TimerDetailModel model = timerDetailModelList.get(i);
            if (model.getDataType() == 0)
                nowCancelIndex.add(model.getIndex());
            if (i == 0) {
                nowMainAddress = timerDetailModelList.get(0).getUnicastAddress();
            }
        }

        execEndProc();
    }

    // 把要做的工作依序委任下去
    private void execWorkTask() {
        GlobalClass.myLoge(TAG, "workTaskIdx:" + workTaskIdx);
        GlobalClass.myLoge(TAG, "workTaskCount:" + workTaskCount);
        if (workTaskIdx == workTaskCount) {
            execEndProc();
        } else {
            String workTask = workTaskList.get(workTaskIdx);
            GlobalClass.myLoge(TAG, "workTask:" + workTask);
            if (workTask.equalsIgnoreCase("addTimer")) {
                execAddTimer();
            }
        }
    }

    /**
     * Resets the cursor so every row in addTimerDetails is sent from the first.
     */
    private void execAddTimer() {
        execAddTimerIndex = 0;
        execAddTimerTotal = addTimerDetails.size();
        addTimerByData();
    }

    /**
     * Sends one detail, without acknowledgement, every waitMinMillis ms. The next send is scheduled
     * from the handler rather than waiting for a reply. Five scenes take about 5 s before
     * execEndProc runs.
     */
    private void addTimerByData() {
        GlobalClass.myLoge(TAG, "addTimerByData");
        if (execAddTimerIndex < execAddTimerTotal) {
            TimerDetailModel timerDetailModel = addTimerDetails.get(execAddTimerIndex);
            // When nowLsbuWebServer is null the send is skipped, but the delay and the cursor step
            // still happen.
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneTimeUnack(selectNodeInfo, timerDetailModel);
            }
            // Each step posts the next on mHandler instead of calling itself directly, so the walk
            // does not grow the call stack.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execAddTimerIndex++;
                    addTimerByData();
                }
            }, waitMinMillis);
        } else {  // 完成了
            // After the last row the task index moves on and execWorkTask decides what follows.
            workTaskIdx++;
            execWorkTask();
        }
    }

    /**
     * The main record is inserted first because the detail rows need its generated id; then the
     * used indexes are marked "1" in the master's map. An exception is printed and earlier writes
     * stay.
     */
    private void saveToDatabase() {
        // save TimerMain
        // save TimerDetail
        // save Index
        try {
            TimerMainModel newMainModel = timerInfoDao.insertTimerMainAndFindLast(timerMainModel);
            // 補上 timerId
            for (int i = 0; i < addTimerDetails.size(); i++) {
                addTimerDetails.get(i).setTimerId(newMainModel.getId());
            }
            timerInfoDao.insertTimerDetails(addTimerDetails);
            // update index
            TimerIndexModel timerIndexModel = timerInfoDao.findIndexMapWithUAddr(nowMainAddress);
            JSONObject objAll = new JSONObject(timerIndexModel.getIndexMap()); // {"0":"1", "1":"0", "2":"1"}
            for (int i = 0; i < nowUsedIndex.size(); i++) {
                String keyStr = "" + nowUsedIndex.get(i);
                objAll.put(keyStr, "1");  // 可用索引改為使用中
            }
            timerIndexModel.setIndexMap(objAll.toString());
            timerInfoDao.updateTimerIndex(timerIndexModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all stored rows for the timer by deleting by id and inserting addTimerDetails; used
     * indexes are written before cancelled ones, so an index in both lists ends as "0".
     */
    private void updateToDatabase() {
        // Main
        // Details
        // index
        try {
            timerInfoDao.updateTimerMain(timerMainModel);
            timerInfoDao.deleteTimerDetail(timerMainModel.getId());
            for (int i = 0; i < addTimerDetails.size(); i++) {
                addTimerDetails.get(i).setTimerId(timerMainModel.getId());
            }
            timerInfoDao.insertTimerDetails(addTimerDetails);

            TimerIndexModel timerIndexModel = timerInfoDao.findIndexMapWithUAddr(nowMainAddress);
            JSONObject objAll = new JSONObject(timerIndexModel.getIndexMap()); // {"0":"1", "1":"0", "2":"1"}
            for (int i = 0; i < nowUsedIndex.size(); i++) {
                String usedIndexStr = "" + nowUsedIndex.get(i);
                // ex. nowUsedIndex [0,1,2,3,4]
                objAll.put(usedIndexStr, "1");  // 可用索引改為使用中
            }
            for (int i = 0; i < nowCancelIndex.size(); i++) {
                String cancelIndexStr = "" + nowCancelIndex.get(i);
                // ex. nowCancelIndex [5,6]
                objAll.put(cancelIndexStr, "0");  // 取消的索引改為可使用
            }

            timerIndexModel.setIndexMap(objAll.toString());
            timerInfoDao.updateTimerIndex(timerIndexModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the timer's data by mTimerId, then sets each collected index to "0" only when a
     * master address is known.
     */
    private void deleteFromDatabase() {
        // Main
        // Detail
        // index
        try {
            GlobalClass.myLoge(TAG, "mTimerId:"+mTimerId);
            GlobalClass.myLoge(TAG, "nowMainAddress:"+nowMainAddress);
            timerInfoDao.deleteTimerData(mTimerId);
            if (nowMainAddress != 0) {
                TimerIndexModel timerIndexModel = timerInfoDao.findIndexMapWithUAddr(nowMainAddress);
                GlobalClass.myLoge(TAG, "timerIndexModel.getIndexMap():"+timerIndexModel.getIndexMap());
                JSONObject objAll = new JSONObject(timerIndexModel.getIndexMap()); // {"0":"1", "1":"0", "2":"1"}
                for (int i = 0; i < nowCancelIndex.size(); i++) {
                    String keyStr = "" + nowCancelIndex.get(i);
                    objAll.put(keyStr, "0");  // 可用索引改為可使用
                }
                timerIndexModel.setIndexMap(objAll.toString());
                timerInfoDao.updateTimerIndex(timerIndexModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers outside this class can also finish the screen; it writes the database per
     * nowMainTask, hides the waiting overlay if an activity is attached, then leaves.
     */
    public void execEndProc() {
        GlobalClass.myLoge(TAG, "execEndProc");
        if (nowMainTask.equalsIgnoreCase("AddTimer")) { // 保存到DB
            saveToDatabase(); // 保存到DB
        } else if (nowMainTask.equalsIgnoreCase("UpdateTimer")) {
            updateToDatabase(); // 更新到DB
        } else if (nowMainTask.equalsIgnoreCase("RemoveTimer")) {
            deleteFromDatabase(); // 從DB刪除
        }
        if (myActivity != null)
            myActivity.showWaiting(false);
        btnBackAction();
    }

    /**
     * On a tablet the host must be a TimerMainActivity: its list is reloaded and this fragment
     * removed; on a phone the activity goes back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            ((TimerMainActivity) requireActivity()).reloadTimerInfo();
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * 創建菜單：刪除菜單。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        // Adds one right-side delete item to every row type, RatioX(80) wide and as tall as the
        // row.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = GlobalClass.RatioX(80);

            // MATCH_PARENT 自适应高度，保持和Item一样高
            // 添加一条侧滑菜单。
            swipeRightMenu.addMenuItem(new SwipeMenuItem(myActivity)
                    .setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.btn_delete_txt))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };

    /**
     * 侧滑菜单点击事件
     */
    private OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        // After the menu closes, a right-side tap asks for confirmation, removes the row at the
        // tapped position and recomputes start times; a left-side tap is only logged, since no
        // left menu is created.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int position) {
            menuBridge.closeMenu(); //  SwipeMenuBridge 桥提供修复菜单，可以立即执行动作的。

            int direction = menuBridge.getDirection(); // 菜单方向：-1 右侧，1 左侧。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的position。

            if (direction == -1) { // 右侧菜单。
                GlobalClass.myLoge(TAG, "list第" + position + "; 右侧菜单第" + menuPosition);
                AlertDialog evnentDialog = new AlertDialog
                        .Builder(myActivity)
                        .setTitle(R.string.edit_timer_activity_del_timer_alert_title)
                        .setMessage(R.string.edit_timer_activity_del_timer_alert_msg)
                        .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Position is the one captured when the menu was tapped; removal
                                // shifts later rows up and updateStartTimes relabels them.
                                timerDetailModelList.remove(position);
                                updateStartTimes();
                            }
                        }).setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                evnentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                evnentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            } else if (direction == 1) { // 左侧菜单。
                GlobalClass.myLoge(TAG, "list第" + position + "; 左侧菜单第" + menuPosition);
            }
        }
    };

    @Override
    public void onSceneNameClick(TimerDetailModel detailModel, int position) {
        // The picker lists every scene from pickerDataList; a null selection changes nothing.
        ModelPickerDialog.Builder picker_pickerView = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);
        picker_pickerView.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + detailModel.getIndex());
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    // Only that row is refreshed; a scene change does not move any start time, so
                    // updateStartTimes is not needed.
                    detailModel.setSceneName(data.getItemKey());
                    detailModel.setSceneNum(data.getItemValue());
                    timerDetailModelList.set(position, detailModel);
                    timerDetailAdapter.update(detailModel, position);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        picker_pickerView.display();
    }

    @Override
    public void onDurationTimeClick(TimerDetailModel detailModel, int position) {
        TimePickerDialog.Builder timePickerDialog = new TimePickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved();
        timePickerDialog.listener(new TimePickerDialog.Listener() {
            @Override
            public void onTimeSelected(@NonNull String time, int hours, int minutes, int sec) {
                GlobalClass.myLoge(TAG + "time:", time);
                // Both the stored and shown duration change; updateStartTimes then moves every
                // later row and shows dashes again if this row is last.
                detailModel.setDurationTime(time);
                detailModel.setDurationTimeView(time);
                timerDetailModelList.set(position, detailModel);
                updateStartTimes();
            }
        });
        timePickerDialog.display();
    }

    @Override
    public void onTransitionTimeClick(TimerDetailModel detailModel, int position) {
        // The row's current resolution and steps preselect the matching picker entry.
        showTransSettingDialog(detailModel.getTransResolution(), detailModel.getTransSteps(), detailModel, position);
    }

    /**
     * The TransTime parameter is compared with getmResolution; when no entry matches, the picker
     * opens on the first entry at 0, 0.
     */
    private void showTransSettingDialog(final int TransTime, final int TransSteps, final TimerDetailModel detailModel, final int position) {
        int option1 = 0;
        int option2 = 0;

        boolean hasFlag = false;
        for (int i = 0; i < TransitionTimeUtil.transTypeValueNoDecimalDatas.size(); i++) {
            for (int j = 0; j < TransitionTimeUtil.transTypeValueNoDecimalDatas.get(i).size(); j++) {
                TransData transData = TransitionTimeUtil.transTypeValueNoDecimalDatas.get(i).get(j);
                if (transData.getmResolution() == TransTime && transData.getmStep() == TransSteps) {
                    option1 = i;
                    option2 = j;
                    hasFlag = true;
                    break;
                }
            }
            if (hasFlag)
                break;
        }

        // The content text size is 8 on a phone and 16 on a tablet before RatioX scaling and px to
        // sp conversion.
        int textSizeDP = 8;
        int textSizeSP = GlobalClass.px2sp(myContext, GlobalClass.RatioX(textSizeDP));
        if (GlobalClass.isTabletMode) {
            textSizeDP = 16;
            textSizeSP = GlobalClass.px2sp(myContext, GlobalClass.RatioX(textSizeDP));
        }

        OnOptionsSelectListener listener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int Type, int Value, int options3, View v) {
                //返回的分别是三个级别的选中位置
                TransData transData = TransitionTimeUtil.transTypeValueNoDecimalDatas.get(Type).get(Value);
                TransTypeData transTypeData = TransitionTimeUtil.transTypeDatas.get(Type);
                GlobalClass.myLoge(TAG, "Resolution:" + transData.getmResolution());
                GlobalClass.myLoge(TAG, "Step:" + transData.getmStep());
                int resolution_num = transData.getmResolution();
                int step_num = transData.getmStep();
                // Stored as "steps:resolution", the same order addSceneItem uses for its "0:0"
                // default.
                String transTime = step_num + ":" + resolution_num;
                String transTimeView = transData.getPickerViewText() + " " + transTypeData.getPickerViewText();
                detailModel.setTransResolution(resolution_num);
                detailModel.setTransSteps(step_num);
                detailModel.setTransTime(transTime);
                detailModel.setTransTimeView(transTimeView);
                timerDetailModelList.set(position, detailModel);
                // A transition change shifts the next row's start, so start times are recomputed.
                updateStartTimes();
            }
        };

        transOptions = new OptionsPickerBuilder(myActivity, listener)
                .setLayoutRes(R.layout.dialog_transition_setting, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        TextView tv_title = v.findViewById(R.id.dialog_title);
                        tv_title.setTypeface(myActivity.microsoftJhengHeiBold);
                        myActivity.setTextSize(tv_title, GlobalClass.RatioX(19));

                        Button btn_cancel = v.findViewById(R.id.dialog_btn_cancel);
                        btn_cancel.setTypeface(myActivity.microsoftJhengHeiBold);
                        myActivity.setTextSize(btn_cancel, GlobalClass.RatioX(19));


                        Button btn_confirm = v.findViewById(R.id.dialog_btn_confirm);
                        btn_confirm.setTypeface(myActivity.microsoftJhengHeiBold);
                        myActivity.setTextSize(btn_confirm, GlobalClass.RatioX(19));

                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current selection to the listener above
                                // before the dialog closes; cancel only closes it, and outside
                                // taps do nothing.
                                transOptions.returnData();
                                transOptions.dismiss();
                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                transOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setOutSideCancelable(false)
                .setContentTextSize(textSizeSP)
                .build();

        transOptions.setPicker(TransitionTimeUtil.transTypeDatas, TransitionTimeUtil.transTypeValueNoDecimalDatas);//二级选择器
        // Preselection is set after setPicker, since the positions refer to its lists.
        transOptions.setSelectOptions(option1, option2); // 傳值
        transOptions.show();
        // After showing, the dialog is sized to 60% of screen width and 70% of height, e.g. 1080
        // by 1920 gives 648 by 1344.
        DisplayMetrics dm = new DisplayMetrics();
        myActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams transLp = new WindowManager.LayoutParams();
        transLp.copyFrom(transOptions.getDialog().getWindow().getAttributes());
        transLp.width = (int) (width * 0.6f);
        transLp.height = (int) (height * 0.7f);
        transOptions.getDialog().getWindow().setAttributes(transLp);
    }

    /**
     * Sets an index back to "0" when a row has ended and no other row on the same master and index
     * is still running; it returns early when either table is empty.
     */
    private void resetIndexIfOverdue() {
        // 讀取資料庫中所有已知的index狀況 ex: {"0":"1", "1":"0", "2":"1"}
        List<TimerIndexModel> allIndexData = timerInfoDao.findIndexMap();
        if (allIndexData.size() <= 0) // 沒有資料跳出
            return;

        List<TimerDetailModel> allDetailData = timerInfoDao.findAllTimerDetail();
        if (allDetailData.size() <= 0) // 沒有資料跳出
            return;

        try {
            List<TimerIndexModel> needUpdateIndex = new ArrayList<>();
            for (TimerDetailModel timerDetailModel: allDetailData) {
                // 要更新，須符合時間 < now && index沒有被更新過
                Date endDate = TimeUtils.getDateTime(timerDetailModel.getStartTime());
                long durationSec = TimeUtils.getDurationSec(timerDetailModel.getDurationTime());
                // endSec is in milliseconds: e.g. a start of 10:00:00 with 00:05:00 ends at
                // 10:05:00, so at 10:06:00 the row has ended.
                long endSec = endDate.getTime() + durationSec * 1000L;
                if (endSec < TimeUtils.getCurrentTime()) {
                    // 已過期
                    for (TimerIndexModel indexModel: allIndexData) {
                        if (indexModel.getUnicastAddress() != timerDetailModel.getUnicastAddress())
                            continue;
                        // 檢查所有舊資料index有沒有被用過
                        if (!checkIndexInUse(timerDetailModel.getUnicastAddress(), timerDetailModel.getIndex())) {
                            String tmpKey = String.valueOf(timerDetailModel.getIndex());
                            // Parsed from the model's current map, so several freed indexes on one
                            // master add up; the same model may be listed more than once.
                            JSONObject objIndex = new JSONObject(indexModel.getIndexMap());
                            if (objIndex.has(tmpKey))
                                objIndex.put(tmpKey, "0");
                            indexModel.setIndexMap(objIndex.toString());
                            needUpdateIndex.add(indexModel);
                        }
                    }
                }
            }
            // Every changed map is written in one call after the loop.
            timerInfoDao.updateTimerIndexs(needUpdateIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any row with this address and index ends after now; a row that has ended
     * does not count.
     */
    private boolean checkIndexInUse(int unicastAddress, int index) {
        // 判斷時間 < now || 沒正在使用的
        boolean hasUsed = false;
        List<TimerDetailModel> thisDetails = timerInfoDao.findTimerDetailWithuAddrIndex(unicastAddress, index);
        for (int i = 0; i < thisDetails.size(); i++) {
            TimerDetailModel timerDetailModel = thisDetails.get(i);
            Date endDate = TimeUtils.getDateTime(timerDetailModel.getStartTime());
            long durationSec = TimeUtils.getDurationSec(timerDetailModel.getDurationTime());
            long endSec = endDate.getTime() + durationSec * 1000L;
            if (endSec > TimeUtils.getCurrentTime()) {
                // 有還在使用中
                hasUsed = true;
                break;
            }
        }
        return hasUsed;
    }
}
