/*
 * Lets the user register this device with the web portal by entering a token, username, password
 * and device name. The token comes from saved state, from the ADD_DEVICE_URI argument or from a
 * scanned code returned to onActivityResult, and checkButtonState enables the register button only
 * while every field is valid. Pressing it checks permission, device admin and usage access, stores
 * the input, then runRegistrationThread activates and logs in off the UI thread and posts the
 * results back to it. Success enables the portal, finishes the host activity and starts
 * WebPortalSyncService; failure shows a message or, on HTTP 410, restarts registration.
 */
package de.melteza.webportal.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class RegisterFragment extends Fragment {

    /**
     * Argument key for a Uri whose path, with its slashes removed, becomes the token.
     */
    public static final String ADD_DEVICE_URI = "add_device_uri";

    /**
     * Saved-state keys: IS_RUNNING holds mWasRunning, and TOKEN holds the token text when it isn't
     * empty.
     */
    public static final String IS_RUNNING = "is_running";
    public static final String TOKEN = "token";
    /**
     * Request code for PermissionsHelperActivity; onActivityResult treats every other request code
     * as a scanner result.
     */
    private static final int ACTIVITY_RESULT_MISSING_PERMISSIONS_PHONE_STATE_Fragment = 1001;
    /**
     * Error code constant for "Machine already exists"
     */
    private static final String MACHINE_NAME_IS_NOT_UNIQUE = "5";

    private EditText mEditToken, mEditUsername, mEditPassword, mEditDeviceName;
    private TextView mErrorMessage, mDeviceNameHint;
    private Button mRegisterButton;
    // Systemspezifische Pref: zum Speichern der neuen MMS-Einstellungen-Daten
    private MobileSecurityPreferences mMobileSecurityPreferences;
    // Webportal-spezifische Pref: zum Speichern der neuen Webportal-Daten
    private Preferences mPreferences;
    /**
     * Mirrors the last setBusy value so that onSaveInstanceState can store it under IS_RUNNING.
     */
    private boolean mWasRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_action_manager_register, container, false);
        // The ADD_DEVICE_URI argument overrides a saved token, because it is read after the saved
        // state.
        String mToken = "";

        // UI Elemente finden
        mEditToken = (EditText) rootView.findViewById(R.id.action_portal_add_token);
        mEditUsername = (EditText) rootView.findViewById(R.id.action_portal_user_name);
        mEditPassword = (EditText) rootView.findViewById(R.id.action_portal_password);
        mErrorMessage = (TextView) rootView.findViewById(R.id.action_portal_error_message);
        mRegisterButton = (Button) rootView.findViewById(R.id.register_button);
        mEditDeviceName = (EditText) rootView.findViewById(R.id.action_device_name);
        final ImageButton mCameraButton = (ImageButton) rootView.findViewById(R.id.useCamera);
        mDeviceNameHint = (TextView) rootView.findViewById(R.id.action_device_name_hint);

        // nachsehen ob eine Verarbeitung gerade im Gange ist.
        if (savedInstanceState != null && savedInstanceState.containsKey(IS_RUNNING)) {
            // setBusy uses mRegisterButton, so it can only run after the views are looked up
            // above.
            setBusy(savedInstanceState.getBoolean(IS_RUNNING));
        } else {
            setBusy(false);
        }

        // Token im Savedstate?
        if (savedInstanceState != null && savedInstanceState.containsKey(TOKEN)) {
            mToken = savedInstanceState.getString(TOKEN);
        }

        // Argumente lesen
        Bundle bundle = getArguments();

        // noetige Preferences halten
        mPreferences = new Preferences(getActivity());
        mMobileSecurityPreferences = new MobileSecurityPreferences(getActivity());

        // Token vom Intent?
        if (bundle.containsKey(ADD_DEVICE_URI)) {
            Uri uri = (Uri) bundle.get(ADD_DEVICE_URI);
            if (uri != null) {
                // A path "/abc123" becomes "abc123"; every slash is dropped, not just the leading
                // one.
                mToken = uri.getPath().replace("/", "");
            }

        }
        mEditToken.setText(mToken);

        // Device Name vom MMS oder Manufacturer und Model
        String mmsName = mMobileSecurityPreferences.getMMSName();

        if (TextUtils.isEmpty(mmsName)) {
            // Without a stored name, the default is the manufacturer and the model joined by a
            // space.
            mmsName = Build.MANUFACTURER + " " + Build.MODEL;
        }

        mEditDeviceName.setText(mmsName);

        // Passwort aus Preferences auslesen
        mEditPassword.setText(mMobileSecurityPreferences.getDecryptedPassword());
        mEditUsername.setText(mMobileSecurityPreferences.getDecryptedUsername());
        // The watchers are added only after the fields are filled, so the setText calls above
        // don't trigger checkButtonState; the explicit call before the return sets the initial
        // button state.
        mEditToken.addTextChangedListener(new TextChangedWatcher());
        mEditPassword.addTextChangedListener(new TextChangedWatcher());
        mEditUsername.addTextChangedListener(new TextChangedWatcher());
        mEditDeviceName.addTextChangedListener(new TextChangedWatcher());

        // Scanner-Intent auslösen wenn BarcodeButton gedrückt wird
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsHelperActivity.isPermissionsGranted(RegisterFragment.this.getContext(), Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    // Request code 1 is handled by the scanner branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    MyUtil.handleSecurityException(getContext(), Manifest.permission.CAMERA);
                }
            }
        });

        // Button zum Starten der Registrierung
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsHelperActivity.isPermissionsGranted(RegisterFragment.this.getContext(), Manifest.permission.READ_PHONE_STATE)) {
                    // Each unmet condition opens its prompt and returns without registering, so
                    // the user must press the button again afterwards. checkRegistration runs only
                    // when device admin is active or absent and usage access is enabled or
                    // unavailable.
                    if (DeviceAdmin.EXISTS && !DeviceAdmin.isActive(getActivity())) {
                        Toast.makeText(getActivity(), getString(R.string.antitheft_settings_device_register), Toast.LENGTH_LONG).show();
                        MyUtil.requestToAddDeviceAdmin(getActivity());
                    } else if (UsageStatisticsHelper.isAvailable(getActivity()) && !UsageStatisticsHelper.isEnabled(RegisterFragment.this.getContext())) {
                        MyUtil.statisticsUsageAccessPermissionInfoDialog(getActivity());
                    } else {
                        checkRegistration();
                    }
                } else {
                    MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_PHONE_STATE);
                }
            }
        });
        checkButtonState();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Any OK result other than the permission helper's is read as a scan. A URI whose
            // scheme and host don't match is ignored and leaves the token unchanged.
            if (requestCode != ACTIVITY_RESULT_MISSING_PERMISSIONS_PHONE_STATE_Fragment) {
                Uri uri = data.getData();
                String scheme = uri.getScheme();
                String host = uri.getHost();

                if (TextUtils.equals(scheme, "gdata") && TextUtils.equals(host, "addDevice")) {
                    String token = uri.getPath().replace("/", "");
                    mEditToken.setText(token);
                    checkButtonState();
                }
            } else {
                // Activity ACTIVITY_RESULT_MISSING_PERMISSIONS_PHONE_STATE_Fragment wurde zurückgegeben
                if (PermissionsHelperActivity.isPermissionsGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
                    // Re-enters the permission check after the helper returns; with the permission
                    // now granted it starts the registration thread, finishing the flow that
                    // checkRegistration began.
                    checkAndRequestPhoneStateRead();
                }
            }
        }
    }

    private void checkButtonState() {
        // A device name needs at least four characters: "Pixel" passes, while "abc" shows the hint
        // and disables the button.
        boolean isDeviceNameOk = !TextUtils.isEmpty(mEditDeviceName.getText()) && mEditDeviceName.getText().length() > 3;
        mDeviceNameHint.setVisibility(isDeviceNameOk ? View.GONE : View.VISIBLE);

        mRegisterButton.setEnabled(!(TextUtils.isEmpty(mEditToken.getText())
                || TextUtils.isEmpty(mEditUsername.getText())
                || TextUtils.isEmpty(mEditPassword.getText())
                || !isDeviceNameOk));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String mToken = mEditToken.getText().toString();

        outState.putBoolean(IS_RUNNING, mWasRunning);

        // An empty token isn't saved, so a recreated fragment falls back to the argument URI or
        // leaves the field empty.
        if (!TextUtils.isEmpty(mToken)) {
            Log.debug("token is NOT empty", FlowName.ACTION_CENTER, getClass().getName());
            outState.putString(TOKEN, mToken);
        } else {
            Log.debug("token is empty", FlowName.ACTION_CENTER, getClass().getName());
        }
    }

    /**
     * Stores the entered data and starts the registration
     * once the phone state permission is granted.
     */
    private void checkRegistration() {
        // The button stays disabled until a result handler calls setBusy(false).
        setBusy(true);

        // Reset the MMS common settings hash and ETag
        mMobileSecurityPreferences.setMMSCommonSettingsHash("");
        mMobileSecurityPreferences.setMMSCommonSettingsETag("");

        // Username und Passwort eintragen
        mPreferences.setWebPortalPassword(mEditPassword.getText().toString());
        mPreferences.setWebPortalUsername(mEditUsername.getText().toString());

        // Device Name
        mMobileSecurityPreferences.setMMSName(mEditDeviceName.getText().toString());
        checkAndRequestPhoneStateRead();

    }

    private void checkAndRequestPhoneStateRead() {
        if (!PermissionsHelperActivity.isPermissionsGranted(getActivity(),
                Manifest.permission.READ_PHONE_STATE)) {
            Intent intent = new Intent(getActivity(), PermissionsHelperActivity.class);
            intent.putExtra("permissions", new String[]{
                    Manifest.permission.READ_PHONE_STATE});
            // The result comes back through onActivityResult, which calls this method again once
            // the permission is granted.
            startActivityForResult(intent, ACTIVITY_RESULT_MISSING_PERMISSIONS_PHONE_STATE_Fragment);
        } else {
            runRegistrationThread();
        }
    }

    /**
     * This can run before the fragment is attached, hence the null check on getActivity; the
     * button state is set either way.
     */
    private void setBusy(boolean busy) {
        mWasRunning = busy;

        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminate(busy);
        }

        mRegisterButton.setEnabled(!busy);
    }

    private void runRegistrationThread() {
        // Captured on the calling thread before the worker starts, so the worker uses this
        // activity even if the fragment is detached meanwhile.
        final Activity hostActivity = getActivity();
        // Registrierung in einem eigenen Thread ausfuehren
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Application-Kontext holen
                Context appContext = hostActivity.getApplicationContext();

                // WebPortalClient intializieren
                WebPortalClient webPortalClient = new WebPortalClient(appContext);

                // Token auslesen
                String mToken = mEditToken.getText().toString();


                // Wenn kein Access key vorhanden ist, muss das Client-Gerät via Enrollment-Service angemeldet werden

                if (mPreferences.getWebPortalAccessKey().isEmpty()) {
                    // Neue Registrierung anstossen
                    final RegistrationInfo activationInfo = webPortalClient.activate(mToken);
                    // An empty access key means the device isn't enrolled yet, so the token is
                    // sent to activate first. Only HTTP 200 leads on to login; any other status
                    // goes to handleError on the UI thread, because handleError updates views.
                    if (activationInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        doLogin(false);
                    } else {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleError(activationInfo);
                            }
                        });
                    }

                } else {

                    // Access Key bereits vorhanden: nur noch Login, keine erneute Geraete-Anmeldung
                    doLogin(true);
                }
            }

            // Runs on the worker thread, so the login network call stays off the UI thread, and
            // its result is posted back with runOnUiThread. isAlreadyRegistered only decides
            // whether the already-registered toast appears. If getActivity is null here, an error
            // is logged and nothing is posted.
            private void doLogin(final boolean isAlreadyRegistered) {
                final WeakReference<Activity> activity = new WeakReference<>(getActivity());

                if (activity.get() != null) {
                    final Context appContext = activity.get().getApplicationContext();
                    WebPortalClient webPortalClient = new WebPortalClient(appContext);

                    final RegistrationInfo loginInfo = webPortalClient.login();

                    activity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the portal is enabled before the activity finishes. The
                            // last sync is reset to 0 so the sync service's interval check finds a
                            // sync due at once, and then the current infection flag, where
                            // non-zero means infected, is sent.
                            if (loginInfo.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                setBusy(false);
                                mPreferences.setWebPortalEnabled(true);
                                // Layout wechseln
                                activity.get().finish();

                                // Service neu starten
                                mPreferences.setWebPortalLastSync(0);
                                WebPortalSyncService.startSync(appContext);

                                // Status direkt updaten
                                boolean infected = mMobileSecurityPreferences.getDeviceInfected() != 0;
                                WebPortalSyncService.updateStatus(appContext, infected);

                                // Popup anzeigen, wenn bereits angemeldet
                                if (isAlreadyRegistered) {
                                    Toast.makeText(activity.get(), activity.get().getString(R.string.device_already_registered), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // handleError runs on the UI thread here as well.
                                handleError(loginInfo);
                            }
                        }
                    });
                } else {
                    Log.error("RegisterFragment is not attached to an activity!", getClass().getName());
                }
            }
        }).start();
    }

    /**
     * Handles an "Anmelden" error.
     *
     * @param registrationInfo The returned registration info object.
     */
    private void handleError(RegistrationInfo registrationInfo) {
        // Called on the UI thread after both activate and login failures.
        final WeakReference<Activity> activity = new WeakReference<>(getActivity());

        if (activity.get() != null) {
            Context appContext = activity.get().getApplicationContext();

            // Only responses flagged as errors are handled; when isError is false this method
            // changes nothing.
            if (registrationInfo.isError()) {
                // HTTP GONE
                if (registrationInfo.getStatusCode() == 410) {
                    mPreferences.setWebPortalAccesskey("");
                    runRegistrationThread();
                } else {
                    setBusy(false);
                    // An error message of "5" marks a device name that already exists and is
                    // compared ignoring case; any other message shows the generic server error.
                    if (registrationInfo.getErrorMessage().equalsIgnoreCase(MACHINE_NAME_IS_NOT_UNIQUE)) {
                        mErrorMessage.setText(appContext.getText(R.string.ac_device_already_registered));
                    }
                    // Ein anderer Fehler ist aufgetreten
                    else {
                        mErrorMessage.setText(appContext.getText(R.string.ac_server_error));
                    }
                }
            }
        } else {
            Log.error("RegisterFragment is not attached to an activity!", getClass().getName());
        }
    }

    /**
     * Attached to all four input fields, so every edit re-evaluates the register button and the
     * device name hint.
     */
    private class TextChangedWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkButtonState();
        }
    }
}
