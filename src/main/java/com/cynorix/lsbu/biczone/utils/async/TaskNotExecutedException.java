package com.cynorix.lsbu.biczone.utils.async;

/**
 * Thrown by <code>get()</code> family methods of the <code>AdvancedAsyncTask</code> when task has not been executed yet.
 */
public class TaskNotExecutedException extends Exception {

    /**
     * Thrown by both get() overloads while outputFuture is still null.
     */
    public TaskNotExecutedException() {
        super("Task not executed before calling get()");
    }
}
