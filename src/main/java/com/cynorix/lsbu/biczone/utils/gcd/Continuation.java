package com.cynorix.lsbu.biczone.utils.gcd;

/**
 * Implements this interface to provide the continuation for a <code>Task</code>.
 *
 * @param <TTaskResult> Type of the source task result
 * @param <TContinuationResult> Type of the continuation task result
 */

public interface Continuation<TTaskResult, TContinuationResult> {
    /**
     * Receives the finished source task, whose result or error it reads. Anything it throws
     * belongs to the continuation.
     */
    TContinuationResult then(Task<TTaskResult> source) throws Exception;
}
