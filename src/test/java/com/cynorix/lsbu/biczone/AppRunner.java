package com.cynorix.lsbu.biczone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/**
 * Plays the part of the phone's system for the app under Robolectric: starts the activities and
 * services the app asks for, and runs the main looper's clock.
 */
public class AppRunner {

    private Activity current;

    /** The start command prints each screen as the app opens it. */
    public boolean printScreens;

    /** Starts the launcher and follows the app until no screen or service is asked for in that time. */
    public Activity launch(long millis) {
        current = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        print();
        return run(millis);
    }

    /** Lets the given time pass, starting what the app asks for meanwhile; returns the screen on top. */
    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return current;
    }

    private void follow() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            // the system's own screens (settings, file pickers, sharing) are not played
            if (intent.getComponent() != null) {
                current = startActivity(intent);
                print();
            }
        }
    }

    private void print() {
        if (printScreens) {
            System.out.println(screenText(current));
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the screen shows: the text of each shown text view, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
