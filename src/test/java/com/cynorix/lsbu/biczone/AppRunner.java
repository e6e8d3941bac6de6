package com.cynorix.lsbu.biczone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import com.cynorix.lsbu.biczone.service.MeshService;
import com.cynorix.lsbu.biczone.service.model.ConnectType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Plays the part of the phone's system for the app under Robolectric: starts the activities and
 * services the app asks for, and runs the main looper's clock.
 */
public class AppRunner {

    /** The blocks DispatchQueue's global pool was given and has not run to their end. */
    private static final AtomicInteger globalBlocks = new AtomicInteger();

    static {
        // the same pool, counting them: its own count misses a block handed to a thread that has yet to start
        Object global = ReflectionHelpers.getStaticField(DispatchQueue.class, "globalQueue");
        ThreadPoolExecutor pool = ReflectionHelpers.getField(global, "executor");
        ReflectionHelpers.setField(global, "executor", new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<>(), pool.getThreadFactory()) {
            @Override
            public void execute(Runnable block) {
                globalBlocks.incrementAndGet();
                super.execute(() -> {
                    try {
                        block.run();
                    } finally {
                        globalBlocks.decrementAndGet();
                    }
                });
            }
        });
    }

    /** The screens on the back stack, the top one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** The start command prints each screen as the app opens it. */
    public boolean printScreens;

    /** Starts the launcher and follows the app until no screen or service is asked for in that time. */
    public Activity launch(long millis) {
        screens.push(Robolectric.buildActivity(FrontPageActivity.class).setup());
        print();
        return run(millis);
    }

    /** Starts a screen that no shown view opens (the README lists them) from the one on top; returns it after the given time. */
    public Activity open(Class<? extends Activity> screen, long millis) {
        Activity top = run(0);
        top.startActivity(new Intent(top, screen));
        return run(millis);
    }

    public Activity run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            drainQueues();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** Runs the app's clock for the time given: each step of 100 ms, then the given real time for its threads that keep the real clock. */
    public Activity run(long millis, long realMillis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            run(100);
            Thread.sleep(realMillis);
        }
        return run(0);
    }

    /**
     * Runs while the app is at work: each step 100 ms of its clock, then the given real time for its threads that
     * keep the real clock (java.util.Timers, the DFU library's). The steps are its budget on the app's clock; a
     * loaded machine may need more real time: once they are spent, the run goes on while the app is at work until
     * as much real time has passed as the steps take on a phone.
     */
    public void runWhile(BooleanSupplier working, int steps, long realMillis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(steps * 100L);
        for (int i = 0; (i < steps || System.nanoTime() < end) && working.getAsBoolean(); i++) {
            run(100);
            Thread.sleep(realMillis);
        }
    }

    /**
     * The app's DispatchQueues are threads that keep the real clock: its serial queues (the command and receive
     * queues of mesh messages, and those of its operations) and its global pool; so are its java.util.Timers. Each
     * step waits until the queues have run what they hold and no Timer is running a task it is due to run, as
     * 100 ms on a phone would let them, however long a loaded machine takes.
     */
    private static void drainQueues() {
        List<Looper> busy = ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().getName().startsWith("DispatchQueue") && !shadowOf(looper).isIdle())
                .collect(Collectors.toList());
        CountDownLatch done = new CountDownLatch(busy.size());
        for (Looper queue : busy) {
            if (!new Handler(queue).post(done::countDown)) {
                done.countDown();
            }
        }
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (done.getCount() > 0 || globalBlocks.get() > 0 || timerAtWork()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the app's queues or Timers still at work after 60 s");
            }
            LockSupport.parkNanos(100_000L);
        }
    }

    /** A java.util.Timer's thread that runs a task, or is woken to. */
    private static boolean timerAtWork() {
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("Timer-")
                    && (threads[i].getState() == Thread.State.RUNNABLE || threads[i].getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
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
                ActivityController<? extends Activity> under = screens.peek();
                if (under != null) {
                    under.pause();
                }
                screens.push(controller(intent).setup());
                if (under != null) {
                    under.stop();
                }
                print();
            }
        }
        // a finished screen is destroyed; when it was on top, the one under it comes back
        ActivityController<? extends Activity> top = screens.peek();
        boolean back = top != null && top.get().isFinishing();
        if (back) {
            screens.pop().pause();
        }
        screens.removeIf(screen -> screen.get().isFinishing() && screen.destroy() != null);
        if (back) {
            if (!screens.isEmpty()) {
                screens.peek().restart().resume();
                print();
            }
            top.stop().destroy();
        }
    }

    private void print() {
        if (printScreens) {
            System.out.println(screenText(screens.peek().get()));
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

    public static Activity startActivity(Intent intent) {
        return controller(intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent);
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

    /** The first view of the type in the tree, in layout order (e.g. a dialog's switch), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first text view showing exactly this text (e.g. a dialog's button), or null. */
    public static TextView findText(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Robolectric keeps the app's classes, and so their static fields, from one test to the next,
     * while each test has a new application; on a phone each start is a new process. This clears
     * what an earlier test left: the service flag and the hub, the singletons made with the old
     * application (database, scene lists, subscriptions...) and GlobalClass's lists and flags.
     * From then on a tap fails the test on a view that is not shown, that a phone draws 0 px wide or
     * high, or on a button that shows no word.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (String name : ("database.DBOpenHelper database.DataBaseManager service.MeshService service.CheckProvisionerAddress "
                + "service.GroupSubscriptionService service.HeartBeatMonitorService service.model.LsLabFeature "
                + "service.model.ProfileManager service.model.SceneEnergyBoardModel service.scenelist.SceneListCenter").split(" ")) {
            nullSingletons(Class.forName("com.cynorix.lsbu.biczone." + name));
        }
        for (String name : ("Circadian CircadianStop CircadianTimeLapse CircadianTimeLapseStop MealTime MealTimeStop Presentation "
                + "PresentationStop Sleep SleepStop SleepTimeLapse SleepTimeLapseStop SleepWake SleepWakeStop SleepWakeTimeLapse "
                + "SleepWakeTimeLapseStop Unknown Wake WakeStop WakeTimeLapse WakeTimeLapseStop WhereIsSeat").split(" ")) {
            nullSingletons(Class.forName("com.cynorix.lsbu.biczone.service.scenelist.feature." + name + "SceneList"));
        }
        MeshService.isMyServiceRunning = false;
        // the file provider keeps the roots of the first test's files folders
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        for (Field field : GlobalClass.class.getFields()) {
            Object value = field.get(null);
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(field.getModifiers()) && field.getType() != float.class) {
                Class<?> type = field.getType();
                field.set(null, type == boolean.class ? false : type == int.class ? 0 : type == long.class ? 0L : type == String.class ? "" : null);
            }
        }
        GlobalClass.isFirstOpen = true;
        GlobalClass.loginUserType = GlobalClass.logoutUserType = GlobalClass.UserType.user;
        GlobalClass.NowControlView = "scenes_control";
        GlobalClass.nowConnectType = ConnectType.non;
        ShadowView.addGlobalPerformClickListener(view -> {
            if (!view.isShown()) {
                throw new AssertionError("tapped a view not shown: " + view);
            }
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                throw new AssertionError("tapped a view 0 px wide or high: " + view);
            }
            if (view instanceof Button && !(view instanceof CompoundButton) && ((Button) view).getText().length() == 0) {
                throw new AssertionError("tapped a button that shows no word: " + view);
            }
        });
    }

    private static void nullSingletons(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
