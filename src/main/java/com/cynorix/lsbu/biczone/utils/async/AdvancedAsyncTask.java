package com.cynorix.lsbu.biczone.utils.async;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The <code>AsyncTask</code> that supports cancellation and progress publishing.
 *
 * @param <INPUT> the type of the input argument of the async operation
 * @param <PROGRESS> the type of the progress entity
 * @param <OUTPUT> the type of the output of the async operation
 */
public abstract class AdvancedAsyncTask<INPUT, PROGRESS, OUTPUT> {
    /**
     * Set only by cancel(). Nothing here stops the background work; doInBackground has to poll
     * isCancelled() itself.
     */
    private volatile boolean cancelled = false;
    private OnProgressListener<PROGRESS> onProgressListener;
    private OnCancelledListener onCancelledListener;
    private Future<OUTPUT> outputFuture;

    public interface OnProgressListener<PROGRESS> {
        void onProgress(PROGRESS progress);
    }
    public interface OnCancelledListener {
        void onCancelled();
    }

    /**
     * Executes this async task.
     *
     * @param input the input argument of the async operation
     */
    public AdvancedAsyncTask<INPUT, PROGRESS, OUTPUT> execute(final INPUT input) {

        // Call pre-execute handler. This must be called within the context of the
        // UI thread.
        onPreExecute();

        // Submit the job to background thread
        outputFuture = AsyncWorker.getInstance().getExecutorService().submit(() -> {
            // The lambda returns a value and may throw, so submit() takes it as a Callable. A
            // Runnable could not rethrow the checked exception.
            try {
                // Actual implementation-specific work
                OUTPUT result = doInBackground(input);

                // Call post-execute handler within the context of the UI thread
                AsyncWorker.getInstance().getHandler().post(() -> AdvancedAsyncTask.this.onPostExecute(result));

                return result;
            }
            catch (Exception e) {
                // Call error handler within the context of the UI thread
                AsyncWorker.getInstance().getHandler().post(() -> AdvancedAsyncTask.this.onBackgroundError(e));

                // Rethrowing makes get() fail with an ExecutionException around this error, after
                // onBackgroundError has been queued on the UI thread.
                throw e;
            }
        });

        // Return self
        return this;
    }

    /**
     * Returns the output of this async task or blocks if the work has not been completed yet.
     *
     * @return the output of this async task
     */
    public OUTPUT get() throws Exception {
        // Stays null until execute() has submitted the job. A second execute() replaces it, and
        // get() then follows only the newer job.
        if (outputFuture == null)
            throw new TaskNotExecutedException();

        return outputFuture.get();
    }

    /**
     * Returns the output of this async task or blocks if the work has not been completed yet,
     * but no longer than the specified timeout.
     *
     * @param timeout the timeout to watch for
     * @param unit the units time
     * @return the output of this async task
     */
    public OUTPUT get(long timeout, TimeUnit unit) throws Exception {
        if (outputFuture == null)
            throw new TaskNotExecutedException();

        // A TimeoutException here leaves the background job running, because the future is not
        // cancelled.
        return outputFuture.get(timeout, unit);
    }

    /**
     * Invoked on the UI thread after the call to <code>execute</code>.
     */
    protected void onPreExecute() {}

    /**
     * Task itself.
     *
     * @param input the input argument of the async operation
     * @return output
     */
    protected abstract OUTPUT doInBackground(INPUT input) throws Exception;

    /**
     * Invoked on the UI thread after completion.
     *
     * @param result the output of the async operation
     */
    protected void onPostExecute(OUTPUT result) {}

    /**
     * Invoked when an error occurs.
     *
     * @param error the exception thrown in the background
     */
    protected abstract void onBackgroundError(Exception error);

    /**
     * Publish the progress.
     * @param progress the progress entity
     */
    protected void publishProgress(final PROGRESS progress) {
        // The listener is read on the UI thread when the post runs, not when progress is
        // published. A listener set or cleared in between is the one that counts.
        AsyncWorker.getInstance().getHandler().post(() -> {
            if (AdvancedAsyncTask.this.onProgressListener != null)
                AdvancedAsyncTask.this.onProgressListener.onProgress(progress);
        });
    }

    /**
     * Cancels this task execution.
     */
    public void cancel() {
        // Only raises the flag. The running job and outputFuture are left untouched.
        this.cancelled = true;
    }

    /**
     * Returns value indicating if this task has been cancelled.
     */
    protected boolean isCancelled() { return this.cancelled; }

    /**
     * Is called when task is cancelled.
     */
    protected void onCancelled() {
        // Subclasses call this when they see isCancelled(). Nothing in this class calls it.
        AsyncWorker.getInstance().getHandler().post(() -> {
            if (AdvancedAsyncTask.this.onCancelledListener != null)
                AdvancedAsyncTask.this.onCancelledListener.onCancelled();
        });
    }

    /**
     * Sets the progress listener for this task which is fired so long as the task is running.
     * @param onProgressListener the listener to notify
     */
    public void setOnProgressListener(OnProgressListener<PROGRESS> onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Sets the cancellation listener for this task which is fired when the task is cancelled.
     * @param onCancelledListener the listener to notify
     */
    public void setOnCancelledListener(OnCancelledListener onCancelledListener) {
        this.onCancelledListener = onCancelledListener;
    }
}
