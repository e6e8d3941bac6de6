package com.cynorix.lsbu.biczone.utils.gcd;

/**
 * Runtime exception wrapping the error of a task that was not observed.
 */

public class UnobservedTaskException extends RuntimeException {

    /**
     * Keeps the original error as the cause, so the stack trace is preserved.
     */
    public UnobservedTaskException(Throwable inner) {
        super(inner);
    }
}
