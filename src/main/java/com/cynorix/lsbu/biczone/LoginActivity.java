/*
 * Shows a two-panel screen, a login panel and a change-password panel swapped by visibility, which
 * share one password kept in preferences under "defaultPwd" and seeded from defaultPwd when that
 * entry is empty. Login compares the typed text, ignoring case, against fixed constants and the
 * stored value, sets the global loginUserType, and on an admin or superAdmin result opens
 * FrontPageActivity and finishes. Tapping the round account image lets the user take a photo, pick
 * one from the gallery or remove the saved one. A chosen image goes through a crop activity, is
 * written to a private file, and its path is kept under "profileImgPath" for later launches.
 */
package com.cynorix.lsbu.biczone;

import static com.cynorix.lsbu.biczone.utils.GlobalClass.RatioX;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.defaultPwd;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.defaultUnlockAdminPw;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.enginePwd;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.isTabletMode;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.loginUserType;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.myLoge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.GlobalClass.UserType;
import com.cynorix.lsbu.biczone.utils.UtilsBitmap;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.CircleImageView;
import com.dylanc.activityresult.launcher.RequestPermissionLauncher;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_view2) ConstraintLayout loginView2;    //登入狀態的View
    @BindView(R.id.titleView2) TextView titleView2;
    @BindView(R.id.imageView2) CircleImageView accountImage2;
    @BindView(R.id.password) EditText txt_passwd;
    @BindView(R.id.btn_back) Button btnBack;
    @BindView(R.id.btn_ok) Button btnOk;

    @BindView(R.id.login_view3) ConstraintLayout loginView3;//改變密碼狀態的View
    @BindView(R.id.titleView3) TextView titleView3;
    @BindView(R.id.tv_change_pwd) TextView tvChangePwd;
    @BindView(R.id.oldPassword) EditText oldPassword;
    @BindView(R.id.newPassword) EditText newPassword;
    @BindView(R.id.checkNewPassword) EditText checkNewPassword;
    @BindView(R.id.btn_cancel) Button btnCancel;
    @BindView(R.id.btn_change_pwd) Button btnChangePwd;

    private String TAG = getClass().getSimpleName();
    /**
     * Request codes used only to match results in onActivityResult; the two must differ from each
     * other and from the crop library's request code.
     */
    private final static int REQUEST_CODE_CAMERA = 7001; // 開啟相機
    private final static int REQUEST_CODE_ALBUM = 7003; // 使用相簿
    /**
     * Set by openCameraAction before the camera starts and read back in onActivityResult. The
     * camera writes its picture to this URI, so the result intent is not used for the camera case.
     */
    private Uri photoURI = null;
    private final RequestPermissionLauncher requestPermissionLauncher = new RequestPermissionLauncher(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        myLoge(TAG,"LoginActivity init");

        DeviceInfoDao deviceInfoDao = new DeviceInfoDao(this);
        deviceInfoDao.checkUpdate();
    }

    @Override
    protected void resumeAction() {
        myLoge(TAG,"resumeAction");
    }

    @Override
    protected void lockScreen() {
        myLoge(TAG,"lockScreen");
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void findView() {
        // Must run before any @BindView field is used; every statement below relies on those
        // fields being filled.
        ButterKnife.bind(this);

        myLoge(TAG,"getClass():"+getClass());
        // The screen always opens on the login panel, with the change-password panel hidden.
        loginView2.setVisibility(View.VISIBLE);
        loginView3.setVisibility(View.GONE);

        accountImage2.setScaleType(ImageView.ScaleType.FIT_XY);
        accountImage2.setHighlightEnable(false);
        accountImage2.setForegroundColor(ContextCompat.getColor(myContext, R.color.white_00));
        accountImage2.setStrokeColor(ContextCompat.getColor(myContext, R.color.white_00));
        txt_passwd.setText("");
        // The default admin icon is shown first and is replaced below only if a saved image path
        // exists.
        accountImage2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.admin));
        accountImage2.setClickable(true);
        accountImage2.setOnClickListener(v -> selectImage());

        String path = getStringPreferences("profileImgPath");
        if (!TextUtils.isEmpty(path)){
            loadImageFromStorage(path);
        }

        // Hint text size is chosen per mode, RatioX(8) on tablets and RatioX(4) otherwise, and
        // applied to all four password hints below.
        int hintSize;
        if (isTabletMode) {
            setTextSize(btnBack, RatioX(12));
            setTextSize(titleView2, RatioX(20));
            setTextSize(titleView3, RatioX(20));
            setTextSize(txt_passwd, RatioX(20));
            setTextSize(oldPassword, RatioX(20));
            setTextSize(newPassword, RatioX(20));
            setTextSize(checkNewPassword, RatioX(20));

            hintSize = RatioX(8);

            setTextSize(btnOk, RatioX(20));
            setTextSize(tvChangePwd, RatioX(16));
            setTextSize(btnCancel, RatioX(18));
            setTextSize(btnChangePwd, RatioX(18));
        } else {
            setTextSize(titleView2, RatioX(24));
            setTextSize(titleView3, RatioX(24));

            hintSize = RatioX(4);

            setTextSize(txt_passwd, RatioX(20));
            setTextSize(btnOk, RatioX(20));
            setTextSize(tvChangePwd, RatioX(16));
            setTextSize(btnCancel, RatioX(24));
            setTextSize(btnChangePwd, RatioX(24));
        }

        /*--- 登入(login) ---*/
        SpannableString s = new SpannableString(myActivity.getString(R.string.login_activity_pwd_title));
        // The true flag makes the span size count in dip rather than raw pixels; the span covers
        // the whole hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintSize,true);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_passwd.setHint(new SpannedString(s));

        /*--- 修改密碼(change password) ---*/
        SpannableString s2 = new SpannableString(myActivity.getString(R.string.change_pwd_activity_old_pwd));
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(hintSize,true);
        s2.setSpan(ass2, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        oldPassword.setHint(new SpannedString(s2));

        SpannableString s4 = new SpannableString(myActivity.getString(R.string.change_pwd_activity_new_pwd));
        AbsoluteSizeSpan ass4 = new AbsoluteSizeSpan(hintSize,true);
        s4.setSpan(ass4, 0, s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newPassword.setHint(new SpannedString(s4));

        SpannableString s5 = new SpannableString(myActivity.getString(R.string.change_pwd_activity_re_new_pwd));
        AbsoluteSizeSpan ass5 = new AbsoluteSizeSpan(hintSize,true);
        s5.setSpan(ass5, 0, s5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkNewPassword.setHint(new SpannedString(s5));

        btnOk.setOnClickListener(v -> {
                // An empty stored password is seeded with defaultPwd and saved, so a first login
                // with defaultPwd succeeds and later checks read the saved value.
                String pwd = getStringPreferences("defaultPwd");
                if (TextUtils.isEmpty(pwd)){
                    pwd = defaultPwd;
                    setStringPreferences("defaultPwd", pwd);
                }
                // Checks run in this order, and each ignores case. The unlock constant also resets
                // the disableExport preference to false. The stored password comes next, then
                // enginePwd. If the stored password were equal to enginePwd, the earlier branch
                // wins and the result is admin, not superAdmin.
                if (txt_passwd.getText().toString().equalsIgnoreCase(defaultUnlockAdminPw)){
                    saveBooleanPreferences(UserDefaultKey.disableExport.value(), false);
                    loginUserType = UserType.admin;
                }else if (txt_passwd.getText().toString().equalsIgnoreCase(pwd)){
                    loginUserType = UserType.admin;
                }else if (txt_passwd.getText().toString().equalsIgnoreCase(enginePwd)){
                    loginUserType = UserType.superAdmin;
                }else {
                    // Any other input, including an empty field, leaves the global user type as
                    // user and falls through to the error dialog below.
                    loginUserType = UserType.user;
                }

                // Only admin and superAdmin leave this screen. The field is cleared, the globals
                // steer FrontPageActivity to the scenes view, and finish keeps this screen out of
                // the back stack.
                if ((loginUserType == UserType.admin) || (loginUserType == UserType.superAdmin)) {
                    txt_passwd.setText("");
                    GlobalClass.NowControlView = "scenes_control";  //Admin進入後，回到Scene頁面
                    GlobalClass.isFromLoginBack = true;
                    toStopService = false;
                    startActivity(new Intent(myActivity, FrontPageActivity.class));
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    finish();
                } else {
                    txt_passwd.setText("");
                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.alert_pwd_error_title),
                            myActivity.getString(R.string.alert_pwd_error_msg));
                }
        });

        // Back leaves without changing loginUserType and finishes this activity after opening
        // NewMainActivity.
        btnBack.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
            overridePendingTransition(R.anim.rightin, R.anim.leftout);
            finish();
        });

        //**********進去修改密碼***************//
        tvChangePwd.setClickable(true);
        // Entering the change panel clears all three fields, so text from an earlier attempt is
        // never reused.
        tvChangePwd.setOnClickListener(view -> {
            loginView2.setVisibility(View.GONE);
            loginView3.setVisibility(View.VISIBLE);
            oldPassword.setText("");
            newPassword.setText("");
            checkNewPassword.setText("");
        });

        //**********修改密碼回來***************//
        btnCancel.setOnClickListener(view -> {
            loginView2.setVisibility(View.VISIBLE);
            loginView3.setVisibility(View.GONE);
        });

        //**********修改密碼***************//
        btnChangePwd.setOnClickListener(view -> {
            // Uses the same seeding as login, so the old-password check works even before anyone
            // has logged in.
            String pwd = getStringPreferences("defaultPwd");

            if (TextUtils.isEmpty(pwd)){
                pwd = defaultPwd;
                setStringPreferences("defaultPwd", pwd);
            }

            // The old password must match the stored one, ignoring case. The new password must be
            // non-empty and equal its confirmation, also ignoring case, so "Abc" and "abc" count
            // as matching. The new value is then saved exactly as typed and the login panel comes
            // back.
            if (oldPassword.getText().toString().equalsIgnoreCase(pwd)) {
                if (TextUtils.isEmpty(newPassword.getText().toString())
                || !newPassword.getText().toString().equalsIgnoreCase(checkNewPassword.getText().toString())){
                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.alert_pwd_not_eq_title),
                            myActivity.getString(R.string.alert_pwd_not_eq_msg));
                }else {
                    setStringPreferences("defaultPwd", newPassword.getText().toString());
                    loginView2.setVisibility(View.VISIBLE);
                    loginView3.setVisibility(View.GONE);
                }
            } else {
                UtilsDialog.showMessage(myActivity,
                        myActivity.getString(R.string.alert_pwd_error_title),
                        myActivity.getString(R.string.alert_pwd_error_msg));
            }
        });
    }

    //**********新增照片***************//
    private void selectImage(){
        // Builds the four-item chooser for the account image. The chosen action is found by
        // comparing the label text, not the item index.
        String takePhoto = myActivity.getString(R.string.alert_camera);
        String fromGallery = myActivity.getString(R.string.alert_gallery);
        String clean = myActivity.getString(R.string.alert_clean);
        String cancel = myActivity.getString(R.string.cancel);
        final CharSequence[] items = {takePhoto, fromGallery, clean, cancel};

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.alert_choose_image));
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(takePhoto)) {
                openCamera();
            } else if (items[item].equals(fromGallery)) {
                openAlbum();
            } else if (items[item].equals(clean)) {
                cleanImage();
            }else if (items[item].equals(cancel)) {
                // Cancel only dismisses the dialog; no image or preference changes.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openCamera(){
        // Without CAMERA permission, the request runs first and the camera opens only if it is
        // granted; a denial does nothing.
        myLoge(TAG,"openCamera");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA, isSuccess -> {
                if (isSuccess) openCameraAction();
            });
        } else {
            openCameraAction();
        }
    }

    private void openCameraAction(){
        // The millisecond timestamp in the file name gives each capture its own file, so an older
        // photo is not overwritten.
        File photoFile = UtilsBitmap.getPhotoFileUri(myContext, "icon", "biczone"+ System.currentTimeMillis()+".jpg");
        myLoge(TAG, "photoFile:"+photoFile.getAbsolutePath());
        // The authority must match a FileProvider declared for this package under the same name,
        // or getUriForFile throws.
        photoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera to write the full image to photoURI; the grant flag lets
        // it open that URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void openAlbum() {
        // The gallery pick is gated on WRITE_EXTERNAL_STORAGE the same way the camera is gated on
        // CAMERA, and a denial does nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, isSuccess -> {
                if (isSuccess) openAlbumAction();
            });
        } else {
            openAlbumAction();
        }
    }

    private void openAlbumAction(){
        // Any image type is accepted, and the chosen content URI comes back in the result intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void cleanImage(){
        removeImageFromStorage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is cropped only when it succeeded and a target URI exists; a cancelled
        // capture is ignored.
        if (requestCode == REQUEST_CODE_CAMERA){   // 开启相机
            if (resultCode == RESULT_OK && photoURI != null) {
                DispatchQueue.main().async(() -> {
                    setCropImage(photoURI);
                    return null;
                });
            }
        }else if (requestCode == REQUEST_CODE_ALBUM){ //從相簿選取相片
            // A cancelled gallery pick returns no intent, so nothing happens.
            if (data == null) return;
            Uri imageUri = data.getData();
            DispatchQueue.main().async(() -> {
                setCropImage(imageUri);
                return null;
            });
        }else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            DispatchQueue.main().async(() -> {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    myLoge(TAG,"result.getUri():"+result.getUri());
                    try (InputStream in = getContentResolver().openInputStream(result.getUri())) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        String path = saveToInternalSorage(bmp);
                        myLoge(TAG, "profileImgPath:"+path);
                        if (path != null) {
                            setStringPreferences("profileImgPath", path);
                            accountImage2.setImageBitmap(bmp);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    UtilsDialog.showMessage(myActivity, getString(R.string.save_fail_title));
                }
                return null;
            });
        }else {
            // Any other request code goes to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setCropImage(Uri imgUri){
        // Starts the crop screen with guidelines shown; its result comes back to onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imgUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * Writes to one fixed file in the app-private directory from getDir, so each save replaces the
     * previous picture. It returns the absolute path, or null when the bitmap is null, compression
     * fails or writing throws.
     */
    private String saveToInternalSorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"profile.jpg");

        try (FileOutputStream fos = new FileOutputStream(mypath)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            if (bitmapImage == null || !bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mypath.getAbsolutePath();
    }

    /**
     * Decodes profile.jpg from the same private directory used by saveToInternalSorage and shows
     * it. If the file cannot be opened, the error is printed and the default icon set in findView
     * stays.
     */
    private void loadImageFromStorage(String path){
        ContextWrapper cw =  new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File f = new File(directory, "profile.jpg");
        try (FileInputStream in = new FileInputStream(f)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            accountImage2.setImageBitmap(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference is cleared and the default icon restored only when the file exists and is
     * actually deleted. A missing file changes nothing, and a failed delete is only logged.
     */
    private void removeImageFromStorage(){
        ContextWrapper cw =  new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);        File f = new File(directory, "profile.jpg");
        if (f.exists()) {
            if (f.delete()) {
                setStringPreferences("profileImgPath", "");
                accountImage2.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.admin));
                myLoge(TAG, "file Deleted :" + f.getAbsolutePath());
            } else myLoge(TAG, "file not Deleted :" + f.getAbsolutePath());
        }
    }
}
