package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.melteza.logging.Log;
import de.melteza.mii.MiiPreferences;
import de.melteza.um.utils.Preferences;

/**
 * Trial and licence state of the app, kept in its own store. The states are the TRIAL_STATE_*
 * constants of de.melteza.um.utils.Preferences: 0 none, 1 unregistered trial, 2 registered trial, 3 unlocked,
 * 4 registered but expired, 5 invalid (the trial was already used), 6 features protected until
 * registration.
 */
public class Trial {

    private static final String STORE_NAME = "trial";

    private static final String STATE = "STATE";
    private static final String GENERATION = "GENERATION";
    private static final String REGNO = "REGNO";
    private static final String FREE_TRIAL_REGISTRATION_DATE = "FREE_TRIAL_REGISTRATION_DATE";
    private static final String DEVICE_ID = "DEVICE_ID";

    private static Trial instance = null;

    private final Context context;
    private final SharedPreferences store;

    private Trial(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);

        // The trial data used to be kept in the main preferences; it is taken over once, while
        // this store holds no state yet.
        if (!store.contains(STATE)) {
            BasePreferences basePreferences = new BasePreferences(context);
            if (basePreferences.oldTrialExisted()) {
                basePreferences.getTrialData(this);
                Log.debug("Trial data taken over from the preferences, state " + getTrialState(), Trial.class.getName());
            }
        }
    }

    public static synchronized Trial getI(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Trial(appContext);
        }
        return instance;
    }

    public synchronized int getTrialState() {
        return store.getInt(STATE, Preferences.TRIAL_STATE_NONE);
    }

    public synchronized void setTrialState(int state) {
        Log.debug("Trial state " + getTrialState() + " -> " + state, Trial.class.getName());
        store.edit().putInt(STATE, state).apply();
    }

    public boolean isUnregisteredTrial() {
        return getTrialState() == Preferences.TRIAL_STATE_UNREGISTERED;
    }

    public boolean isRegisteredTrial() {
        return getTrialState() == Preferences.TRIAL_STATE_REGISTERED;
    }

    public boolean isInvalidTrial() {
        return getTrialState() == Preferences.TRIAL_STATE_INVALID;
    }

    /**
     * @return true when the licence behind the trial has expired (state 4)
     */
    public boolean isTrialOutOfTrialPeriod() {
        return getTrialState() == Preferences.TRIAL_STATE_REGISTERED_EXPIRED;
    }

    public boolean isProtectFeaturesUntilRegistration() {
        return getTrialState() == Preferences.TRIAL_STATE_PROTECT_FEATURES_UNTIL_REGISTRATION;
    }

    public void setProtectFeaturesUntilRegistration() {
        setTrialState(Preferences.TRIAL_STATE_PROTECT_FEATURES_UNTIL_REGISTRATION);
    }

    /**
     * A successful registration turns an unregistered trial into a registered one, from now on,
     * and lifts the protection until registration. Other states stay.
     */
    public synchronized void registrationPerformed() {
        int state = getTrialState();
        if (state == Preferences.TRIAL_STATE_UNREGISTERED) {
            setTrialState(Preferences.TRIAL_STATE_REGISTERED);
            setFreeTrialRegistrationDate(System.currentTimeMillis());
        } else if (state == Preferences.TRIAL_STATE_PROTECT_FEATURES_UNTIL_REGISTRATION) {
            setTrialState(Preferences.TRIAL_STATE_NONE);
        }
    }

    /**
     * The server reports that this trial was registered before: the trial is not valid any more.
     */
    public void wasAlreadyRegistered() {
        setTrialState(Preferences.TRIAL_STATE_INVALID);
    }

    /**
     * A valid licence login was entered: the trial is over and the app unlocked.
     */
    public void newValidLoginEntered() {
        unlock();
    }

    /**
     * The login limit was extended by the server: the trial is over and the app unlocked.
     */
    public void loginLimitWasExtended() {
        unlock();
    }

    /**
     * States 1, 2, 4 and 5 become 3 (unlocked), state 6 becomes 0; other states stay, as in
     * de.melteza.um.update.Application.
     */
    private synchronized void unlock() {
        int state = getTrialState();
        if (state == Preferences.TRIAL_STATE_UNREGISTERED
                || state == Preferences.TRIAL_STATE_REGISTERED
                || state == Preferences.TRIAL_STATE_REGISTERED_EXPIRED
                || state == Preferences.TRIAL_STATE_INVALID) {
            setTrialState(Preferences.TRIAL_STATE_UNLOCKED);
        } else if (state == Preferences.TRIAL_STATE_PROTECT_FEATURES_UNTIL_REGISTRATION) {
            setTrialState(Preferences.TRIAL_STATE_NONE);
        }
    }

    public int getGeneration() {
        return store.getInt(GENERATION, 0);
    }

    /**
     * @param overwrite false keeps a generation that is already set
     */
    public synchronized void setGeneration(int generation, boolean overwrite) {
        if (overwrite || getGeneration() == 0) {
            store.edit().putInt(GENERATION, generation).apply();
        }
    }

    /**
     * @return the trial's registration number, encrypted with Crypto, or "" if none is stored
     */
    public String getRegNoEnc() {
        return store.getString(REGNO, "");
    }

    public void setRegNoEnc(String regNoEnc) {
        store.edit().putString(REGNO, regNoEnc).apply();
    }

    public void setFreeTrialRegistrationDate(long date) {
        store.edit().putLong(FREE_TRIAL_REGISTRATION_DATE, date).apply();
    }

    /**
     * @param create true to take this device's id (the Mii GUID) and keep it when none is stored yet
     * @return the device id the trial is registered with, or "" if none is known
     */
    public synchronized String getDeviceId(Context context, boolean create) {
        String deviceId = store.getString(DEVICE_ID, "");
        if (deviceId.isEmpty() && create) {
            deviceId = MiiPreferences.getInstance(context).getGuid(context);
            if (!deviceId.isEmpty()) {
                store.edit().putString(DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * @return the stored device id, or "" if none was taken yet
     */
    public String getDeviceId(Context context) {
        return getDeviceId(context, false);
    }
}
