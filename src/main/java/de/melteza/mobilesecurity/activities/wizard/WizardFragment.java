/*
 * Runs one page of a three-page setup wizard, picked by the PAGE_POSITION argument that create()
 * stores. Page 0 is account registration or trial, page 1 is the anti-theft PIN and device admin,
 * and page 2 is a status summary. onCreateView inflates one layout that holds every section and
 * shows only the current page's parts. A shared click listener routes the main button by page to
 * registration, saveAntiTheftSettings or WizardActivity.pressExit. Registration results come back
 * through onServerStatus and account management results through onActivityResult, while persistent
 * state lives in MobileSecurityPreferences.
 */
package de.melteza.mobilesecurity.activities.wizard;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.antitheft.IntroFragment;
import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.fragments.AccountManagementRegisterFragment;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.updateserver.TaskRegister;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity.util.PrivacyPoliciesListener;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.um.response.ServerStatusListener;

import java.util.Vector;

/**
 * The fragment is its own ServerStatusListener for TaskRegister and ServerDialog, and its own
 * EulaListener and PrivacyPoliciesListener for the dialogs opened from the EULA and privacy links.
 */
public class WizardFragment extends Fragment implements ServerStatusListener, EulaListener, PrivacyPoliciesListener
{

  // MALWARE

  private EditText               malwareFirstname                     = null;

  private EditText               malwareLastname                      = null;

  /**
   * When not empty, the trimmed text is saved as both the location email and the app protection
   * email whenever the page 0 button is pressed.
   */
  private EditText               malwareEmail                         = null;

  private CheckBox               malwareExplainationAccepted          = null;

  private CheckBox               malwareExplainationAcceptedThirdParty = null;

  private CheckBox               malwareEULAAccepted                  = null;

  /**
   * Holds the anti-theft PIN. It is set up as a phone-keypad field, and checkNewPassword strips
   * any non-digits before validating.
   */
  private EditText               password                             = null;

  private EditText               repeatPassword                       = null;

  /**
   * Its text is stored as the remote password reset sender when anti-theft settings are saved.
   */
  private EditText               phone                                = null;

  private CheckBox               uninstallProtection                  = null;

  /**
   * The three PAGE_ values match the case labels 0, 1 and 2 used in onCreateView and
   * activateAccountClickListener.
   */
  public static final int        PAGE_MALWARE                         = 0;

  public static final int        PAGE_ANTITHEFT                       = 1;

  public static final int        PAGE_AUDIT                           = 2;

  public static final String     PAGE_POSITION                        = "PAGE_POSITION";

  private TextView               auditMalware                         = null;

  private TextView               auditMalwareSubTitle                 = null;

  private TextView               auditAntiTheft                       = null;

  private TextView               auditAntiTheftSubTitle               = null;

  private ImageView              auditMalwareImg                      = null;

  private ImageView              auditAntiTheftImg                    = null;

  /**
   * Points to the same wizard_bt_configure view as buttonActivate in onCreateView, so listeners
   * and text set through either name replace each other.
   */
  private Button                 button                               = null;

  /**
   * Page index read from the arguments in onCreate. It picks which layout sections are shown and
   * what the main button does.
   */
  private int                    mPage;

  /**
   * Both listener fields point at this fragment. They are kept so anonymous click handlers can
   * pass the fragment to the MyUtil dialog helpers.
   */
  private EulaListener           mEulaListener                        = null;

  private PrivacyPoliciesListener privacyPoliciesListener = null;

  private MobileSecurityPreferences mMobileSecurityPreferences        = null;

  private ViewGroup              mRootView                            = null;

  /**
   * Event token passed to Adjust.trackEvent when the third-party checkbox gets checked in the
   * isOrangeOemVersion build.
   */
  public static final String     ACCEPTED_THIRD_PARTY_CLICK_EVENT     = "eaeucv";

  /**
   * Main button handler shared across pages. Page 0 saves the email and then, if the app is the
   * market package, auth already succeeded or the EULA is not accepted, either warns about the
   * EULA or advances. Otherwise, builds where isMicrostationOemVersion is true just advance. Only
   * the remaining case calls OCL_register. Page 1 saves anti-theft settings and page 2 exits the
   * wizard.
   */
  private View.OnClickListener   activateAccountClickListener         = new View.OnClickListener()
                                                                       {
                                                                         @Override
                                                                         public void onClick(View v) {

                                                                           switch (mPage) {
                                                                             case 0:

                                                                               // A whitespace-only entry passes this check but is
                                                                               // stored as an empty string, because only the saved
                                                                               // value is trimmed.
                                                                               if (!"".equals(malwareEmail.getText().toString())) {
                                                                                 mMobileSecurityPreferences.setEmailForLocation(malwareEmail.getText().toString().trim());
                                                                                 mMobileSecurityPreferences.setAppProtectionEmail(malwareEmail.getText().toString().trim());
                                                                               }
                                                                               // Registration is reached only when the EULA is
                                                                               // accepted, the app is not the market package and no
                                                                               // earlier auth succeeded.
                                                                               if (MyUtil.isGoogleMarketPackage(getActivity()) || mMobileSecurityPreferences.wasWizardAuthSuccessful() || !mMobileSecurityPreferences.isEulaAccepted()) {
                                                                                 if (!mMobileSecurityPreferences.isEulaAccepted()) {
                                                                                   Toast.makeText(getActivity(), R.string.wizard_eula_not_accpted_warning, Toast.LENGTH_LONG).show();
                                                                                   return;
                                                                                 }                                                                               
                                                                                 ((WizardActivity) getActivity()).pressNext();
                                                                                 return;
                                                                               } else if(mMobileSecurityPreferences.isMicrostationOemVersion()) {
                                                                                 ((WizardActivity) getActivity()).pressNext();
                                                                                 return;
                                                                               }
                                                                               // OCL_register starts an asynchronous TaskRegister,
                                                                               // and the wizard advances later from onServerStatus
                                                                               // rather than here.
                                                                               OCL_register();
                                                                               break;
                                                                             case 1:

                                                                               saveAntiTheftSettings();
                                                                               break;

                                                                             case 2:
                                                                               ((WizardActivity) getActivity()).pressExit();
                                                                               break;

                                                                           }
                                                                         }
                                                                       };

