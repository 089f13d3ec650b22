package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Copy of the settings that are kept apart from the main preferences, in their own file: the
 * account name, login limit, anti-theft and app lock passwords, phishing timeout, the wizard's
 * result, and whether the app has been started once.
 */
public class RemotePreferences {

    private static final String FILE_NAME = "remote_preferences";

    private static final String USERNAME = "USERNAME";
    private static final String LOGIN_LIMIT = "LOGIN_LIMIT";
    private static final String ANTITHEFT_PASSWORD = "ANTITHEFT_PASSWORD";
    private static final String APPLOCK_PASSWORD = "APPLOCK_PASSWORD";
    private static final String PHISHING_TIMEOUT = "PHISHING_TIMEOUT";
    private static final String WIZARD_AUTH_SUCCESSFUL = "WIZARD_AUTH_SUCCESSFUL";
    private static final String STARTED = "STARTED";

    private final SharedPreferences preferences;

    public RemotePreferences(Context context) {
        preferences = open(context);
    }

    private static SharedPreferences open(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return true until setStarted has been called once
     */
    public boolean hasNeverBeenStarted() {
        return !preferences.getBoolean(STARTED, false);
    }

    public void setStarted(Context context) {
        open(context).edit().putBoolean(STARTED, true).apply();
    }

    /**
     * @param username the user name, already encrypted with Crypto
     */
    public void setUsername(Context context, String username) {
        open(context).edit().putString(USERNAME, username).apply();
    }

    /**
     * Stores the limit as milliseconds; null removes it.
     */
    public void setLoginLimit(Context context, Date limit) {
        if (limit == null) {
            open(context).edit().remove(LOGIN_LIMIT).apply();
        } else {
            open(context).edit().putLong(LOGIN_LIMIT, limit.getTime()).apply();
        }
    }

    public void setAntitheftPassword(Context context, String password) {
        open(context).edit().putString(ANTITHEFT_PASSWORD, password).apply();
    }

    public void setApplockPassword(Context context, String password) {
        open(context).edit().putString(APPLOCK_PASSWORD, password).apply();
    }

    public void setPhishingTimeout(Context context, int timeout) {
        open(context).edit().putInt(PHISHING_TIMEOUT, timeout).apply();
    }

    public void setWizardAuthSuccessful(Context context, boolean successful) {
        open(context).edit().putBoolean(WIZARD_AUTH_SUCCESSFUL, successful).apply();
    }
}
