package com.cynorix.lsbu.biczone.utils.gcd;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Queues in the style of GCD. main() runs blocks on the UI thread. global() runs them on a shared
 * pool, side by side. global(id) is a serial queue: every call with the same id gets the same
 * queue, whose blocks run one at a time in the order they were posted.
 */
public class DispatchQueue {
    private static final String TAG = "DispatchQueue";

    private static DispatchQueue mainQueue;
    // each pool thread has a Looper, since blocks on it make Handlers of their own
    private static final DispatchQueue globalQueue = new DispatchQueue(null, Executors.newCachedThreadPool(block -> new Thread(() -> {
        Looper.prepare();
        block.run();
    })));
    private static final Map<Integer, DispatchQueue> serialQueues = new HashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    /** The same queues reached the Kotlin way, as DispatchQueue.Companion.main(). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public DispatchQueue main() {
            return DispatchQueue.main();
        }

        public DispatchQueue global() {
            return DispatchQueue.global();
        }
    }

    private final Handler handler;
    private final ExecutorService executor;

    private DispatchQueue(Handler handler, ExecutorService executor) {
        this.handler = handler;
        this.executor = executor;
    }

    public static synchronized DispatchQueue main() {
        if (mainQueue == null) {
            mainQueue = new DispatchQueue(new Handler(Looper.getMainLooper()), null);
        }
        return mainQueue;
    }

    public static DispatchQueue global() {
        return globalQueue;
    }

    public static synchronized DispatchQueue global(int id) {
        DispatchQueue queue = serialQueues.get(id);
        if (queue == null) {
            HandlerThread thread = new HandlerThread(TAG + id);
            thread.start();
            queue = new DispatchQueue(new Handler(thread.getLooper()), null);
            serialQueues.put(id, queue);
        }
        return queue;
    }

    public void async(Callable<Task<Void>> block) {
        if (handler != null) {
            handler.post(() -> run(block));
        } else {
            executor.execute(() -> run(block));
        }
    }

    /**
     * The main and serial queues count the delay on their looper's clock; the global one starts the
     * block after the delay on its own thread.
     */
    public void asyncDelayed(Callable<Task<Void>> block, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(() -> run(block), delayMillis);
        } else {
            timer.schedule(() -> async(block), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    private static void run(Callable<Task<Void>> block) {
        try {
            block.call();
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "block failed: " + Log.getStackTraceString(e));
        }
    }
}
