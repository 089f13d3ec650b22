package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (Play services is not on this machine):
 * a failure to get a Google token.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
