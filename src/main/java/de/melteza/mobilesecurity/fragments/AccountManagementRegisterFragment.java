/*
 * Builds the account registration screen: it shows a form for name, email, registration number and
 * optional mobile and merchant fields, auto-formats the registration number as it is typed, and
 * sends the data to a TaskRegister background task. The task reports back through onServerStatus,
 * which this fragment implements as its ServerStatusListener. That callback either restarts the
 * app's launch activity, returns RESULT_OK to a wizard caller, or shows a dialog. OEM checks in
 * the preferences decide which texts, fields and purchase link appear and which credentials are
 * sent. getLandingPageUrl is static so other screens can reuse the purchase-link logic.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import de.melteza.crypto.Crypto;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.updateserver.TaskRegister;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.um.response.ServerStatusListener;

import java.util.Locale;

/**
 * The host activity must be an AppCompatActivity because onCreate casts it to reach the support
 * action bar.
 */
public class AccountManagementRegisterFragment extends Fragment implements ServerStatusListener {

    private static final String FLAVOR_IRAN_3M = "st3m";
    private static final String FLAVOR_IRAN_12M = "st12m";
    private static final String FLAVOR_IRAN_TRIAL = "sttrial";
    FragmentActivity activity;
    Context context;
    private MobileSecurityPreferences mobileSecurityPreferences;

    /**
     * 29 characters is five groups of five plus four separating dashes, such as
     * XXXXX-XXXXX-XXXXX-XXXXX-XXXXX.
     */
    private static final int REGISTRATION_NUMBER_LENGTH = 29;
    /**
     * Holds the text length from the previous afterTextChanged call, so a dash is added only while
     * the text grows; deleting back over a dash does not put it back.
     */
    private int lastEdtRegNumberLen = 0;
    /**
     * When true, a successful registration finishes the host with RESULT_OK instead of relaunching
     * the app, and the form also shows the registration number field for trial users.
     */
    private boolean mStartedFromWizard = false;

