/*
 * Tests login, the password change and the profile picture on the app without a mesh, from the
 * main screen's side menu. loginScreen and logInAgain reach the login page by tapping Logout and
 * then Login, and logIn types a password and taps OK. After each step the app clock is run forward
 * and the activity now in front is returned. The other test classes reuse these helpers. The
 * picture test answers the camera, gallery and crop requests by hand through Robolectric's
 * shadows.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.GlobalClass.UserType;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Login, password change, profile picture and logout, from the main screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    static Activity loginScreen(AppRunner app) throws Exception {
        // Starts from the main screen, where the side menu holds Logout.
        Activity main = MainScreenTest.start(app);
        Tap.menu(main, R.id.left_menu_logout);
        // After Logout the menu offers Login; a further 500 ms brings the login page to the front.
        Tap.menu(app.run(3000), R.id.left_menu_login);
        return app.run(500);
    }

    /** From the main screen of a role that sees Logout: Logout, Login and the password; the main screen then. */
    static Activity logInAgain(AppRunner app, Activity main, String password) {
        Tap.menu(main, R.id.left_menu_logout);
        Tap.menu(app.run(3000), R.id.left_menu_login);
        return logIn(app, app.run(500), password);
    }

    static Activity logIn(AppRunner app, Activity login, String password) {
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_ok).performClick();
        // Returns whichever screen is in front afterwards: the login page again on a refusal, the
        // main screen on success.
        return app.run(3000);
    }

    @Test
    public void unlocksTheAdminAndRefusesAWrongPassword() throws Exception {
        Activity login = loginScreen(app);
        // A wrong password keeps the login page, leaves the role at user and shows the error
        // message.
        assertTrue(logIn(app, login, "9999") instanceof LoginActivity);
        assertEquals(UserType.user, GlobalClass.loginUserType);
        assertEquals(context.getString(R.string.alert_pwd_error_msg), Tap.message());

        // Export is disabled first, so the admin unlock is seen to turn it back off. Reading with
        // a default of true shows the value was stored as false rather than left unset.
        SharedPrefsUtils.setBooleanPreference(context, UserDefaultKey.disableExport.value(), true);
        logIn(app, login, GlobalClass.defaultUnlockAdminPw);
        assertEquals(UserType.admin, GlobalClass.loginUserType);
        assertFalse(SharedPrefsUtils.getBooleanPreference(context, UserDefaultKey.disableExport.value(), true));
    }

    static File picture(Context context) throws IOException {
        // A 40 by 40 PNG in the cache directory, returned as the picked picture.
        File picture = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void changesThePassword() throws Exception {
        Activity login = loginScreen(app);
        // The change form opens on the same login activity.
        login.findViewById(R.id.tv_change_pwd).performClick();
        ((EditText) login.findViewById(R.id.oldPassword)).setText(GlobalClass.defaultPwd);
        ((EditText) login.findViewById(R.id.newPassword)).setText("4321");
        ((EditText) login.findViewById(R.id.checkNewPassword)).setText("4321");
        login.findViewById(R.id.btn_change_pwd).performClick();
        // The new password is stored under the defaultPwd preference.
        assertEquals("4321", SharedPrefsUtils.getStringPreference(context, "defaultPwd"));
        // The changed password then logs in as admin and opens the main screen.
        assertTrue(logIn(app, login, "4321") instanceof NewMainActivity);
        assertEquals(UserType.admin, GlobalClass.loginUserType);
    }

    /**
     * Taken with the camera, then picked from the gallery: the camera's, the gallery's and the
     * cropper's answers are handed back as the system would.
     */
    @Test
    public void setsTheProfilePicture() throws Exception {
        Activity login = loginScreen(app);
        // Permissions are granted up front, so both choices start their activity without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = picture(context);
        // Item 0 is the camera and item 1 the gallery.
        for (int item = 0; item < 2; item++) {
            // The path is cleared each round, so the check below sees the path this round wrote.
            SharedPrefsUtils.setStringPreference(context, "profileImgPath", "");
            login.findViewById(R.id.imageView2).performClick();
            AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choice).clickOnItem(item);
            Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
            if (item == 0) {
                // the camera writes its picture where the app asks, a content Uri of the app's file provider
                try (OutputStream out = context.getContentResolver().openOutputStream(asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            // Both rounds return the same file Uri as the result data.
            shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Activity crop = app.run(500);
            Intent cropAsked = crop.getIntent();
            // The crop screen's first button confirms the crop. Its result code and intent are
            // then passed back to the login page by hand.
            AppRunner.find(crop.getWindow().getDecorView(), Button.class).performClick();
            shadowOf(login).receiveResult(cropAsked, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
            app.run(500);
            String path = SharedPrefsUtils.getStringPreference(context, "profileImgPath");
            // Each round must leave a real file at imageDir/profile.jpg under the saved path.
            assertTrue(path, path.endsWith("imageDir" + File.separator + "profile.jpg"));
            assertTrue(new File(path).isFile());
        }
    }
}
