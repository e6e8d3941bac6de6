package com.cynorix.lsbu.biczone.utils.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background pool that AdvancedAsyncTask runs its work on, and the UI-thread handler it
 * reports back through.
 */
class AsyncWorker {
    private static AsyncWorker instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    static synchronized AsyncWorker getInstance() {
        if (instance == null) {
            instance = new AsyncWorker();
        }
        return instance;
    }

    ExecutorService getExecutorService() {
        return executorService;
    }

    Handler getHandler() {
        return handler;
    }
}
