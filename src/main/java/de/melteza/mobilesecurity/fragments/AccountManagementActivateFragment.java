/*
 * Lets the user enter account credentials, checks them against the server and reacts to the status
 * code that comes back. onCreate reads the fragment arguments and sets the action bar's up
 * navigation. createGui inflates the form, fills it with stored credentials and routes both the
 * connect button and the password keyboard action to OCL_connectToServer. That method starts
 * TaskTestAuthData with this fragment as listener, and the result arrives in onServerStatus. There
 * the status either restarts the app for an update, ends the wizard activity with a result, or
 * shows an error dialog that onDestroy later dismisses.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.updateserver.TaskSubscriptionData;
import de.melteza.mobilesecurity.updateserver.TaskTestAuthData;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.um.response.ServerStatusListener;

public class AccountManagementActivateFragment extends Fragment implements ServerStatusListener {

    /**
     * Argument key for a boolean that onCreate copies into disableGuiElements.
     */
    public static final String BUNDLE_ENTER_ONLY = "enter_only";
    /**
     * Applies to the username after every '#' is removed and to the password, so "ab" (2 chars) is
     * rejected with a toast while "abc" passes.
     */
    private static final int MINIMUM_USERNAME_PASSWORD_LENGTH = 3;
    private FragmentActivity activity;
    private Context context;

    /**
     * Last dialog shown by onServerStatus, kept so onDestroy can dismiss it.
     */
    private DialogFragment errorDialog = null;
    /**
     * False when the BUNDLE_ENTER_ONLY argument is absent.
     */
    private boolean disableGuiElements;
    private MobileSecurityPreferences mPreferences;
    /**
     * Set from the STARTED_FROM_WIZARD argument; it adds a fourth task argument and changes how
     * onServerStatus ends.
     */
    private boolean mStartedFromWizard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();

        mPreferences = new MobileSecurityPreferences(context);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(BUNDLE_ENTER_ONLY))
            disableGuiElements = bundle.getBoolean(BUNDLE_ENTER_ONLY);
        else disableGuiElements = false;

        // The cast requires an AppCompatActivity host; up navigation is changed only when an
        // action bar exists, and is turned off in wizard mode and on otherwise.
        if (((AppCompatActivity)activity).getSupportActionBar() != null) {
          if (bundle != null && bundle.containsKey("STARTED_FROM_WIZARD") && bundle.getBoolean("STARTED_FROM_WIZARD")) {
              mStartedFromWizard = true;
              ((AppCompatActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
          } else
              ((AppCompatActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGui(inflater, container, savedInstanceState);
    }


    /**
     * Builds the form: applies the configured font to the whole view tree, wires the three buttons
     * and the password field, then prefills the fields.
     */
    public View createGui(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accman, container, false);

        //Change layout to CompassOem
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
        MyUtil.setAppFont(v, font);
        TextView txtTitle = (TextView) v.findViewById(R.id.accman_txt_title);
        TextView txtSubtitle = (TextView) v.findViewById(R.id.accman_txt_subtitle);
        // The alternative title texts are used only when both views exist in the layout and the
        // preference flag is set.
        if(txtTitle != null && txtSubtitle != null && mPreferences.isCompassOemVersion()) {
            txtTitle.setText(getString(R.string.accman_txt_title_alt_ja));
            txtSubtitle.setText(getString(R.string.accman_txt_subtitle_alt_ja));
        }

        Button ev = (Button) v.findViewById(R.id.accman_bt_connectToServer);
        ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OCL_connectToServer();
            }
        });

        ev = (Button) v.findViewById(R.id.accman_bt_forgottenData);
        ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OCL_forgottonData();
            }
        });

        final Button cancelSubscription = (Button) v.findViewById(R.id.accman_bt_cancelSubscription);
        cancelSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSubscription(getActivity());
            }
        });

        // Button widths are capped only when MyUtil.restrictButtonWidth allows it for this
        // activity.
        if (MyUtil.restrictButtonWidth(activity)) {
            MyUtil.setButtonWidth(activity, R.id.accman_bt_connectToServer,
                    R.dimen.maxButtonWidth);
            MyUtil.setButtonWidth(activity, R.id.accman_bt_forgottenData,
                    R.dimen.maxButtonWidth);
            MyUtil.setButtonWidth(activity, R.id.accman_bt_cancelSubscription,
                    R.dimen.maxButtonWidth);
        }

        EditText et = (EditText) v.findViewById(R.id.accman_field_password);
        // Any editor action on the password field, such as the keyboard's done key, runs the same
        // connect logic as the button; returning false leaves the event unconsumed.
        et.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                OCL_connectToServer();
                return false;
            }
        });

        checkAndSetAccountData(v);

        // This is the only place the cancel button is made visible; otherwise it keeps the
        // visibility from the layout.
        if(mPreferences.isIpxSubscriptionActive()) {
            cancelSubscription.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAndSetAccountData(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Allowing state loss lets the dialog be dismissed even after the activity state has been
        // saved, where a plain dismiss would throw.
        if (errorDialog != null)
            errorDialog.dismissAllowingStateLoss();
        errorDialog = null;
    }

    /**
     * Writes the fields only when both stored values are non-empty. A username starting with "#g"
     * is shown as a fixed label with an empty password, the free edition shows both fields empty,
     * and a null view means nothing is written.
     */
    private void checkAndSetAccountData(View v) {
        BasePreferences pref = new BasePreferences(context);
        String username = pref.getDecryptedUsername();
        String password = pref.getDecryptedPassword();

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (username.startsWith("#g")) {
                // Google Market account: hide the user name
                username = "managed by Google Market";
                password = "";
            } else if (MyUtil.isAntiVirusFree(context)) {
                // free version: hide the credentials
                username = "";
                password = "";
            }

            if (v != null) {
                EditText edUsername = (EditText) v.findViewById(R.id.accman_field_username);
                edUsername.setText(username.trim());
                EditText edPassword = (EditText) v.findViewById(R.id.accman_field_password);
                edPassword.setText(password.trim());
            }
        }
    }

    /**
     * Reads both fields and strips every '#' from the username, so "#gabc" becomes "gabc". After
     * the length check it compares the input with the stored credentials and passes "1" as the
     * third task argument when they differ, or "0" when they match. In wizard mode a fourth
     * argument "1" is added, and the result is delivered to onServerStatus.
     */
    public void OCL_connectToServer() {

        String username = MyUtil.getStringFromField(activity, R.id.accman_field_username).replace("#", "");
        String password = MyUtil.getStringFromField(activity, R.id.accman_field_password);
        if (username == null ||
                username.length() < MINIMUM_USERNAME_PASSWORD_LENGTH ||
                password == null ||
                password.length() < MINIMUM_USERNAME_PASSWORD_LENGTH) {
            Toast.makeText(activity, R.string.accman_short_username_password, Toast.LENGTH_LONG).show();
        } else {
            // Status -4 is not a case of onServerStatus, so it ends in the default branch and
            // shows an error dialog.
            if (MyUtil.oneIsNullOrEmpty(username, password))
                onServerStatus(-4, null);
            else {
                boolean modified = true;
                BasePreferences pref = new BasePreferences(context);
                // Both comparisons ignore case, so stored "Alice"/"pw1" and typed "alice"/"PW1"
                // count as unmodified and send "0".
                if (username.compareToIgnoreCase(pref.getDecryptedUsername()) == 0 &&
                        password.compareToIgnoreCase(pref.getDecryptedPassword()) == 0) {
                    modified = false;
                }
                if(!mStartedFromWizard)
                    new TaskTestAuthData(activity, this)
                             .execute(username, password, modified ? "1" : "0");
                else {
                    new TaskTestAuthData(activity, this)
                            .execute(username, password, modified ? "1" : "0", "1");
                }
            }
        }
    }

    /**
     * Opens a fixed web page through MyUtil.startBrowser.
     */
    public void OCL_forgottonData() {
        MyUtil.startBrowser(activity, "http://m.vendor.example/rd/lost-login-data/");
    }

    /**
     * Selects the first action bar tab, so the host must provide tabs or getTabAt(0) has nothing
     * to return.
     */
    public void OCL_registerAtServer() {
        ActionBar bar = ((AppCompatActivity)activity).getSupportActionBar();
        bar.selectTab(bar.getTabAt(0));
    }

    /**
     * Starts the subscription task with the stored credentials and the flag "1", then, without
     * waiting for the task, relaunches the main activity with NEW_TASK and CLEAR_TOP.
     */
    public void cancelSubscription(Context context) {

        BasePreferences pref = new BasePreferences(context);
        String username = pref.getDecryptedUsername();
        String password = pref.getDecryptedPassword();
        TaskSubscriptionData task = new TaskSubscriptionData(context);
        task.execute(username, password, String.valueOf(1));
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName(getActivity(), "de.melteza.mobilesecurity.intents.Main");
        getActivity().startActivity(intent);

    }


    //    checks the user account for a valid subscription
    public static void checkSubscriptionState(Context context){
        // Static, so it needs no fragment instance; it sends the same stored credentials as
        // cancelSubscription but with the flag "0".
        BasePreferences pref = new BasePreferences(context);
        String username = pref.getDecryptedUsername();
        String password = pref.getDecryptedPassword();
        TaskSubscriptionData task = new TaskSubscriptionData(context);
        task.execute(username, password, String.valueOf(0));
    }


    @Override
    public void onServerStatus(int serverStatus, final Object bundle) {
        Log.debug("62451 onServerStatus " + serverStatus, getClass().getName());
        // Only codes 4, 99995 and 5712 have their own branches; every other code, including -4,
        // shows an error dialog.
        switch (serverStatus) {
            // Outside the wizard this relaunches the app's launch intent with the
            // AUTO_START_UPDATE extra; inside it, the wizard activity finishes with RESULT_OK.
            case 4:
            case 99995:
                if(!mStartedFromWizard) {
                    Intent update = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplication().getApplicationInfo().packageName);
                    update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    update.putExtra("AUTO_START_UPDATE", true); // Can be used in activity to perform specific actions
                    startActivity(update);
                }
                else {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
                break;
            // In the wizard the status code itself becomes the activity result code, 5712, for the
            // caller to inspect; otherwise the login-may-update-licence flag is cleared before the
            // error dialog is shown.
            case 5712:
                  if(mStartedFromWizard) {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(serverStatus, returnIntent);
                    getActivity().finish();
                }
                else  {
                   mPreferences.setLoginAllowedToUpdateLicence(false);
                    errorDialog = ServerDialog.showErrorDialog(activity, this, serverStatus);
                }
                break;
            default:
                errorDialog = ServerDialog.showErrorDialog(activity, this, serverStatus);
                break;
        }
    }
}
