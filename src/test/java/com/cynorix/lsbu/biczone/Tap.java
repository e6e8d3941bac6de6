package com.cynorix.lsbu.biczone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.ModelPicker;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Taps as the user does: on the view showing a text, or on OK of the alert on top. */
public class Tap {

    public static void text(View root, String text) {
        frame();
        View view = AppRunner.findText(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Opens the main screen's side menu, which then shows the entries of the role logged in, and taps the entry. */
    public static void menu(Activity main, int entry) {
        main.findViewById(R.id.headbar_image).performClick();
        frame();
        main.findViewById(entry).performClick();
    }

    /** Lets the phone draw what the last step showed, as it does before the user can see and tap it. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    public static void inDialog(String text) {
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    public static void pick(int index) {
        AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ModelPicker.class).setPickerSelectIndex(index);
        inDialog("OK");
    }

    private static AlertDialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    public static AlertDialog alert() {
        if (top() == null) {
            throw new AssertionError("no alert shown");
        }
        return top();
    }

    public static String message() {
        return top() == null ? "" : shadowOf(top()).getMessage().toString();
    }

    public static void alert(int which) {
        frame();
        alert().getButton(which).performClick();
    }

    public static void ok() {
        alert(DialogInterface.BUTTON_POSITIVE);
    }
}
