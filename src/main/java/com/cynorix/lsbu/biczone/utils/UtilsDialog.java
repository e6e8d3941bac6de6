/*
 * Shows modal alert dialogs from an activity. Each overload fills in the missing title, button
 * text or listener and ends in one of two methods. The one-button form sets only a positive
 * button, and the two-button form adds a negative one. Both take their builder from build().
 */
package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialogs with one or two buttons. A null or empty title shows no title; the default button
 * is the system "OK".
 */
public class UtilsDialog {

    public static void showMessage(Activity activity, String msg) {
        showMessage(activity, null, msg);
    }

    public static void showMessage(Activity activity, String title, String msg) {
        // The button text comes from the platform's ok string, so it follows the device language.
        showMessage(activity, title, msg, activity.getString(android.R.string.ok));
    }

    public static void showMessage(Activity activity, String title, String msg, String btnText) {
        // A null listener still lets the button close the dialog, with nothing else run.
        showMessage(activity, title, msg, btnText, null);
    }

    public static void showMessage(Activity activity, String msg, String btnText, DialogInterface.OnClickListener listener) {
        showMessage(activity, null, msg, btnText, listener);
    }

    public static void showMessage(Activity activity, String title, String msg, String btnText, DialogInterface.OnClickListener listener) {
        // show() attaches the dialog to the activity's window, so it has to be called on the UI
        // thread while the activity is alive.
        build(activity, title, msg).setPositiveButton(btnText, listener).show();
    }

    public static void showMessage(Activity activity, String msg, String okText, String cancelText,
                                   DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        showMessage(activity, null, msg, okText, cancelText, okListener, cancelListener);
    }

    public static void showMessage(Activity activity, String title, String msg, String okText, String cancelText,
                                   DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        build(activity, title, msg)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /** The dialog closes only through its buttons, so the code waiting on a button always runs. */
    private static AlertDialog.Builder build(Activity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An empty title counts as none, so callers can pass an empty string when no title
        // applies.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.setMessage(msg).setCancelable(false);
    }
}