    private static final String URL_SECURITYTRIGGERS = "http://mea.vendor.example/landing/";
    public final static String URL_GLOBALWISE = "http://shop.partner.example/btoc/order/phone.php";
    /**
     * Both fields are assigned in createGui and read in OCL_register, so registration must not run
     * before the view is built.
     */
    private CheckBox malwareExplainationAccepted = null;
    private CheckBox malwareExplainationAcceptedThirdParty = null;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mobileSecurityPreferences = new MobileSecurityPreferences(activity);
        if (((AppCompatActivity) activity).getSupportActionBar() != null) {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.containsKey("STARTED_FROM_WIZARD")
                    && arguments.getBoolean("STARTED_FROM_WIZARD")) {
                mStartedFromWizard = true;
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {

                ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return createGui(inflater, container, savedInstanceState);
    }

    /**
     * Inflates the form, applies the app font, and sets texts and listeners by OEM and trial
     * state.
     */
    public View createGui(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.accman_register, container, false);
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
        MyUtil.setAppFont(v, font);

        TextView tvMess = (TextView) v.findViewById(R.id.accman_register_txt_subtitle);

        tvMess.setText(MyUtil.getStringAppNameReplaced(context, R.string.trial_registration_dlg_mess));
        // The Orange subtitle replaces the generic one set just before.
        if (mobileSecurityPreferences.isOrangeOemVersion())
            tvMess.setText(R.string.orange_wizard_subtitle);

        String registerText = getResources().getString(R.string.accman_register_purchase_link_text);
        String proceedText = getResources().getString(R.string.accman_register_purchase_proceed_link_text);

        malwareExplainationAccepted = (CheckBox) v.findViewById(R.id.accman_register_checkbox_agb);
        malwareExplainationAcceptedThirdParty = (CheckBox) v.findViewById(R.id.accman_register_checkbox_agb_thirdparty);
        // For Orange builds the purchase text is a single link, and the second consent checkbox is
        // shown and reports an Adjust event whenever it is ticked.
        if (mobileSecurityPreferences.isOrangeOemVersion()) {
            registerText = "";
            proceedText = getString(R.string.orange_wizard_purchase_link);
            malwareExplainationAcceptedThirdParty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        Adjust.trackEvent("eaeucv");
                }
            });
            malwareExplainationAcceptedThirdParty.setVisibility(View.VISIBLE);
        }

        // The styled range starts after registerText and its joining space and covers proceedText.
        // With an empty registerText, the range runs from index 1 to 1 + proceedText.length().
        SpannableStringBuilder ssb = new SpannableStringBuilder(registerText + " " + proceedText);
        ssb.setSpan(new ForegroundColorSpan(Color.RED), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);
        ssb.setSpan(new StyleSpan(Typeface.ITALIC), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);
        ssb.setSpan(new UnderlineSpan(), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);

        TextView linkText = (TextView) v.findViewById(R.id.accman_register_txt_link);
        // Builds flagged by isCompassOemVersion hide the purchase link. All other builds open the
        // URL from getLandingPageUrl in the browser.
        if (!(mobileSecurityPreferences.isCompassOemVersion())) {
            linkText.setText(ssb);
            linkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtil.startAndroidBrowser(activity, getLandingPageUrl(activity));
                }
            });
        } else {
            linkText.setVisibility(View.GONE);
        }

        // Unregistered trial users who did not come from the wizard, and every Orange user, do not
        // type a registration number. The hidden field gets "." so the empty check in OCL_register
        // accepts it, and the trial branch there treats "." as "no number entered".
        if (!mStartedFromWizard && (Trial.getI(context).isUnregisteredTrial() || mobileSecurityPreferences.isOrangeOemVersion())) {
            EditText edtRegNumber = (EditText) v.findViewById(R.id.accman_register_field_regnum);
            edtRegNumber.setVisibility(View.GONE);
            edtRegNumber.setText(".");
            BasePreferences prefs = new BasePreferences(context);

            if (mobileSecurityPreferences.isOrangeOemVersion())
                malwareExplainationAccepted.setText(R.string.orange_wizard_explaination);
            // Hutchinson builds show the mobile field prefilled with the device's normalized
            // number. They also swap the oem_partner_company token in the consent text for the OEM
            // display name.
            if (prefs.isHutchinsonOemVersion()) {
                EditText edMobile = (EditText) v.findViewById(R.id.accman_register_field_mobile);
                edMobile.setVisibility(View.VISIBLE);
                edMobile.setText(MyUtil.getNormalizedPhoneNumber(context));

                String oemString = getString(R.string.accman_register_checkbox_agb_oempartner);
                String oemDisplayName = oemString.replace("oem_partner_company", prefs.getOemDisplayName());
                malwareExplainationAccepted.setText(oemDisplayName);

            }
        }

        Button button = (Button) v.findViewById(R.id.accman_register_bt_register);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OCL_register();
            }
        });

        final EditText edtRegNumber = (EditText) v.findViewById(R.id.accman_register_field_regnum);
        // Reformats the registration number as the user types: it inserts dashes, cuts the text to
        // 29 characters and collapses a trailing double dash.
        edtRegNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                int pos = edtRegNumber.getSelectionStart();
                int len = s.length();
                String newText = "";
                // A dash is inserted only at lengths 5, 11, 17 and 23, where (len + 1) % 6 == 0,
                // and only when the cursor is at the end and the text has grown. For example,
                // typing the fifth character of "ABCDE" yields "ABCDE-".
                if ((((len + 1) % 6 == 0) && (len < 27) && (len > 1) && (pos == s.length())) && (len > lastEdtRegNumberLen)) {
                    // The check runs on an upper-cased copy, so lowercase input passes, but the
                    // field text itself is not upper-cased.
                    if (isWellFormedRegNumber(s.toString().toUpperCase(Locale.getDefault()))) {
                        newText = s + "-";
                    }
                } else if (len > REGISTRATION_NUMBER_LENGTH) {
                    // Covers pastes or typing past 29 characters; only the first 29 are kept.
                    newText = s.subSequence(0, REGISTRATION_NUMBER_LENGTH).toString();
                } else if ((len >= 2) && (pos == s.length()) && s.subSequence(s.length() - 2, s.length()).toString().equals("--")) {
                    newText = s.subSequence(0, s.length() - 1).toString();
                }
                if (!"".equals(newText)) {
                    // The watcher detaches itself before setText. Otherwise setText would fire
                    // afterTextChanged again and loop.
                    edtRegNumber.removeTextChangedListener(this);
                    edtRegNumber.setText(newText);
                    edtRegNumber.setSelection(newText.length());
                    edtRegNumber.addTextChangedListener(this);
                }
                // The length before any rewrite is stored. Text that grows from 5 to 6 through the
                // inserted dash still records 5.
                lastEdtRegNumberLen = len;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // build flavor check ("dreiAT" is the flavor of this build)
        if ("download".equals("dreiAT") || "ms2UpdateFromMS1".equals("dreiAT")) {
            EditText edMerchant = (EditText) v.findViewById(R.id.accman_register_field_merchant);
            edMerchant.setVisibility(View.VISIBLE);
        }

        // Limits the register button to the maxButtonWidth dimension on the devices where MyUtil
        // asks for it.
        if (MyUtil.restrictButtonWidth(activity)) {
            MyUtil.setButtonWidth(activity, R.id.accman_register_bt_register, R.dimen.maxButtonWidth);
        }

        return v;
    }

    /**
     * Accepts up to four complete "five letters or digits plus dash" groups, then up to five more
     * letters or digits. Partial input such as "AB12" or "ABCDE-F" matches, so the check also
     * works while typing.
     */
    boolean isWellFormedRegNumber(String s) {
        return s.matches("(?:(?:\\d|[A-Z]){5}\\-){0,4}(?:(?:\\d|[A-Z])){0,5}");
    }

    /**
     * Only 6 or 7 digits match: "123456" passes, while "12345" and "12a456" fail.
     */
    boolean isWellFormedMerchantId(String s) {
        return s.matches("^\\d{6,7}$");
    }

    /**
     * Returns an empty string when the form is valid, or else one error message. Later checks
     * overwrite earlier ones, so when several fail the message is chosen in this order: merchant,
     * first name, surname, email. Nothing is saved here.
     */
    private String validateAndSave() {

        String firstname = MyUtil.getStringFromField(activity, R.id.accman_register_field_forename);
        String surname = MyUtil.getStringFromField(activity, R.id.accman_register_field_surename);
        String mail = MyUtil.getStringFromField(activity, R.id.accman_register_field_email).trim();
        String merchant = MyUtil.getStringFromField(activity, R.id.accman_register_field_merchant);

        String error = "";
        // An empty email and a malformed email produce the same message.
        if (TextUtils.isEmpty(mail)) {
            error = getString(R.string.form_error_invalid_missing_email);
        } else if (!MyUtil.isEmailValid(mail)) {
            error = getString(R.string.form_error_invalid_missing_email);
        }
        if (TextUtils.isEmpty(surname)) {
            error = getString(R.string.form_error_invalid_missing_lastname);
        }
        if (TextUtils.isEmpty(firstname)) {
            error = getString(R.string.form_error_invalid_missing_firstname);
        }
        // The merchant field is optional; it is checked only when it holds text.
        if (!TextUtils.isEmpty(merchant) && !isWellFormedMerchantId(merchant)) {
            error = getString(R.string.form_error_invalid_merchant_number);
        }
        return error;
    }

    /**
     * Reads the form, computes the customer state, validates the input, and starts a TaskRegister.
     * Failures found locally go through onServerStatus, just as server results do.
     */
    public void OCL_register() {
        String regnumber = MyUtil.getStringFromField(activity, R.id.accman_register_field_regnum);
        String firstname = MyUtil.getStringFromField(activity, R.id.accman_register_field_forename);
        String surname = MyUtil.getStringFromField(activity, R.id.accman_register_field_surename);
        String mail = MyUtil.getStringFromField(activity, R.id.accman_register_field_email).trim();
        String mobile = MyUtil.getStringFromField(activity, R.id.accman_register_field_mobile);
        String merchant = MyUtil.getStringFromField(activity, R.id.accman_register_field_merchant);

        // The base value is 12 with the consent box ticked and 8 without. Orange builds add 128
        // when the third-party box is ticked, giving 140 or 136.
        int customerState = malwareExplainationAccepted.isChecked() ? 12 : 8;

        if ((mobileSecurityPreferences.isOrangeOemVersion()) && malwareExplainationAcceptedThirdParty.isChecked())
            customerState += 128;

        // validateAndSave is called again to get the message for the toast.
        if (!TextUtils.isEmpty(validateAndSave())) {
            Toast
                    .makeText(
                            getActivity(),
                            validateAndSave(),
                            Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // A missing required field or an email rejected by the platform pattern produces status
        // -4.
        if ((regnumber.trim().equals("")) || (firstname.trim().equals(""))
                || (surname.trim().equals("")) || (mail.trim().equals(""))
                || (!Patterns.EMAIL_ADDRESS.matcher(mail).matches())) {
            onServerStatus(-4, null);

        } else {
            // Any number that is not exactly 29 characters produces status 5708 before the network
            // is touched. The hidden "." value also has a length other than 29.
            if (regnumber.length() != REGISTRATION_NUMBER_LENGTH) {
                onServerStatus(5708, null);
            } else {
                String additionalInfo = "";
                // For an unregistered trial with no typed number, the number stored in the Trial
                // object is decrypted. The trial generation and device id are added as
                // "G=<gen>;C=<id>".
                if (Trial.getI(context).isUnregisteredTrial()
                        && (regnumber.trim().equals("") || regnumber.trim().equals("."))) {
                    Trial trial = Trial.getI(context);
                    regnumber = Crypto.decodeAndDecrypt(trial.getRegNoEnc());
                    Integer gen = trial.getGeneration();
                    additionalInfo = "G=" + gen.toString() + ";C=" + trial.getDeviceId(context, true);
                }
                // Orange builds always replace the typed number with the decrypted trial number.
                // They also send the decrypted stored username and password, but no merchant id.
                if (mobileSecurityPreferences.isOrangeOemVersion()) {
                    Trial trial = Trial.getI(context);
                    regnumber = Crypto.decodeAndDecrypt(trial.getRegNoEnc());
                    Integer gen = trial.getGeneration();
                    additionalInfo = "G=" + gen.toString() + ";C=" + trial.getDeviceId(context, true);
                    new TaskRegister((Context) getActivity(), this).execute(regnumber, firstname,
                            surname, mail, "" + customerState, additionalInfo, mobileSecurityPreferences.getDecryptedUsername(),
                            mobileSecurityPreferences.getDecryptedPassword(), MyUtil.normalizePhoneNumber(mobile, false));

                } else {
                    // Other builds send empty username and password and add the merchant id as the
                    // tenth argument.
                    new TaskRegister((Context) activity, this).execute(regnumber, firstname, surname,
                            mail, "" + customerState, additionalInfo, "", "",
                            MyUtil.normalizePhoneNumber(mobile, false), merchant);
                }
            }
        }
    }

    @Override
    public void onServerStatus(int serverStatus, Object bundle) {

        switch (serverStatus) {
            case 0:
                if (!mStartedFromWizard) {
                    // NEW_TASK together with CLEAR_TOP relaunches the app's launch activity on top
                    // of a cleared stack. The AUTO_START_UPDATE extra is set to true.
                    Intent update = activity.getPackageManager().
                            getLaunchIntentForPackage(activity.getApplication().getApplicationInfo().packageName);
                    update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    update.putExtra("AUTO_START_UPDATE", true);
                    startActivity(update);
                } else {
                    // Launched from the wizard, the fragment reports success to its caller instead
                    // of restarting the app.
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
                break;
            case 99999:
                ServerDialog.showOkWithFinishDialog(activity, R.string.dialog_err_product_already_registered);
                break;
            default:
                ServerDialog.showErrorDialog(activity, this, serverStatus);
                break;
        }
    }

    /**
     * Chooses the purchase page by the default locale's three-letter country code and falls back
     * to the international page for unlisted countries. For example, "DEU" selects the German
     * page.
     */
    public static String getLandingPageUrl(Context context) {
        String locale = Locale.getDefault().getISO3Country();

        String url = "http://www.vendor.example/rdk/wk-int-isa";
        if ("AUT".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-at-isa";
        } else if ("DEU".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-de-isa";
        } else if ("CHE".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-ch-isa";
        } else if ("FRA".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-fr-isa";
        } else if ("GBR".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-uk-isa";
        } else if ("USA".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-us-isa";
        } else if ("ESP".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-es-isa";
        } else if ("POL".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-pl-isa";
        } else if ("BEL".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-be-isa";
        } else if ("NLD".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-nl-isa";
        } else if ("ITA".equals(locale)) {
            url = "http://www.vendor.example/rdk/wk-it-isa";
        }

        // Some OEM and version checks override the country page: Orange builds use
        // OemOrange.GetBuyUrl and builds flagged by isGlobalWiseVersion use URL_GLOBALWISE.
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        if (prefs.isOrangeOemVersion()) {
            url = OemOrange.GetBuyUrl(context, false);
        } else if ((FLAVOR_IRAN_3M.equals("dreiAT") ||
                FLAVOR_IRAN_12M.equals("dreiAT") || FLAVOR_IRAN_TRIAL.equals("dreiAT"))) {
            url = URL_SECURITYTRIGGERS;
        } else if (prefs.isGlobalWiseVersion()) {
            url = URL_GLOBALWISE;
        }
        return url;
    }

}
