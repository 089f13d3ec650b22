/*
 * A subscription purchase screen built on Google Play in-app billing through IabHelper. onCreate
 * sets up the helper and, once setup succeeds, queries the inventory so updateUi can show one
 * price per radio button. onCreateView reads the user's names from a RequestExtensionData
 * argument, or asks TaskUpdateService for it and waits for status 5715 in onServerStatus. A click
 * launches a purchase flow carrying a payload derived from the user name. A verified purchase is
 * saved to preferences and sent with TaskBuy, and the returned server statuses drive the dialogs
 * in onServerStatus.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.inapp.util.IabHelper;
import de.melteza.mobilesecurity.inapp.util.IabResult;
import de.melteza.mobilesecurity.inapp.util.Inventory;
import de.melteza.mobilesecurity.inapp.util.Purchase;
import de.melteza.mobilesecurity.inapp.util.SkuDetails;
import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.utils.RC4Coding;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.um.response.ServerStatusListener;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AccountManagementInAppFragment extends Fragment implements View.OnClickListener, ServerStatusListener {

  /**
   * Stores the data under "RED", the same key onCreateView and onServerStatus read. When it is
   * supplied, the screen needs no server round trip to learn the user's names.
   */
  public static AccountManagementInAppFragment newInstance(RequestExtensionData red) {
    AccountManagementInAppFragment frag = new AccountManagementInAppFragment();

    Bundle arguments = new Bundle();
    arguments.putParcelable("RED", red);

    frag.setArguments(arguments);
    return frag;
  }

  /**
   * Runs only after a purchase has passed verifyDeveloperPayload. The button is looked up through
   * the activity so that it stays disabled while TaskBuy runs. The e-mail is the licensed account
   * unless the user is freemium with a non-empty registered address. The four values are joined
   * with '&' and saved before sending, so onCreateView can resend them if this screen is opened
   * again while the data is still stored.
   */
  public void startTaskBuy(String signedData, String signature) {
    buyButton = (Button) getActivity().findViewById(R.id.accman_inapp_bt_buy);
    buyButton.setEnabled(false);
    BasePreferences basePreferences = new BasePreferences(getActivity());
    MobileSecurityPreferences mobPreferences = new MobileSecurityPreferences(getActivity());
    String mail = basePreferences.getLicensedGoogleAccount();
    if (mobPreferences.isGoogleFreemium() && !"".equals(mobPreferences.getRegisteredEmail())) {
      mail = mobPreferences.getRegisteredEmail();
    }
    if (isGooglePlus()) {
      mobPreferences.setVpnSubscriptionActive(true);
    }
    String additional = "GIAP=" + signedData + "|" + signature;
    String parms = mFirstName + "&" + mLastName + "&" + mail + "&" + additional;
    basePreferences.setPurchaseData(parms);

    sendPurchaseData(mFirstName, mLastName, mail, additional);
  }

  /**
   * TaskBuy gets the stored decrypted credentials, the names, the e-mail, the normalized phone
   * number, the purchased message text and the GIAP string. Slots five to eight and the last slot
   * are empty strings. It also receives this fragment, which implements ServerStatusListener.
   */
  public void sendPurchaseData(String firstName, String lastName, String email, String additional) {
    BasePreferences pref = new BasePreferences(getActivity());
    String phone = de.melteza.mobilesecurity.util.MyUtil.getNormalizedPhoneNumber(getActivity());
    TaskBuy taskBuy = new TaskBuy(this.getActivity(), this.getActivity().getApplicationContext(), this);
    taskBuy.execute(pref.getDecryptedUsername(),
            pref.getDecryptedPassword(),
            firstName,
            lastName,
            "",
            "",
            "",
            "",
            email,
            phone,
            getString(R.string.billing_purchased_message),
            additional,
            "");
  }

  /**
   * The result depends only on the GOOGLE_PLUS_FLAVOR constant compared with "dreiAT", so it is
   * fixed for a given build. It selects the SKU set, the queried SKU list and which radio buttons
   * updateUi shows.
   */
  private boolean isGooglePlus() {
    return GOOGLE_PLUS_FLAVOR.equals("dreiAT");
  }

  /**
   * In the plus mode this returns null. That mode never queries the monthly SKU, and updateUi
   * hides the monthly option.
   */
  private String getSkuForMonthlySubscription() {
    return isGooglePlus() ? SKU_GOOGLE_PLUS_ONE_MONTH_SUB : SKU_MS2_ONE_MONTH_SUB;
  }

  private String getSkuForAnnualSubscription() {
    return isGooglePlus() ? SKU_GOOGLE_PLUS_ONE_YEAR_SUB : SKU_MS2_ONE_YEAR_SUB;
  }

  /**
   * Prices are filled by mGotInventoryListener from SkuDetails.getPrice. An empty price makes
   * updateUi hide the matching radio button.
   */
  private boolean mIsMS2OneYear = false;
  private boolean mIsMS2OneMonth = false;
  private String mMSOneMonthPrice = "";
  private String mMSOneYearPrice = "";

  /**
   * Passed to launchPurchaseFlow. The result comes back through onActivityResult to
   * mHelper.handleActivityResult.
   */
  static final int RC_REQUEST = 10001; // request code for the purchase flow
  private ProgressDialog progressDialog = null;
  private DialogFragment serverDialog = null;

  // Dialog type in case of an error response from server
  private static final int DIALOG_BILLING_NOT_SUPPORTED = 2;
  private static final int DIALOG_BILLING_NOT_AVAILABLE = 3;
  private static final int DIALOG_BILLING_SUCCESSFUL = 4;

  // Dialog tag for server (status) dialog
  private static final String DIALOG_TAG = "DIALOG_TAG";


  /**
   * Matches the four '&'-joined fields written by startTaskBuy: first name, last name, mail and
   * the GIAP data.
   */
  private static final int VALID_DATA_LENGTH = 4;

  private FragmentActivity activity;
  private BasePreferences mPreferences;
  private MobileSecurityPreferences mobPreferences;
  /**
   * Built with this class's name, which is also sent as the "caller" extra to TaskUpdateService.
   * It is registered in onResume and unregistered in onPause.
   */
  private TaskUpdateService.UpdateStatusReceiver updateStatusReceiver = new TaskUpdateService.UpdateStatusReceiver(this.getClass().getName(), this);

  // The helper object
  private IabHelper mHelper = null;

  private static final String GOOGLE_PLUS_FLAVOR = "googlePlus";

  private static final String SKU_GOOGLE_PLUS_ONE_MONTH_SUB = null;
  private static final String SKU_GOOGLE_PLUS_ONE_YEAR_SUB = "mis_plus_12m_sub";

  private static final String SKU_MS2_ONE_MONTH_SUB = "ms2onemonth_sub";
  private static final String SKU_MS2_ONE_YEAR_SUB = "mis_12m_sub";
  private Button buyButton;
  private RadioButton mMonthly;
  private RadioButton mYearly;
  private RadioGroup radioGroup;
  private TextView tvNoConnection;

  /**
   * Listener that's called when we finish querying the items and subscriptions we
   * own.
   */
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    // Does nothing on failure, so the controls keep the state onCreateView and the setup callback
    // gave them. On success it takes the price of each queried SKU, logs whether a verified
    // purchase exists, and then redraws the UI.
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      Log.debug("Query inventory finished.", this.getClass().getName());

      // Is it a failure?
      if (!result.isFailure()) {
        Log.debug("Query inventory was successful.", this.getClass().getName());

        if (isGooglePlus()) {
          Purchase yearPurchase = inventory.getPurchase(getSkuForAnnualSubscription());
          // Ownership is only logged here, and this local is discarded once the branch ends.
          boolean mIsMS2OneYear = (yearPurchase != null && verifyDeveloperPayload(yearPurchase));
          Log.debug("User does have " + (mIsMS2OneYear ? "MS2ONEYEAR_SUB" : "NOT MS2ONEYEAR_SUB"), this.getClass().getName());

          SkuDetails msPlusOneYear = inventory.getSkuDetails(getSkuForAnnualSubscription());
          if (msPlusOneYear != null) {
            mMSOneYearPrice = msPlusOneYear.getPrice();
          }
        } else {
          String skuForYearSubs = getSkuForAnnualSubscription();
          Purchase yearPurchase = inventory.getPurchase(skuForYearSubs);
          boolean mIsMS2OneYear = (yearPurchase != null && verifyDeveloperPayload(yearPurchase));
          Log.debug("User does have " + (mIsMS2OneYear ? "MS2ONEYEAR_SUB" : "NOT MS2ONEYEAR_SUB"), this.getClass().getName());

          SkuDetails msOneYear = inventory.getSkuDetails(skuForYearSubs);
          if (msOneYear != null) {
            mMSOneYearPrice = msOneYear.getPrice();
          }

          String skuForMonthSubs = getSkuForMonthlySubscription();
          Purchase monthPurchase = inventory.getPurchase(skuForMonthSubs);
          boolean mIsMS2OneMonth = (monthPurchase != null && verifyDeveloperPayload(monthPurchase));
          Log.debug("User does have " + (mIsMS2OneMonth ? "MS2ONEMONTH_SUB" : "NOT MS2ONEMONTH_SUB"), this.getClass().getName());

          SkuDetails msOneMonth = inventory.getSkuDetails(skuForMonthSubs);
          if (msOneMonth != null) {
            mMSOneMonthPrice = msOneMonth.getPrice();
          }
        }

        // Needs onCreateView to have run already, because updateUi reads the view fields directly.
        updateUi();
        Log.debug("Initial inventory query finished; enabling main UI.", this.getClass().getName());
      }
    }
  };


  /**
   * Ignores failed results and purchases whose payload does not match. Matching SKUs differ only
   * in the log line they write.
   */
  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      if (!result.isFailure()) {
        if (verifyDeveloperPayload(purchase)) {
          Log.debug("Purchase successful.", this.getClass().getName());

          if (purchase.getSku().equals(getSkuForAnnualSubscription())) {
            if (isGooglePlus()) {
              Log.debug("SKU_GOOGLE_PLUS_ONE_YEAR_SUB subscription purchased.", this.getClass().getName());
            } else {
              Log.debug("MS2ONEYEAR_SUB subscription purchased.", this.getClass().getName());
            }
          } else if (purchase.getSku().equals(getSkuForMonthlySubscription())) {
            Log.debug("MS2ONEMONTH_SUB subscription purchased.", this.getClass().getName());
          }

          String purchaseData = purchase.getOriginalJson();
          String dataSignature = purchase.getSignature();

          // Sends the raw purchase JSON together with its signature. The following steps run right
          // after this call returns.
          startTaskBuy(purchaseData, dataSignature);
          // 604800000 ms is seven days, so 2 × 604800000 = 1209600000 ms sets the login limit 14
          // days from now.
          mPreferences.setLoginLimit(getActivity(), new Date(System.currentTimeMillis() + 2 * 604800000L)); //Set to 14 days
          if (mobPreferences.isPremiumDisabledForVPN()) {
            mobPreferences.setPremiumDisabledForVPN(false);
          }
          buyButton.setEnabled(false);
        }
      }
    }
  };

  /**
   * Developer payload sent with the last purchase request.
   */
  private static String mPayload = "";

  /**
   * Compares the purchase's developer payload with the one sent on the last launch. A mismatch is
   * accepted anyway when Util.isDebugMode reports a debug package. Uses the activity field, so
   * onCreate must have run first.
   */
  boolean verifyDeveloperPayload(Purchase p) {
    String payload = p.getDeveloperPayload();
    boolean valid = true;
    if (!mPayload.equals(payload)) {
      valid = false;
      Log.debug("Payload mismatch!", this.getClass().getName());
      if (Util.isDebugMode(activity.getApplicationContext())) {
        Log.debug("Ignored due to debug package.", this.getClass().getName());
        valid = true;
      }
    }
    return valid;
  }

  /*
   * updates the user interface by setting different texts on the buttons
   */
  private void updateUi() {
    // Offline, the radio group is hidden and buying is disabled. The screen is only redrawn when
    // this method is called again.
    if (MyUtil.isOnline(getActivity())) {
      tvNoConnection.setVisibility(View.GONE);
      radioGroup.setVisibility(View.VISIBLE);
      buyButton.setEnabled(true);
      // In plus mode only the yearly option appears, and it is pre-selected. Otherwise both labels
      // become "price / period", for example a price string followed by " / " and the year text.
      if (isGooglePlus()) {
        mYearly.setText(mMSOneYearPrice + " / " + getString(R.string.accman_inapp_txt_subs_year));
        mMonthly.setVisibility(View.GONE);
        mYearly.setChecked(true);
      } else {
        mMonthly.setText(mMSOneMonthPrice + " / " + getString(R.string.accman_inapp_txt_subs_month));
        mYearly.setText(mMSOneYearPrice + " / " + getString(R.string.accman_inapp_txt_subs_year));
        mMonthly.setVisibility(View.VISIBLE);
      }

      // These checks run after the mode branch, so a price that was never loaded hides its option
      // in either mode.
      if (TextUtils.isEmpty(mMSOneYearPrice)) {
        mYearly.setVisibility(View.GONE);
      }
      if (TextUtils.isEmpty(mMSOneMonthPrice)) {
        mMonthly.setVisibility(View.GONE);
      }
    } else {
      tvNoConnection.setVisibility(View.VISIBLE);
      radioGroup.setVisibility(View.GONE);
      buyButton.setEnabled(false);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Depends on onCreate having set mPreferences, which is used below for credentials and the
    // stored purchase data.
    View v = inflater.inflate(R.layout.accman_inapp, container, false);
    BasePreferences prefs = new BasePreferences(getActivity());
    MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(getActivity());


    Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
    MyUtil.setAppFont(v, font);
    RequestExtensionData red = null;

    if (getArguments() != null && getArguments().containsKey("RED")) {
      red = getArguments().getParcelable("RED");
    }

    // Without the argument, the names arrive later. A progress dialog is shown and
    // TaskUpdateService is started with option "RED", and onServerStatus handles the reply under
    // status 5715.
    if (red != null) {
      setPurchaseInfo(v);
      mFirstName = red.getFirstName();
      mLastName = red.getSurname();
    } else {
      String username = mPreferences.getDecryptedUsername();
      String password = mPreferences.getDecryptedPassword();
      progressDialog = TaskUpdateService.showProgressDialog(getActivity(), 0);
      Intent intent = new Intent(getActivity(), TaskUpdateService.class);
      intent.putExtra("username", username);
      intent.putExtra("password", password);
      intent.putExtra("caller", this.getClass().getName());
      intent.putExtra("option", "RED");
      getActivity().getApplicationContext().startService(intent);
    }

    // Resends a purchase left stored by startTaskBuy. Anything that does not split into exactly
    // four parts is cleared, including data whose fields themselves contain '&'.
    String data = mPreferences.getPurchaseData();
    if (data.length() > 0) {
      String dataParts[] = data.split("&");
      if (dataParts.length == VALID_DATA_LENGTH) {
        sendPurchaseData(
                dataParts[0], // firstName
                dataParts[1], // lastName
                dataParts[2], // mail
                dataParts[3]); // additional
      } else {
        mPreferences.setPurchaseData("");
      }
    }

    if (MyUtil.restrictButtonWidth(getActivity()))
      MyUtil.setButtonWidth(getActivity(), R.id.accman_inapp_layout, R.dimen.maxButtonWidth);

    // The buttons are enabled here even before billing setup finishes. The setup callback may
    // disable them later.
    buyButton = (Button) v.findViewById(R.id.accman_inapp_bt_buy);
    buyButton.setOnClickListener(this);
    buyButton.setEnabled(true);

    radioGroup = (RadioGroup) v.findViewById(R.id.accman_inapp_rg);
    radioGroup.setVisibility(View.VISIBLE);

    mMonthly = (RadioButton) v.findViewById(R.id.accman_inapp_rb_month);
    mMonthly.setEnabled(true);

    mYearly = (RadioButton) v.findViewById(R.id.accman_inapp_rb_year);
    mYearly.setEnabled(true);

    // The eco version offers only the yearly subscription.
    if (mobileSecurityPreferences.isEcoVersion()) {
      mMonthly.setVisibility(View.GONE);
      mYearly.setChecked(true);
    }

    tvNoConnection = (TextView) v.findViewById(R.id.accman_no_connection_tv);

    View divider = v.findViewById(R.id.accman_inapp_divider);
    divider.setVisibility(View.VISIBLE);

    return v;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The activity and both preference objects are captured here. Later callbacks such as
    // verifyDeveloperPayload and onCreateView depend on them.
    super.onCreate(savedInstanceState);
    activity = this.getActivity();
    mPreferences = new BasePreferences(activity);
    mobPreferences = new MobileSecurityPreferences(activity);

    ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // The key string passed to IabHelper is chosen by comparing fixed strings.
    String base64EncodedPublicKey = "YOUR_PLAY_LICENSE_KEY";
    if ("dreiAT".equals(GOOGLE_PLUS_FLAVOR)) {
      base64EncodedPublicKey = "YOUR_PLAY_LICENSE_KEY_GOOGLE_PLUS";
    }
    if ("dreiAT".equals("eco")) {
      base64EncodedPublicKey = "YOUR_PLAY_LICENSE_KEY_ECO";
    }

    Log.debug("Creating IAB helper.", this.getClass().getName());
    mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

    mHelper.enableDebugLogging(true);

    Log.debug("Starting setup.", this.getClass().getName());
    // Setup finishes asynchronously, possibly before onCreateView has assigned the buttons, which
    // is why each button is null-checked.
    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        Log.debug("Setup finished.", this.getClass().getName());
        // On failure the controls are disabled and a dialog is shown, and the inventory query is
        // skipped by the return.
        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          if (buyButton != null) {
            buyButton.setEnabled(false);
          }
          if (mMonthly != null) {
            mMonthly.setEnabled(false);
          }
          if (mYearly != null) {
            mYearly.setEnabled(false);
          }
          new AlertDialog.Builder(getActivity())
                  .setTitle(R.string.app_name)
                  .setMessage(R.string.billing_cannot_connect_message)
                  .setNeutralButton(R.string.dialog_ok,
                          new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                              dialogInterface.dismiss();

                            }
                          }).show();

          return;
        } else {
          // enable buttons
          if (buyButton != null) {
            buyButton.setEnabled(true);
          }
          if (mMonthly != null) {
            mMonthly.setEnabled(true);
          }
          if (mYearly != null) {
            mYearly.setEnabled(true);
          }
        }

        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.debug("Setup successful. Querying inventory.", this.getClass().getName());

        // Plus mode queries only the annual SKU, because its monthly SKU is null. Other builds
        // query both SKUs.
        String[] skiURLs;
        if (isGooglePlus()) {
          skiURLs = new String[]{getSkuForAnnualSubscription()};
        } else {
          skiURLs = new String[]{getSkuForMonthlySubscription(), getSkuForAnnualSubscription()};
        }

        // Clears IabHelper's in-progress async flag so the inventory query can start even if an
        // earlier operation left it set.
        mHelper.flagEndAsync();
        mHelper.queryInventoryAsync(true, Arrays.asList(skiURLs), mGotInventoryListener);
      }

    });
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * A null view is ignored, because onServerStatus may call this through getView() when no view
   * exists.
   */
  public void setPurchaseInfo(View v) {
    if (v != null) {
      TextView title = (TextView) v.findViewById(R.id.accman_inapp_txt_title);
      title.setText(MyUtil.getStringAppNameReplaced(v.getContext(), R.string.accman_inapp_title));

      TextView txt = (TextView) v.findViewById(R.id.accman_inapp_txt_subtitle);
      txt.setText(R.string.accman_inapp_text);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Shows the dialog again only if the service is still working, undoing the hide done in
    // onPause.
    if (TaskUpdateService.isRunning() && progressDialog != null) {
      progressDialog.show();
    }
    // The registration here and the unregistration in onPause must stay paired. Unregistering a
    // receiver that was never registered throws.
    getActivity().registerReceiver(updateStatusReceiver, TaskUpdateService.createIntentFilter());
  }

  @Override
  public void onPause() {
    super.onPause();
    if (progressDialog != null) {
      progressDialog.hide();
    }
    getActivity().unregisterReceiver(updateStatusReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (serverDialog != null) try {
      serverDialog.dismiss();
    } catch (Exception ex) {
    }
    if (progressDialog != null) {
      try {
        progressDialog.dismiss();
      } catch (Exception ex) {
      }
    }
    serverDialog = null;
    progressDialog = null;
    Log.debug("Destroying helper.", this.getClass().getName());
    if (mHelper != null) mHelper.dispose();
    mHelper = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.debug("onActivityResult(" + requestCode + "," + resultCode + "," + data, this.getClass().getName());
    // The helper consumes results that belong to its purchase flow. Any other result goes to the
    // default handling.
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      Log.debug("onActivityResult handled by IABUtil.", this.getClass().getName());
    }
  }


  /**
   * Replaces %lang% and %region% in the help URL with the lowercased locale parts, so en_US gives
   * "en" and "us". The dialog cannot be cancelled, is shown at once under DIALOG_TAG, and is
   * returned so onServerStatus can track it. "Learn more" opens the help URL.
   */
  private DialogFragment createDialog(int titleID, int messageID, int iconID, DialogInterface.OnClickListener positiveClick) {
    String helpUrl = getString(R.string.inapp_help_url);
    if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
      Locale preferred = Locale.getDefault();
      helpUrl = helpUrl.replace("%lang%", preferred.getLanguage().toLowerCase());
      helpUrl = helpUrl.replace("%region%", preferred.getCountry().toLowerCase());
    }
    final Uri helpUri = Uri.parse(helpUrl);
    GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
    builder.setTitle(de.melteza.mobilesecurity.util.MyUtil.getStringAppNameReplaced(activity, titleID))
            .setMessage(messageID)
            .setPositiveButton(R.string.dialog_ok, positiveClick)
            .setNegativeButton(R.string.inapp_learn_more, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, helpUri);
                startActivity(myIntent);
              }

            })
            .setIcon(iconID);
    DialogFragment nalert = builder.create();
    nalert.setCancelable(false);
    FragmentManager fm = activity.getSupportFragmentManager();
    nalert.show(fm, DIALOG_TAG);
    return nalert;
  }

  @Override
  public void onServerStatus(int serverStatus, Object extra) {
    // Any pending progress dialog is closed first, because every status ends the waiting state.
    boolean showDialog = true;

    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    switch (serverStatus) {
      // Statuses 0 and 4 show the purchased dialog. Its OK button restarts the app's launch
      // activity with AUTO_START_UPDATE set.
      case (0):
      case (4):
        showDialog = true;
        serverDialog = createDialog(R.string.billing_purchase_title,
                R.string.billing_purchased_message,
                android.R.drawable.stat_sys_warning,
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity()
                            .getApplication().getApplicationInfo().packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("AUTO_START_UPDATE", true);
                    startActivity(intent);

                  }
                });
        break;
      // Status 2 marks billing as unsupported, clears the stored username and password, and
      // restarts the launch activity with no dialog.
      case (2):
        BasePreferences pref = new BasePreferences(this.getActivity());
        pref.setGoogleBillingSupported(false);
        pref.setAndEncryptUsernameAndPassword("", "");
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity()
                .getApplication().getApplicationInfo().packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AUTO_START_UPDATE", true);
        startActivity(intent);
        return;
      case (3):
        serverDialog = createDialog(R.string.billing_cannot_connect_title,
                R.string.billing_cannot_connect_message,
                android.R.drawable.stat_sys_warning, null);
        break;
      // Status 5715 carries the RequestExtensionData reply in a Bundle under "RED". Only a
      // non-negative status code fills in the names and texts. It returns early, so no dialog is
      // touched.
      case (5715):
        RequestExtensionData red = null;
        if (extra != null) {
          Bundle b = (Bundle) extra;
          red = b.getParcelable("RED");
        }
        if (red != null) {

          if (red.getStatusCode() >= 0) {
            setPurchaseInfo(getView());
            mFirstName = red.getFirstName();
            mLastName = red.getSurname();

          }
        }
        return;
      default:
        // showDialog is false here, so the final block shows this dialog only if it comes back
        // without a tag.
        serverDialog = ServerDialog.showErrorDialog(this.getActivity(),
                this,
                serverStatus);
        showDialog = false;
        break;

    }
    // An untagged dialog is shown under DIALOG_TAG. A tagged one is shown again under its own tag
    // after any dialog with that tag is closed, unless showDialog is false.
    if (serverDialog != null) {
      FragmentManager fm = activity.getSupportFragmentManager();
      if (TextUtils.isEmpty(serverDialog.getTag())) serverDialog.show(fm, DIALOG_TAG);
      else if (showDialog) {
        ServerDialog.closeExistingDialog(activity, serverDialog.getTag());
        serverDialog.show(fm, serverDialog.getTag());
      }
    }

  }

  @Override
  public void onClick(View v) {
    boolean monthlySubscriptionSelected = false;
    // The monthly button is read through the activity. If it is not checked, the annual SKU is
    // bought.
    RadioButton rbMonth = (RadioButton) getActivity().findViewById(R.id.accman_inapp_rb_month);
    if (rbMonth.isChecked()) {
      monthlySubscriptionSelected = true;
    }

    // When subscriptions are unsupported, the click does nothing.
    if (mHelper.subscriptionsSupported()) {
      MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
      RC4Coding rc4 = new RC4Coding();
      // The payload is the decrypted username encoded with RC4Coding using the shown parameter. It
      // is stored before the launch so that verifyDeveloperPayload can compare it with the
      // purchase.
      mPayload = rc4.Encode(prefs.getDecryptedUsername(), 9999);
      mHelper.flagEndAsync();
      if (monthlySubscriptionSelected) {
        Log.debug("Launching purchase flow for ms2 one month subscription.", this.getClass().getName());
        mHelper.launchPurchaseFlow(getActivity(), getSkuForMonthlySubscription(), "subs", RC_REQUEST,
                mPurchaseFinishedListener, mPayload);
      } else {
        Log.debug("Launching purchase flow for ms2 one year subscription.", this.getClass().getName());
        mHelper.launchPurchaseFlow(getActivity(), getSkuForAnnualSubscription(), "subs", RC_REQUEST,
                mPurchaseFinishedListener, mPayload);
      }
    }
  }

  /**
   * Set from RequestExtensionData, either in onCreateView or for status 5715. startTaskBuy reads
   * them, so they stay null until the data arrives.
   */
  public String mFirstName;
  public String mLastName;


}