  /**
   * Only reads the name and email fields and returns an error message, or "" when all are valid.
   * Later checks overwrite earlier ones, so a missing first name wins over a missing last name,
   * which wins over an email error. A null field is skipped rather than treated as an error.
   */
  private String validateAndSave() {

    String error = "";

    if (malwareEmail != null && (TextUtils.isEmpty(malwareEmail.getText().toString()))) {
      error = getString(R.string.form_error_invalid_missing_email);
    } else if (malwareEmail != null) {
      // The concatenation with "" turns the Editable into a String before MyUtil.isEmailValid.
      String email = "" + malwareEmail.getText();
      if (!MyUtil.isEmailValid(email)) {
        error = getString(R.string.form_error_invalid_missing_email);
      }
    }
    if (malwareLastname != null && TextUtils.isEmpty(malwareLastname.getText().toString())) {
      error = getString(R.string.form_error_invalid_missing_lastname);
    }
    if (malwareFirstname != null && TextUtils.isEmpty(malwareFirstname.getText().toString())) {
      error = getString(R.string.form_error_invalid_missing_firstname);
    }

    return error;
  }

  /**
   * Factory method for this fragment class. Constructs a new fragment for the given page number.
   */
  public static WizardFragment create(int pageNumber) {
    // The page number travels in the arguments Bundle, so onCreate can read it again after the
    // fragment is recreated.
    WizardFragment fragment = new WizardFragment();
    Bundle args = new Bundle();
    args.putInt(PAGE_POSITION, pageNumber);
    fragment.setArguments(args);
    return fragment;
  }

  public WizardFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is only set by create(), so a fragment built through the bare constructor
    // would get no arguments here.
    mPage = getArguments().getInt(PAGE_POSITION);
    mEulaListener = this;
    privacyPoliciesListener = this;

    mMobileSecurityPreferences = new MobileSecurityPreferences(getActivity());

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The same wizard_antitheft layout serves all three pages, and the switch further down hides
    // the sections that do not belong to mPage.
    mRootView = (ViewGroup) inflater.inflate(R.layout.wizard_antitheft, container, false);

