package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' RuntimeExecutionException (Play services is not on this
 * machine): an unchecked exception that wraps the cause of a failure.
 */
public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
