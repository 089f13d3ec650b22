package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' UserRecoverableAuthException (Play services is not on this
 * machine): a token failure the user can resolve by starting the intent it carries.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * A copy of the resolving intent, or null.
     */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