    TextView textViewHeader = (TextView) mRootView.findViewById(R.id.textViewHeader);
    // Setting the app font
    Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(),
        new BasePreferences(getActivity()).getApplicationFont());
    MyUtil.setAppFont(mRootView, font);
    // The malware fields must be looked up before the EULA checkbox listener below uses
    // malwareEULAAccepted.
    getMalwareViews(mRootView);

    String registerText = getResources().getString(R.string.wizard_malware_already_registered_text);
    String proceedText = getResources().getString(R.string.wizard_malware_proceed_text);

    // Builds "register proceed" and styles only the part after the separating space. For example,
    // a 19-character registerText and a 7-character proceedText give a red, italic, underlined
    // span from 20 to 27.
    SpannableStringBuilder ssb = new SpannableStringBuilder(registerText + " " + proceedText);
    ssb.setSpan(new ForegroundColorSpan(Color.RED), registerText.length() + 1, registerText.length() + 1 + proceedText.length(),
        0);

    ssb.setSpan(new StyleSpan(Typeface.ITALIC), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);

    ssb.setSpan(new UnderlineSpan(), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);

    TextView linkText = ((TextView) mRootView.findViewById(R.id.wizard_accman_txt_link));
    linkText.setText(ssb);

    linkText.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("STARTED_FROM_WIZARD", true);
        intent.setClass(getActivity(), AccountManagementPre.class);
        // mPage is the request code, so the result comes back to onActivityResult, which treats
        // RESULT_OK and code 5712 as a successful login.
        startActivityForResult(intent, mPage);
      }
    });

    // For the isOrangeOemVersion build, registerText is empty, so the purchase link spans start at
    // index 1, after the leading space. That branch also shows a privacy policy link in the
    // browser.
    if (!mMobileSecurityPreferences.isOrangeOemVersion()) {
      registerText = getResources().getString(R.string.accman_register_purchase_link_text);
      proceedText = getResources().getString(R.string.accman_register_purchase_proceed_link_text);
    } else {
      registerText = "";
      proceedText = getString(R.string.orange_wizard_purchase_link);
      String privacyString = getString(R.string.wizard_accman_privaypolicy_link_text);
      SpannableStringBuilder ssb1 = new SpannableStringBuilder(privacyString);
      ssb1.setSpan(new ForegroundColorSpan(Color.RED), 0, privacyString.length(), 0);

      ssb1.setSpan(new StyleSpan(Typeface.ITALIC), 0, privacyString.length(), 0);

      ssb1.setSpan(new UnderlineSpan(), 0, privacyString.length(), 0);

      TextView privacyText = (TextView) mRootView.findViewById(R.id.wizard_accman_privaypolicy_link);
      privacyText.setVisibility(View.VISIBLE);
      privacyText.setText(ssb1);
      privacyText.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v) {
          MyUtil.startAndroidBrowser(getActivity(), "https://www.vendor.example/data-protection-note");
        }
      });
    }

    SpannableStringBuilder ssb1 = new SpannableStringBuilder(registerText + " " + proceedText);
    ssb1.setSpan(new ForegroundColorSpan(Color.RED), registerText.length() + 1, registerText.length() + 1 + proceedText.length(),
        0);

    ssb1.setSpan(new StyleSpan(Typeface.ITALIC), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);

    ssb1.setSpan(new UnderlineSpan(), registerText.length() + 1, registerText.length() + 1 + proceedText.length(), 0);

    TextView purchaseText = ((TextView) mRootView.findViewById(R.id.accman_register_txt_link));
    purchaseText.setText(ssb1);
    purchaseText.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v) {

        // The build flag is checked again at click time to choose between the OEM buy URL and the
        // regular landing page.
        if (mMobileSecurityPreferences.isOrangeOemVersion()) {
          MyUtil.startAndroidBrowser(getActivity(), OemOrange.GetBuyUrl(getActivity(), false));
        }
        else {
          MyUtil.startAndroidBrowser(getActivity(), AccountManagementRegisterFragment.getLandingPageUrl(getActivity()));
        }
      }
    });

    String eulaText = getResources().getString(R.string.wizard_eula);
    SpannableStringBuilder ssb2 = new SpannableStringBuilder(eulaText);
    ssb2.setSpan(new ForegroundColorSpan(Color.RED), 0,
        eulaText.length(), 0);
    ssb2.setSpan(new StyleSpan(Typeface.ITALIC), 0,
        eulaText.length(), 0);
    ssb2.setSpan(new UnderlineSpan(), 0, eulaText.length(), 0);
    TextView tvEula = ((TextView) mRootView.findViewById(R.id.wizard_accman_txt_eula));
    tvEula.setText(ssb2);
    tvEula.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v) {
        MyUtil.showEulaDialog(getActivity(), mEulaListener, true);
      }
    });

    // The checkbox mirrors the stored EULA flag, and its change listener writes every toggle back.
    // onAccepted therefore persists acceptance just by checking the box.
    malwareEULAAccepted.setChecked(mMobileSecurityPreferences.isEulaAccepted());

    malwareEULAAccepted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mMobileSecurityPreferences.setEulaAccepted(isChecked);

      }
    });
    
    String textPrivacyPolicies = getResources().getString(R.string.wizard_privacy_policies);
    SpannableStringBuilder ssb3= new SpannableStringBuilder(textPrivacyPolicies);
    ssb3.setSpan(new ForegroundColorSpan(Color.RED), 0, textPrivacyPolicies.length(), 0);
    ssb3.setSpan(new StyleSpan(Typeface.ITALIC), 0, textPrivacyPolicies.length(), 0);
    ssb3.setSpan(new UnderlineSpan(), 0, textPrivacyPolicies.length(), 0);
    TextView textViewPrivacyPolicies = (TextView) mRootView.findViewById(R.id.wizard_accman_txt_privacy_policies);
    textViewPrivacyPolicies.setText(ssb3);
    
    textViewPrivacyPolicies.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
        // The privacy callbacks on this fragment are empty, so accepting or rejecting in this
        // dialog changes no wizard state.
        MyUtil.showPrivacyPoliciesDialog(getActivity(), privacyPoliciesListener, false);
      }
    });
    
    

    getAntiTheftViews(mRootView);

    // Phone input plus password transformation gives a masked numeric keypad.
    // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from covering the screen with a full-screen
    // editor.
    password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    password.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    repeatPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    repeatPassword.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

    if (Math.random() > -2) {
      uninstallProtection.setVisibility(View.GONE);
      mRootView.findViewById(R.id.wizard_uninstall_divider).setVisibility(View.GONE);
      mRootView.findViewById(R.id.wizard_uninstall_text).setVisibility(View.GONE);
    } else {
      uninstallProtection.setChecked(mMobileSecurityPreferences.isUninstallProtectionEnabled());
      uninstallProtection.setOnClickListener(new View.OnClickListener()
      {

        @Override
        public void onClick(View v) {

          String errorMsg = checkNewPassword();

          if (!TextUtils.isEmpty(errorMsg) && mMobileSecurityPreferences.isPasswordEmpty()) {
            if (TextUtils.isEmpty(errorMsg)) {
              errorMsg = getString(R.string.applock_error_no_data);
            }

            if (getView() != null && getView().getContext() != null) {
              Toast noData = Toast.makeText(getView().getContext(), errorMsg, Toast.LENGTH_LONG);
              noData.setGravity(Gravity.CENTER, 0, 0);
              noData.show();
            }

            uninstallProtection.setChecked(false);
          } else {
            if (uninstallProtection.isChecked()) {
              mMobileSecurityPreferences.setUninstallProtectionEnabled(true);
            } else {
              mMobileSecurityPreferences.setUninstallProtectionEnabled(false);
            }
          }

        }
      });
    }
    // Any edit to either PIN field unchecks uninstall protection and stores it as disabled,
    // including the digit-stripping setText inside checkNewPassword.
    repeatPassword.addTextChangedListener(new SettingsTextWatcher());
    password.addTextChangedListener(new SettingsTextWatcher());

    MyUtil.setAppFont(password, font);
    MyUtil.setAppFont(repeatPassword, font);

    getAuditViews(mRootView);
    ImageView exitImageActivate = (ImageView) mRootView.findViewById(R.id.wizard_top_right_exit_icon);
    exitImageActivate.setVisibility(ImageView.VISIBLE);

    // Further down, this reference gets its default listener. On page 0 the trial and unlock
    // checkboxes later rebind the same view through buttonActivate.
    button = ((Button) mRootView.findViewById(R.id.wizard_bt_configure));

    mRootView.findViewById(R.id.wizard_ll_malware);

    switch (mPage) {
      case 0:

        // On page 0 the button stays disabled until the trial or unlock checkbox is chosen, or
        // until the market/auth branch below clicks the trial box itself.
        button.setEnabled(false);
        button.setText(getResources().getString(R.string.wizard_bt_malware_text));

        mRootView.findViewById(R.id.wizard_ll_malware).setVisibility(View.VISIBLE);

        final LinearLayout
            trialLayout = (LinearLayout) mRootView.findViewById(R.id.wizard_ll_malware_trial),
            checkboxesTrialUnlock = (LinearLayout) mRootView.findViewById(R.id.wizard_ll_malware_checkboxes),
            checkboxesEula = (LinearLayout) mRootView.findViewById(R.id.wizard_ll_malware_eula_checkboxes),
            layoutRegisterButton = (LinearLayout) mRootView.findViewById(R.id.wizard_ll_bottom_navigation),
            textViewsUnlock = (LinearLayout) mRootView.findViewById(R.id.wizard_ll_malware_unlock);
        final Button buttonActivate = (Button) mRootView.findViewById(R.id.wizard_bt_configure);
        TextView textViewCheckboxesHeader = ((TextView)mRootView.findViewById(R.id.wizard_checkboxes_header));
        textViewCheckboxesHeader.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_intro));

        // Getting Views
        textViewCheckboxesHeader = (TextView) mRootView.findViewById(R.id.wizard_checkboxes_header);
        textViewHeader.setText(getString(R.string.unlock_wizard));
      
        checkboxesTrialUnlock.setVisibility(View.VISIBLE);
        final CheckBox
        cbTrial = (CheckBox) checkboxesTrialUnlock.findViewById(R.id.checkbox_trial),
        cbUnlock = (CheckBox) checkboxesTrialUnlock.findViewById(R.id.checkbox_unlock);
        
        textViewCheckboxesHeader.setVisibility(View.VISIBLE);
        cbTrial.setChecked(false);
        cbUnlock.setChecked(false);
        
        // Trial path: requests READ_PHONE_STATE if missing, since OCL_register needs it. It then
        // sets trial state 1, shows the registration form and EULA boxes, unchecks unlock so only
        // one option is active, and binds the button back to activateAccountClickListener.
        cbTrial.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view) {
            mMobileSecurityPreferences.setPrivacyPoliciesIsShown(true);
            if (cbTrial.isChecked()) {
        		  if(!PermissionsHelperActivity.isPermissionsGranted(getActivity(),Manifest.permission.READ_PHONE_STATE)){
        			  MyUtil.handleSecurityException(getActivity(),Manifest.permission.READ_PHONE_STATE);
        		  }
              Trial.getI(getActivity()).setTrialState(1);
              buttonActivate.setEnabled(true);
              trialLayout.setVisibility(View.VISIBLE);
              checkboxesEula.setVisibility(View.VISIBLE);
              textViewsUnlock.setVisibility(View.GONE);
              malwareExplainationAccepted.setVisibility(View.VISIBLE);
              cbUnlock.setChecked(false);
              
              // properly locate register button
              mRootView.findViewById(R.id.wizard_ll_bottom_navigation).setVisibility(View.VISIBLE);
              layoutRegisterButton.setVisibility(View.VISIBLE);
              buttonActivate.setText(getResources().getString(R.string.wizard_bt_malware_text));
              buttonActivate.setOnClickListener(activateAccountClickListener);
            }
            else {
              // Unchecking the trial box hides the form and disables the button but leaves the
              // unlock box untouched.
              trialLayout.setVisibility(View.GONE);
              checkboxesEula.setVisibility(View.GONE);
              buttonActivate.setEnabled(false);
            }
          }
        });
        
        // Unlock path: hides the trial form and unchecks the trial box. It replaces the button
        // listener with one that opens AccountManagementPre, but only once the EULA is accepted.
        // Otherwise it shows the EULA warning toast.
        cbUnlock.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View view) {
            mMobileSecurityPreferences.setPrivacyPoliciesIsShown(true);
            if (cbUnlock.isChecked()) {
              textViewsUnlock.setVisibility(View.GONE);
              trialLayout.setVisibility(View.GONE);
              checkboxesEula.setVisibility(View.VISIBLE);
              cbTrial.setChecked(false);
              
              if(buttonActivate != null) {
              buttonActivate.setEnabled(true);
              malwareExplainationAccepted.setVisibility(View.GONE);
              // properly locate register button
              layoutRegisterButton.setVisibility(View.VISIBLE);
              buttonActivate.setText(getResources().getString(R.string.wizard_bt_welcomen_skip_text));
              buttonActivate.setOnClickListener(new View.OnClickListener()
              {
                
                @Override
                public void onClick(View v) {
                  
                  if (!mMobileSecurityPreferences.isEulaAccepted()) {
                    Toast.makeText(getActivity(), R.string.wizard_eula_not_accpted_warning, Toast.LENGTH_LONG).show();
                    
                  } else {
                    Intent intent = new Intent();
                    intent.putExtra("STARTED_FROM_WIZARD", true);
                    intent.setClass(getActivity(), AccountManagementPre.class);
                    startActivityForResult(intent, mPage);
                  }
                  
                }
              });
            }
            }
            else {
              // Unchecking the unlock box disables the button, but the listener set while it was
              // checked stays attached until the trial box rebinds it.
              textViewsUnlock.setVisibility(View.GONE);
              checkboxesEula.setVisibility(View.GONE);
              buttonActivate.setEnabled(false);
            }
          }
        });
        
        // Setting Texts and Strings
        TextView subTitle = (TextView) mRootView.findViewById(R.id.wizard_accman_txt_subtitle);
        subTitle.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_malware));
        
        // Market or already-authenticated installs hide both checkboxes and click the trial box
        // for the user. Because the box starts unchecked, performClick checks it and runs the
        // trial path, enabling the button. The name and email fields are then hidden, and the
        // button is relabelled as skip.
        if ((MyUtil.isGoogleMarketPackage(getActivity()) || mMobileSecurityPreferences.wasWizardAuthSuccessful())) {
          cbUnlock.setVisibility(View.GONE);
          cbTrial.setEnabled(true);
          cbTrial.setVisibility(View.GONE);
          cbTrial.performClick();
          purchaseText.setVisibility(View.GONE);
          
          ((TextView)mRootView.findViewById(R.id.wizard_checkboxes_header)).setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_intro));
          (textViewHeader).setText(getString(R.string.app_name));
          mRootView.findViewById(R.id.wizard_top_right_exit_icon).setVisibility(View.INVISIBLE);
          disableRegisterViews(mRootView);

          button.setText(getResources().getString(R.string.wizard_bt_welcomen_skip_text));
        }

        // Builds where isMicrostationOemVersion is true hide the name and email inputs.
        // activateAccountClickListener advances these builds without registering, so no input is
        // needed.
        if(mMobileSecurityPreferences.isMicrostationOemVersion()) {
          TextView subTitle1 = (TextView) mRootView.findViewById(R.id.wizard_accman_txt_subtitle);
          subTitle1.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_malware));
          
          subTitle1.setVisibility(View.GONE);
          malwareFirstname.setVisibility(View.GONE);
          malwareLastname.setVisibility(View.GONE);
          malwareEmail.setVisibility(View.GONE);
          purchaseText.setVisibility(View.GONE);
          button.setText(getResources().getString(R.string.wizard_bt_welcomen_skip_text));          
        }

        // The isOrangeOemVersion build skips the trial/unlock choice and shows the registration
        // form, EULA boxes and third-party checkbox right away, with the button already enabled.
        // OCL_register adds 128 to customerState when the third-party box is checked.
        if (mMobileSecurityPreferences.isOrangeOemVersion()) {
          linkText.setVisibility(View.GONE);
          TextView subTitle1 = (TextView) mRootView.findViewById(R.id.wizard_accman_txt_subtitle);
          subTitle1.setText(R.string.orange_wizard_subtitle);
          malwareExplainationAccepted.setText(R.string.orange_wizard_explaination);
          cbTrial.setVisibility(View.GONE);
          cbUnlock.setVisibility(View.GONE);
          checkboxesEula.setVisibility(View.VISIBLE);
          trialLayout.setVisibility(View.VISIBLE);
          checkboxesEula.setVisibility(View.VISIBLE);
          textViewsUnlock.setVisibility(View.VISIBLE);
          textViewCheckboxesHeader.setVisibility(View.GONE);
          cbUnlock.setChecked(false);
          purchaseText.setVisibility(View.VISIBLE);
          mRootView.findViewById(R.id.wizard_ll_bottom_navigation).setVisibility(View.VISIBLE);
          if (buttonActivate != null) {
            buttonActivate.setText(getResources().getString(R.string.wizard_bt_malware_text));
            layoutRegisterButton.setVisibility(View.VISIBLE);
            buttonActivate.setEnabled(true);
          }
          malwareExplainationAcceptedThirdParty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if(isChecked) {
                Adjust.trackEvent(ACCEPTED_THIRD_PARTY_CLICK_EVENT);
              }
            }
          });
          malwareExplainationAcceptedThirdParty.setVisibility(View.VISIBLE);
        }
        break;

      case 1:

        // Page 1 hides the malware and audit sections. Its own exit icon ends the wizard through
        // pressExit, while the shared exit icon set below only finishes the activity.
        mRootView.findViewById(R.id.wizard_ll_malware_checkboxes).setVisibility(View.GONE);
        mRootView.findViewById(R.id.wizard_ll_audit_malware).setVisibility(View.GONE);
        mRootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.GONE);
        mRootView.findViewById(R.id.wizard_ll_malware).setVisibility(View.GONE);
        ImageView exitAntitheft = (ImageView) mRootView.findViewById(R.id.wizard_top_right_exit_icon_antitheft);
        exitAntitheft.setVisibility(ImageView.VISIBLE);
        exitAntitheft.setOnClickListener(new View.OnClickListener()
        {

          @Override
          public void onClick(View v) {
            ((WizardActivity) getActivity()).pressExit();
          }
        });

        button.setText(getResources().getString(R.string.wizard_bt_antitheft_text));

        mRootView.findViewById(R.id.wizard_ll_antitheft).setVisibility(View.VISIBLE);
        TextView textViewHeaderAntitheft = (TextView) mRootView.findViewById(R.id.textViewHeaderAntitheft);
        textViewHeaderAntitheft.setText(getString(R.string.antitheft_intro_title));

        break;

      case 2:

        mRootView.findViewById(R.id.wizard_ll_malware_checkboxes).setVisibility(View.GONE);
        mRootView.findViewById(R.id.wizard_ll_antitheft).setVisibility(View.GONE);
        mRootView.findViewById(R.id.wizard_ll_audit_malware).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.wizard_ll_malware).setVisibility(View.GONE);

        button.setText(getResources().getString(R.string.wizard_bt_audit_skip_text));

        TextView textViewAuditSubTitle = (TextView) mRootView.findViewById(R.id.wizard_audit_infoscreen_subtitle);
        textViewAuditSubTitle.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_audit));

        int img;

        // The malware item shows OK when auth succeeded and the login is not marked
        // verified-but-expired, or for the market package. handleAlreadyRegisteredTrial sets that
        // expired flag, which turns this item into a warning.
        if ((mMobileSecurityPreferences.wasWizardAuthSuccessful() && !mMobileSecurityPreferences.getLoginVerifiedButExpired()) || MyUtil.isGoogleMarketPackage(getActivity())) {
          img = R.drawable.ok;
          auditMalwareSubTitle.setText(R.string.wizard_audit_subtitle_succ_text);
        } else {
          img = R.drawable.warning;
          auditMalwareSubTitle.setText(getString(R.string.wizard_audit_subtitle_fail_text));
        }
        auditMalware.setText(R.string.wizard_lbl_malware_headline_text);

        auditMalware.setVisibility(View.VISIBLE);
        auditMalwareImg.setImageResource(img);

        // The anti-theft item shows OK only when device admin exists, is active and a PIN is
        // stored. These are the three things saveAntiTheftSettings and the onResume retry set up.
        if (DeviceAdmin.EXISTS && DeviceAdmin.isActive(getActivity()) && !mMobileSecurityPreferences.isPasswordEmpty()) {
          img = R.drawable.ok;
          auditAntiTheftSubTitle.setText(R.string.wizard_audit_subtitle_succ_text);

        } else {
          img = R.drawable.warning;
          auditAntiTheftSubTitle.setText(R.string.wizard_audit_subtitle_fail_text);
        }

        auditAntiTheft.setText(R.string.wizard_lbl_antitheft_headline_text);
        auditAntiTheft.setVisibility(View.VISIBLE);
        auditAntiTheftImg.setImageResource(img);

        mRootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.VISIBLE);
        break;
    }
    // Clears the wizard-shown flag and finishes the host activity without going through
    // WizardActivity.
    exitImageActivate.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v) {
        mMobileSecurityPreferences.setWizardShown(false);
        getActivity().finish();
      }
    });

    // Handle buttons here...
    button.setOnClickListener(activateAccountClickListener);

    return mRootView;

  }

 
  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  /**
   * Validates the PIN and shows the first error as a toast. On success it stores the PIN, then
   * grants remote permissions. If device admin exists but is inactive, it sets
   * isInDeviceAdminRequest and asks for admin rights, and onResume calls this again once admin is
   * active. That second call sees wasPasswordEmpty as false, because the PIN was already stored,
   * so the flag is what lets the permission grants run.
   */
  private void saveAntiTheftSettings() {

    String error = checkNewPassword();
    if (!"".equals(error)) {
      Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    } else {

      // Must be read before setAntitheftPassword below, or it would always see the new PIN.
      boolean wasPasswordEmpty = mMobileSecurityPreferences.isPasswordEmpty();
      mMobileSecurityPreferences.setAntitheftPassword(password.getText().toString());
      if (DeviceAdmin.EXISTS) {
        if (!DeviceAdmin.isActive(getActivity())) {
          isInDeviceAdminRequest = true;
          MyUtil.requestToAddDeviceAdmin(getActivity());
        } else {
          // Only set allowed values if no password is set yet or if returning from the device admin request
          if (wasPasswordEmpty || isInDeviceAdminRequest) {
            mMobileSecurityPreferences.setAllowRemoteLocate(true);
            mMobileSecurityPreferences.setAllowRemoteRing(true);
            mMobileSecurityPreferences.setAllowRemoteMute(true);
            mMobileSecurityPreferences.setAllowRemoteLock(true);
            mMobileSecurityPreferences.setAllowRemoteWipe(true);
            mMobileSecurityPreferences.setAllowDevicePasswordSet(true);
            Vector<String> receivers = SettingsFragment.getSmsReceivers(getActivity(), true);
            // The WarnSmsReceiver screen is shown at most once, guarded by the
            // checkedForSMSReceivers flag.
            if (receivers.size() != 0 && !mMobileSecurityPreferences.checkedForSMSReceivers()) {
              MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
              mMobileSecurityPreferences.setCheckedForSMSReceivers(true);

            }
          } else {
            // a password is already set
            ((WizardActivity)this.getActivity()).pressNext();
          }
        }
      } else {
        // Without device admin support, only locate, ring and mute are allowed. Lock, wipe and
        // device password set are turned off because they need admin rights.
        mMobileSecurityPreferences.setAllowRemoteLocate(true);
        mMobileSecurityPreferences.setAllowRemoteRing(true);
        mMobileSecurityPreferences.setAllowRemoteMute(true);
        mMobileSecurityPreferences.setAllowRemoteLock(false);
        mMobileSecurityPreferences.setAllowRemoteWipe(false);
        mMobileSecurityPreferences.setAllowDevicePasswordSet(false);
      }
      // These last steps also run right after the device admin request starts, before the user
      // answers it.
      mMobileSecurityPreferences.setRemotePasswordResetSender(phone.getText().toString());
      // App protection is switched on only if the stored app protection email, saved from the page
      // 0 email field, matches the platform email pattern.
      boolean emailEnterend = Patterns.EMAIL_ADDRESS.matcher(mMobileSecurityPreferences.getAppProtectionEmail()).matches();
      if (emailEnterend) {
        mMobileSecurityPreferences.setAppProtectionActivated(true);
      }

    }

  }

  /**
   * Returns "" when the PIN is usable, or the message of the last failing check: too simple beats
   * an empty repeat, which beats a mismatch. An empty PIN gives the enter-password message alone.
   */
  private String checkNewPassword() {

    String error = "";

    // Any non-digit is removed in place and the cursor is moved to the end. For example, "12a34"
    // becomes "1234" before the safety and repeat checks run.
    if (password.getText().toString().matches(".*\\D+.*")) {
      password.setText(password.getText().toString().replaceAll("\\D", ""));
      password.setSelection(password.getText().length());
    }

    boolean passwordIsSafe = IntroFragment.isPasswordSafe(password.getText().toString());
    boolean newPasswordEntered = !TextUtils.isEmpty(password.getText().toString());

    if (newPasswordEntered) {
      if (!MyUtil.isEqual(password.getText().toString(), repeatPassword.getText().toString())) {
        error = getResources().getString(R.string.antitheft_error_repeat_wrongly);
      }
      if (TextUtils.isEmpty(repeatPassword.getText().toString())) {
        error = getResources().getString(R.string.antitheft_error_repeat_password);
      }
      if (!passwordIsSafe) {
        error = getResources().getString(R.string.antitheft_error_password_too_simple);
      }

    } else {
      error = getResources().getString(R.string.antitheft_error_enter_password);
    }

    return error;
  }

  /**
   * Set only when saveAntiTheftSettings asks for device admin. onResume reads it and always clears
   * it, so a refused request is not retried.
   */
  private boolean isInDeviceAdminRequest = false;

  /**
   * Both PIN fields share this watcher, so any real change to either field turns uninstall
   * protection off.
   */
  private class SettingsTextWatcher implements TextWatcher
  {

    public SettingsTextWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // count differs from before whenever the text length changes. A same-length replacement
      // leaves the checkbox as it is.
      if (count != before) {
        uninstallProtection.setChecked(false);
        mMobileSecurityPreferences.setUninstallProtectionEnabled(uninstallProtection.isChecked());
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

  }

  /**
   * The fields are looked up in the root view once per onCreateView, and the later handlers rely
   * on them being non-null.
   */
  private void getMalwareViews(View v) {
    malwareFirstname = (EditText) v.findViewById(R.id.wizard_accman_register_field_forename);
    malwareLastname = (EditText) v.findViewById(R.id.wizard_accman_register_field_surename);
    malwareEmail = (EditText) v.findViewById(R.id.wizard_accman_register_field_email);
    malwareExplainationAccepted = (CheckBox) v.findViewById(R.id.wizard_accman_register_checkbox_agb);
    malwareExplainationAcceptedThirdParty = (CheckBox) v.findViewById(R.id.wizard_accman_register_checkbox_agb_thirdparty);
    malwareEULAAccepted = (CheckBox) v.findViewById(R.id.wizard_accman_register_checkbox_eula);
  }

  private void getAntiTheftViews(View v) {
    password = (EditText) v.findViewById(R.id.wizard_password);
    repeatPassword = (EditText) v.findViewById(R.id.wizard_repeat_password);
    phone = (EditText) v.findViewById(R.id.wizard_phone);
    uninstallProtection = (CheckBox) v.findViewById(R.id.wizard_uninstall_checkbox);
  }

  private void getAuditViews(View v) {

    auditMalware = (TextView) v.findViewById(R.id.wizard_malware_audit_title);
    auditMalwareSubTitle = (TextView) v.findViewById(R.id.wizard_malware_audit_subtitle);
    auditMalwareImg = (ImageView) v.findViewById(R.id.wizard_malware_audit_img);
    auditAntiTheft = (TextView) v.findViewById(R.id.wizard_antitheft_audit_title);
    auditAntiTheftSubTitle = (TextView) v.findViewById(R.id.wizard_antitheft_audit_subtitle);
    auditAntiTheftImg = (ImageView) v.findViewById(R.id.wizard_antitheft_audit_img);
  }

  /**
   * Handles the AccountManagementPre result started with request code mPage. RESULT_OK and code
   * 5712 both mark wizard auth as successful. For 5712, builds where isOrangeOemVersion is false
   * also turn off setLoginAllowedToUpdateLicence. Any other code is only logged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      mMobileSecurityPreferences.setWizardAuthSuccessful(true);
      // The isOrangeOemVersion build only relabels the button as exit and never advances here. The
      // other builds advance if the EULA box is checked.
      if (mMobileSecurityPreferences.isOrangeOemVersion()) {
        button.setText(R.string.wizard_exit);
      }
      else {
        handleResultFromAccountManagement();
      }
    }
    else {
      Log.debug("62451 onActivityResult " + resultCode, getClass().getName());
       if (resultCode == 5712) {
        mMobileSecurityPreferences.setWizardAuthSuccessful(true);
        if (!mMobileSecurityPreferences.isOrangeOemVersion()) {
          handleResultFromAccountManagement();
          mMobileSecurityPreferences.setLoginAllowedToUpdateLicence(false);
          Log.debug("62451 onActivityResult resultCode: " + resultCode, getClass().getName());
        }
      }
    }

  }

  /**
   * Advances only when the EULA checkbox is checked. Otherwise it hides the account link, its
   * divider and the registration inputs. The user then stays on the page with only the EULA and
   * button left to act on.
   */
  private void handleResultFromAccountManagement() {
    // only proceed if eula is accepted!
    if (malwareEULAAccepted.isChecked()) {
      ((WizardActivity) getActivity()).pressNext();
    }
    else {
      if (mRootView != null) {
        View view = mRootView.findViewById(R.id.wizard_accman_malware_divider);
        view.setVisibility(View.GONE);
        TextView linkText = ((TextView) mRootView.findViewById(R.id.wizard_accman_txt_link));
        linkText.setVisibility(View.GONE);
        disableRegisterViews(mRootView);
      }
    }
  }

  public int getPage() {
    return mPage;
  }

  /**
   * Changes only which branch later button clicks take. The views built in onCreateView for the
   * old page stay as they are.
   */
  public void setPage(int mPage) {
    this.mPage = mPage;
  }

  /**
   * Hides the name and email inputs. The trial and unlock checkboxes are disabled rather than
   * hidden, so their current state stays visible but cannot be changed.
   */
  private void disableRegisterViews(View v) {
    v.findViewById(R.id.wizard_accman_txt_subtitle).setVisibility(View.GONE);
    v.findViewById(R.id.wizard_accman_register_field_forename).setVisibility(View.GONE);
    v.findViewById(R.id.wizard_accman_register_field_surename).setVisibility(View.GONE);
    v.findViewById(R.id.wizard_accman_register_field_email).setVisibility(View.GONE);
    v.findViewById(R.id.checkbox_trial).setEnabled(false);
    v.findViewById(R.id.checkbox_unlock).setEnabled(false);
  }

  /**
   * Registration entry point, which needs READ_PHONE_STATE and otherwise hands off to
   * MyUtil.handleSecurityException. customerState adds 12 or 8 for the explanation checkbox and
   * 128 for the third-party one. For example, both checked in the isOrangeOemVersion build gives
   * 12 + 128 = 140.
   */
  public void OCL_register() {
		if(PermissionsHelperActivity.isPermissionsGranted(getActivity(),Manifest.permission.READ_PHONE_STATE)){
	    String firstname = malwareFirstname.getText().toString();
	    String surname = malwareLastname.getText().toString();
	    String mail = malwareEmail.getText().toString().trim();
	    int customerState = 0;

	    if (malwareExplainationAccepted.isChecked()) {
	      customerState += 12;
	    } else {
	      customerState += 8;
	    }
	    // Orange customers may additionally accept the third-party terms
	    if (mMobileSecurityPreferences.isOrangeOemVersion() && malwareExplainationAcceptedThirdParty.isChecked()) {
	      customerState+=128;
	    }
	    // validateAndSave runs again to get the toast text, which gives the same message because
	    // the fields have not changed.
	    if (!validateAndSave().equals("")) {
	      Toast.makeText(getActivity(), validateAndSave(), Toast.LENGTH_LONG).show();
	      return;
	    }
	    String mobile = "";

	    if (!firstname.trim().equals("") && !surname.trim().equals("") && !mail.trim().equals("")) {

	      String additionalInfo = "";
	      Trial trial = Trial.getI(getActivity());
	      // The registration number comes from the trial's encoded value through
	      // Crypto.decodeAndDecrypt. It is the first TaskRegister argument.
	      String regnumber = Crypto.decodeAndDecrypt(trial.getRegNoEnc());
	      Integer gen = trial.getGeneration();
	      // additionalInfo is sent only for an unregistered trial, or a freemium install whose
	      // trial is invalid. For generation 3 it reads "G=3;C=" followed by the device id, and
	      // the freemium case appends the M= marker. Otherwise it stays "".
	      if (trial.isUnregisteredTrial()) {
	        additionalInfo = "G=" + gen.toString() + ";C=" + trial.getDeviceId(getActivity(), true);
	      } else if (mMobileSecurityPreferences.isGoogleFreemium() && Trial.getI(getActivity()).isInvalidTrial()) {
	        additionalInfo = "G=" + gen.toString() + ";C=" + trial.getDeviceId(getActivity(), true) + ";M=" +
	            "CreateExpiredLoginOnTrialAlreadyUsed";
	      }

	      // The email is stored as registered before the server answers, whatever the result turns
	      // out to be.
	      mMobileSecurityPreferences.setRegisteredEmail(mail);
	      // Only the isOrangeOemVersion build sends the stored decrypted username and password.
	      // Other builds send empty strings in those two positions.
	      if (mMobileSecurityPreferences.isOrangeOemVersion()) {
	        new TaskRegister(getActivity(), this).execute(regnumber, firstname, surname, mail, "" + customerState, additionalInfo,
	            mMobileSecurityPreferences.getDecryptedUsername(), mMobileSecurityPreferences.getDecryptedPassword(),
	            MyUtil.normalizePhoneNumber(mobile, false));
	      }
	      else {
	        new TaskRegister(getActivity(), this).execute(regnumber, firstname, surname, mail, "" + customerState, additionalInfo,
	            "", "", MyUtil.normalizePhoneNumber(mobile, false));
	      }

	    } else {
	      // report the missing input through the server status handling
	      onServerStatus(-4, null);
	    }
    }else{
      MyUtil.handleSecurityException(getActivity(),Manifest.permission.READ_PHONE_STATE);
    }
  }

  /**
   * Callback for TaskRegister, also called directly with -4 for missing input, which falls through
   * to the default error dialog. Statuses 0, 4 and 99995 count as success. 5728 is handled only
   * for freemium installs and ignored otherwise. 99999 retries registration on the main looper for
   * freemium installs and otherwise shows the already-registered dialog.
   */
  @Override
  public void onServerStatus(int status, Object bundle) {

    switch (status) {
      case 0:
      case 4:
      case 99995:
        mMobileSecurityPreferences.setWizardAuthSuccessful(true);
        // The button is relabelled through runOnUiThread, because this callback may arrive off the
        // UI thread.
        if (mMobileSecurityPreferences.isOrangeOemVersion()) {
          getActivity().runOnUiThread(new Runnable()
          {
            @Override
            public void run() {
              button.setText(R.string.wizard_exit);
            }
          });
        } else {
        // The wizard advances only with the EULA box checked, matching
        // handleResultFromAccountManagement.
        if (malwareEULAAccepted.isChecked()) {
          ((WizardActivity) getActivity()).pressNext();
        }
        }
        break;

      case 5728:
        if (mMobileSecurityPreferences.isGoogleFreemium()) {
          handleAlreadyRegisteredTrial(status);
        }

        break;

      case 99999:
        if (mMobileSecurityPreferences.isGoogleFreemium()) {
          // Posting to the main looper runs the retry on the UI thread, where OCL_register reads
          // the input fields.
          Handler h = new Handler(Looper.getMainLooper());
          h.post(new Runnable()
          {
            @Override
            public void run() {
              OCL_register();
            }
          });
        } else {
          handleAlreadyRegisteredTrial(status);
        }

        break;

      default:
        // show error dialog
        ServerDialog.showErrorDialog(getActivity(), this, status);
    }

  }

  /**
   * Adds an OK button to the ServerDialog error dialog that advances if the EULA is checked. It
   * then marks auth as successful but the login as verified-but-expired, which makes the page 2
   * malware item show a warning unless the app is the market package.
   */
  public void handleAlreadyRegisteredTrial(int status) {
    // show error dialog
    GDDialogFragment.Builder builder = new GDDialogFragment.Builder((GDDialogFragment) ServerDialog.showErrorDialog(
        getActivity(), this, status));

    builder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        if (malwareEULAAccepted.isChecked()) {
          ((WizardActivity) getActivity()).pressNext();
        }
      }
    });

    mMobileSecurityPreferences.setWizardAuthSuccessful(true);
    mMobileSecurityPreferences.setLoginVerifiedButExpired(true);

  }

  @Override
  public void onAccepted() {
    // Checking the box fires its change listener, which persists EULA acceptance.
    malwareEULAAccepted.setChecked(true);
  }

  /**
   * Rejecting the EULA dialog leaves the checkbox and stored flag as they were.
   */
  @Override
  public void onRejected() {
  }
  
  @Override
  public void onPrivacyPoliciesAccepted() {
  }
  
  @Override
  public void onPrivacyPoliciesRejected() {
  }

  @Override
  public void onResume() {

    // Completes a device admin request started by saveAntiTheftSettings. If admin is now active,
    // the save runs again while the flag is still set, so the remote permissions are granted. The
    // flag is cleared either way.
    if (isInDeviceAdminRequest) {
      if (DeviceAdmin.isActive(getActivity())) {
        saveAntiTheftSettings();
      }
      isInDeviceAdminRequest = false;
    }
    super.onResume();
  }

}
