package com.cynorix.lsbu.biczone.utils.gcd;

/**
 * A runtime exception occurring if there are problems on the underlying
 * executor
 */

public class ExecutorException extends RuntimeException {

    /**
     * Unchecked, so executor failures can pass through methods that declare no checked exceptions.
     */
    public ExecutorException(Exception inner) {
        super("An exception was thrown by an Executor", inner);
    }
}
