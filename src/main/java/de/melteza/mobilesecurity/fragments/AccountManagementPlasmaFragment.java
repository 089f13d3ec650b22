/*
 * Runs the license screen, which shows the current license text and buys or renews it through the
 * Plasma in-app billing wrapper. onCreateView either takes RequestExtensionData from the arguments
 * or starts TaskUpdateService to fetch it, resends any purchase left unsent, then asks Plasma for
 * the purchased items. Plasma calls back on this fragment in a chain: if the newest purchase is
 * younger than licenseValidityPeriod days its payment id is sent through TaskBuy, otherwise the
 * offered items are fetched and a buy candidate picked. A buy click requests that item, a finished
 * purchase shows a confirmation dialog, and its OK button sends the data. Server results arrive in
 * onServerStatus through the broadcast receiver registered in onResume. The static item group,
 * developer flag and period are shared by all instances and are read when Plasma is built and when
 * callbacks arrive.
 */
package de.melteza.mobilesecurity.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.inapp.plasma.ItemInformation;
import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.inapp.plasma.PlasmaListener;
import de.melteza.mobilesecurity.inapp.plasma.PurchaseTicket;
import de.melteza.mobilesecurity.inapp.plasma.PurchasedItemInformation;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.response.ServerStatusListener;
import de.melteza.um.utils.LanguageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * This fragment handles the account management, e.g. info about the valid license and buy button.
 */
public class AccountManagementPlasmaFragment extends Fragment implements View.OnClickListener,
        PlasmaListener, ServerStatusListener {

    /**
     * Plasma status codes that onPurchasedItemInformationListReceived treats as lasting: it marks
     * billing unsupported via onServerStatus(2, null), which also clears the stored credentials
     * and relaunches the app.
     */
    private static final ArrayList<Integer> PERMANENT_ERROR_CODES = new ArrayList<Integer>(Arrays.asList(new Integer[]{9200}));
    /**
     * Plasma status codes that onPurchasedItemInformationListReceived reports with
     * showErrorDialog; any status other than 0, 100 and the codes in these two lists is ignored
     * there.
     */
    private static final ArrayList<Integer> TEMPORARY_ERROR_CODES = new ArrayList<Integer>(Arrays.asList(new Integer[]{9211, 9205, 9201, 9207, 200, 9203, 9000}));
    /**
     * A single newline, used to split the billing string in setPurchaseInfo and to join the lines
     * of the purchase summary.
     */
    private static final String CR_LF = "\n";
    /**
     * Passed together with 1 to both Plasma list requests.
     */
    private static final int ITEM_LIST_REQUEST_COUNT = 15;

    /**
     * Buyer details joined into the stored purchase string; a null value is joined as the text
     * "null".
     */
    public String mFirstName;
    public String mLastName;
    public String mMail;

    /**
     * Starts disabled and is enabled only once onItemInformationListReceived gets a non-empty item
     * list with status 0.
     */
    private Button buyButton;

    /**
     * Cached in onCreate so the Plasma callbacks and dialog builders can reach the host activity
     * and its fragment manager.
     */
    private FragmentActivity activity;
    private BasePreferences mPreferences;

    // DialogFragment tag
    private static final String DIALOG_TAG = "DIALOG_TAG";
    // billing not supported dialog code
    private static final int DIALOG_BILLING_NOT_SUPPORTED = 2;
    // successful bought dialog code
    private static final int DIALOG_BILLING_SUCCESSFUL = 4;
    // active dialog
    DialogFragment dialog = null;
    /**
     * Kept so onDestroy can dismiss the purchase confirmation dialog if it is still open.
     */
    DialogFragment confirmationDialog = null;
    // progress bar
    ProgressDialog progressDialog = null;

    /**
     * Post-incremented on each Plasma request, so the requests in this fragment get ids 0, 1, 2
     * and so on.
     */
    private int transactionId = 0;

    /**
     * Built in onCreateView; every later Plasma request and callback depends on it.
     */
    private Plasma plasma;

    /**
     * Set from the ticket when a purchase starts successfully.
     */
    private String purchaseID;
    /**
     * Item requested when the buy button is clicked; null until an item list arrives with status
     * 0, so clicks before then do nothing.
     */
    private ItemInformation purchaseItem;
    /**
     * Static and volatile so the setters can change it for every instance; it is read each time
     * purchased items arrive, so a new value applies to the next check.
     */
    private static volatile int licenseValidityPeriod = 365;
    private static volatile int developerFlag = 0;
    /**
     * Read only when Plasma is constructed in onCreateView, so a change reaches a fragment only
     * when its view is created again.
     */
    private static volatile String itemGroupId = "100000029213";

    /**
     * Receiver for TaskUpdateService broadcasts, reporting to onServerStatus; the class name given
     * here is also sent as the caller extra when onCreateView starts the service.
     */
    private TaskUpdateService.UpdateStatusReceiver updateStatusReceiver = new TaskUpdateService.UpdateStatusReceiver(
            getClass().getName(), this);

    /**
     * Creates new instance.
     */
    public static AccountManagementPlasmaFragment newInstance(RequestExtensionData red) {
        // Arguments are used instead of constructor parameters because the system rebuilds
        // fragments with the empty constructor and restores only the argument bundle.
        AccountManagementPlasmaFragment fragment = new AccountManagementPlasmaFragment();
        // Add arguments
        Bundle arguments = new Bundle();
        // Read back under the same "RED" key in onCreateView; a null value there makes the
        // fragment fetch the data from TaskUpdateService.
        arguments.putParcelable("RED", red);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns the store item id depending on the given language code.
     */
    private String getItemIdFromLanguageCode(String gdataLanguageCode) {
        // Compares the three-letter code case-insensitively against ten known codes; for example
        // "ger" gives the first id, and any code not listed gives the last id.
        return (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "GER")) ? "000000054239"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "RUS")) ? "000000054238"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "ESN")) ? "000000054237"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "DUT")) ? "000000054236"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "FRA")) ? "000000054235"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "PTG")) ? "000000054234"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "ITA")) ? "000000054233"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "JAP")) ? "000000054268"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "POL")) ? "000000054269"
                : (MyUtil.isEqualIgnoreCase(gdataLanguageCode, "CHN")) ? "000000054275"
                : "000000054232"; // Fallback
    }

    /**
     * Sets the itemGroupId.
     */
    public static void setItemGroupId(String itemGroupId) {
        // Static setter that changes the value for every instance of this fragment.
        Log.debug("Set item group to: " + itemGroupId, AccountManagementPlasmaFragment.class.getName());
        AccountManagementPlasmaFragment.itemGroupId = itemGroupId;
    }

    /**
     * Sets the developerFlag.
     */
    public static void setDeveloperFlag(int flag) {
        // Applied to the Plasma object created in the next onCreateView.
        Log.debug("Set developer flag to: " + flag, AccountManagementPlasmaFragment.class.getName());
        AccountManagementPlasmaFragment.developerFlag = flag;
    }

    /**
     * Sets the licenseValidityPeriod.
     */
    public static void setLicenseValidityPeriod(int periodInDays) {
        // Used as a day count: a purchase this many days old or older counts as expired.
        Log.debug("Set license period to: " + periodInDays, AccountManagementPlasmaFragment.class.getName());
        AccountManagementPlasmaFragment.licenseValidityPeriod = periodInDays;
    }

    /**
     * Returns the Samsung account of the user.
     */
    public String getSamsungAccount() {
        // Stays empty when no account of the type has a name, and mMail is then set to the empty
        // string.
        String sAccount = "";
        AccountManager manager = (AccountManager) getActivity().getSystemService(
                Context.ACCOUNT_SERVICE);
        // Needs the fragment to be attached, because getActivity() is called above.
        Account[] list = manager.getAccountsByType("com.osp.app.signin");
        // Takes the first account with a non-empty name and ignores the rest.
        for (Account account : list) {
            if (!TextUtils.isEmpty(account.name)) {
                sAccount = account.name;
                break;
            }
        }
        return sAccount;
    }


    /**
     * Stores the purchase data with the given payment id and sends it.
     */
    public void prepareAndSendPurchaseData(String paymentId) {
        //disable buyButton to avoid double clicks
        Button BuyButton = (Button) getActivity().findViewById(R.id.accman_inapp_bt_buy);
        // Disabled before anything is sent, so a second click or a second OK cannot start another
        // send while this one runs.
        BuyButton.setEnabled(false);

        // Add payment ID
        String additional = "SIAP" + "=" + paymentId;

        // String to save the purchase infos for resuming the request later, if it failed
        String parms = mFirstName + "&" + mLastName + "&" + mMail + "&" + additional;
        // Stored as "first&last&mail&SIAP=id" before sending, so onCreateView can send it again
        // after a failed attempt; the same separator is used to split it there.
        new BasePreferences(getActivity()).setPurchaseData(parms);

        Log.debug("Send purchase data: " + additional, getClass().getName());
        // The purchase string above is passed on as the additional argument.
        sendPurchaseData(mFirstName, mLastName, mMail, additional);
    }

    /**
     * Sends the purchase data.
     */
    public void sendPurchaseData(String firstname, String lastname,
                                 String email, String additional) {
        // Credentials are decrypted from preferences for each send, so they reflect what the
        // stored prefs currently hold.
        BasePreferences pref = new BasePreferences(getActivity());
        String phone = MyUtil.getNormalizedPhoneNumber(getActivity());

        // TaskBuy arguments are positional: username, password, first name, last name, four empty
        // strings, mail, phone, message, additional data and a final empty string.
        new TaskBuy(
                getActivity(),
                getActivity().getApplicationContext(),
                this).execute(pref.getDecryptedUsername(),
                pref.getDecryptedPassword(), firstname, lastname, "", "",
                "", "", email, phone, getString(R.string.billing_purchased_message), additional, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which needs mPreferences to be set here.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The cast that follows requires the host to be an AppCompatActivity.
        mPreferences = new BasePreferences(activity);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both branches below fill mMail; only the argument branch fills the first and last names
        // right away, and the other branch leaves them to case 5715 of onServerStatus.
        View v = inflater.inflate(R.layout.accman_inapp, container, false);
        RequestExtensionData red = null;

        // A fragment made without newInstance has no arguments and takes the service branch below.
        if (getArguments() != null) {
            // get value from arguments
            if (getArguments().containsKey("RED")) {
                red = getArguments().getParcelable("RED");
            }
        }
        // set purchase info if not null
        if (red != null) {
            // The billing string becomes the title and subtitle; see setPurchaseInfo.
            setPurchaseInfo(v, red.getGoogleMarketBillingString());

            mFirstName = red.getFirstName();
            mLastName = red.getSurname();
            mMail = red.getMail();

        } else {
            // load service extension data for updating
            String username = mPreferences.getDecryptedUsername();
            // When no data was passed, a progress dialog is shown and TaskUpdateService is
            // started; its result comes back as status 5715 in onServerStatus.
            String password = mPreferences.getDecryptedPassword();
            mMail = getSamsungAccount();

            progressDialog = TaskUpdateService.showProgressDialog(
                    getActivity(), 0);

            Intent i = new Intent(getActivity(), TaskUpdateService.class);
            i.putExtra("username", username);
            i.putExtra("password", password);
            i.putExtra("caller", getClass().getName());
            // The "RED" option asks the service for extension data.
            i.putExtra("option", "RED");
            getActivity().startService(i);
        }

        // check for purchase data, if purchase was not sent due switch off wifi before confirming the purchase
        String data = mPreferences.getPurchaseData();
        // Resends a purchase stored by prepareAndSendPurchaseData that was never confirmed, for
        // example when the network dropped before the send completed.
        if (data.length() > 0) {
            String[] dataParts = data.split("&");
            // Exactly four parts are expected; a name or mail containing '&' yields more parts,
            // and that stored string is discarded.
            if (dataParts.length == 4) {//create purchase mail
                sendPurchaseData(dataParts[0], dataParts[1], dataParts[2], dataParts[3]);
            } else {//delete old purchase data
                mPreferences.setPurchaseData("");
            }
        }

        // The button stays disabled here; it is enabled only by onItemInformationListReceived.
        boolean enableBuyButton = false;

        // The Plasma object uses the current static itemGroupId.
        plasma = new Plasma(itemGroupId, activity);

        // Without a native Plasma object the fragment removes itself and switches Main to menu
        // item 1; the cast requires the host to be Main.
        if (plasma.isNativePlasmaObjectNotNull()) {
            // Native plasma object initialization succeeded
            plasma.setPlasmaListener(this);
            plasma.setDeveloperFlag(developerFlag);
            // First step of the chain: the purchased list arrives in
            // onPurchasedItemInformationListReceived.
            plasma.requestPurchasedItemInformationList(transactionId++, 1, ITEM_LIST_REQUEST_COUNT);
        } else {
            // Failed
            enableBuyButton = false;
            // do not show page and show main menu
            getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                    .commit();
            ((Main) getActivity()).selectItem(1, null);
        }


        if (MyUtil.restrictButtonWidth(getActivity())) {
            MyUtil.setButtonWidth(getActivity(), R.id.accman_inapp_layout, R.dimen.maxButtonWidth);
        }
        buyButton = (Button) v.findViewById(R.id.accman_inapp_bt_buy);
        buyButton.setOnClickListener(this);
        // The button and listener are set even when the fragment has just removed itself.
        buyButton.setEnabled(enableBuyButton);

        // set color
        TypedValue typedValue = new TypedValue();
        // Reads textColorSecondary from the activity theme so the title and subtitle match
        // secondary text.
        int[] colorAttr = new int[]{android.R.attr.textColorSecondary};
        TypedArray typedArray = getActivity().obtainStyledAttributes(
                typedValue.data, colorAttr);

        // Falls back to -1, opaque white, when the theme does not define the attribute.
        int color = typedArray.getColor(0, -1);
        // A TypedArray must be recycled after use.
        typedArray.recycle();

        TextView title = (TextView) v.findViewById(R.id.accman_inapp_txt_title);
        TextView subTitle = (TextView) v
                .findViewById(R.id.accman_inapp_txt_subtitle);
        title.setTextColor(color);
        subTitle.setTextColor(color);

        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        return v;
    }

    @Override
    public void onResume() {
        // Registration here is paired with unregisterReceiver in onPause, so server results are
        // only delivered while the fragment is in the foreground.
        super.onResume();

        // Activation of spinner view on orientation change
        if (TaskUpdateService.isRunning() && progressDialog != null) {
            // The dialog was hidden in onPause; it is shown again while the service is still
            // running.
            progressDialog.show();
        }

        getActivity().registerReceiver(updateStatusReceiver, TaskUpdateService.createIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hidden rather than dismissed so onResume can show the same dialog again.
        if (progressDialog != null) {
            progressDialog.hide();
        }

        // Must match the registration in onResume, because Android throws when an unregistered
        // receiver is removed.
        getActivity().unregisterReceiver(updateStatusReceiver);
    }

    @Override
    public void onDestroy() {
        // All three dialogs are dismissed and cleared so none outlives the fragment.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
        dialog = null;
        progressDialog = null;
        confirmationDialog = null;
        super.onDestroy();
    }

    /**
     * Sets the title and subtitle depending on the given string.
     */
    public void setPurchaseInfo(View v, String info) {
        // Text before the first newline becomes the title and the rest the subtitle; for "A\nB\nC"
        // the title is "A" and the subtitle "B\nC". Without a newline the title is empty.
        String title = "";
        String text = info;
        if (info.contains(CR_LF)) {
            title = info.substring(0, info.indexOf(CR_LF));
            text = info.substring(info.indexOf(CR_LF) + 1);
        }
        // A null view, for example when getView() is called after the view is gone, leaves the UI
        // unchanged.
        if (v != null) {
            TextView titleView = (TextView) v
                    .findViewById(R.id.accman_inapp_txt_title);
            TextView subView = (TextView) v
                    .findViewById(R.id.accman_inapp_txt_subtitle);
            if (titleView != null)
                titleView.setText(title);
            if (subView != null) {
                subView.setText(text);
            }
        }
    }

    /**
     * Creates and shows a dialog.
     */
    private DialogFragment createDialog(int title, int message, int icon,
                                        android.content.DialogInterface.OnClickListener posClick) {
        // Get help url
        String helpUrl = getString(R.string.inapp_help_url);
        // Placeholders are filled from the default locale in lower case; a German device in
        // Germany turns "%lang%" into "de" and "%region%" into "de".
        if (helpUrl.contains("%lang%") || helpUrl.contains("%region%")) {
            Locale locale = Locale.getDefault();
            helpUrl = helpUrl.replace("%lang%", locale.getLanguage()
                    .toLowerCase());
            helpUrl = helpUrl.replace("%region%", locale.getCountry()
                    .toLowerCase());
        }
        // Parsed once and captured by the "learn more" button, which opens it in a viewer
        // activity.
        final Uri helpUri = Uri.parse(helpUrl);

        GDDialogFragment.Builder d = new GDDialogFragment.Builder(activity);
        d.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title))
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, posClick)
                .setNegativeButton(R.string.inapp_learn_more,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        helpUri);
                                startActivity(intent);
                            }
                        }).setIcon(icon);
        // The dialog is shown here and also returned to the caller.
        DialogFragment alertDialog = d.create();
        FragmentManager fm = activity.getSupportFragmentManager();
        alertDialog.show(fm, DIALOG_TAG);
        return alertDialog;
    }

    /**
     * Callback from the update receiver and from TaskBuy; it is also called directly with status 2
     * for a permanent Plasma error.
     */
    @Override
    public void onServerStatus(int status, Object result) {
        // hide progress bar
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The previous reference is dropped first, so only a dialog created in this call is shown
        // at the end.
        dialog = null;
        switch (status) {
            // Statuses 0 and 4 show the purchase message; its OK relaunches the app's launch
            // activity with AUTO_START_UPDATE set.
            case 0:
            case 4:
                // show successful bought message with help id
                dialog = createDialog(
                        R.string.billing_purchase_title,
                        R.string.billing_purchased_message,
                        android.R.drawable.stat_sys_warning,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // start update
                                Intent it = getActivity()
                                        .getPackageManager()
                                        .getLaunchIntentForPackage(
                                                getActivity()
                                                        .getApplication()
                                                        .getApplicationInfo()
                                                        .packageName);
                                // CLEAR_TOP with NEW_TASK brings the launch activity to the front
                                // and clears the activities above it.
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.putExtra("AUTO_START_UPDATE", true);
                                startActivity(it);
                            }
                        }
                );
                break;
            // The result of the "RED" request started in onCreateView; it returns early, so no
            // dialog is shown, and the progress dialog has already been dismissed above.
            case 5715:
                // set purchase info if not null
                RequestExtensionData red = null;
                if (result != null) {
                    red = ((Bundle) result).getParcelable("RED");
                }
                // Negative status codes in the returned data are skipped, so the title and names
                // keep their current values.
                if (red != null && red.getStatusCode() >= 0
                ) {
                    setPurchaseInfo(getView(), red.getGoogleMarketBillingString());
                    mFirstName = red.getFirstName();
                    mLastName = red.getSurname();
                }
                return;

            // Marks billing unsupported, clears the stored username and password, and relaunches
            // the app with an update request; it returns without showing a dialog.
            case 2:
                // set, that GoogleBilling is not supported
                BasePreferences pref = new BasePreferences(getActivity());
                pref.setGoogleBillingSupported(false);
                pref.setAndEncryptUsernameAndPassword("", "");
                // start update
                Intent it = getActivity()
                        .getPackageManager()
                        .getLaunchIntentForPackage(
                                getActivity().getApplication()
                                        .getApplicationInfo().packageName);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("AUTO_START_UPDATE", true);
                startActivity(it);
                return;
            // Any other status shows an error dialog from ServerDialog.
            default:
                // show error message

                dialog = ServerDialog.showErrorDialog(getActivity(), this, status);
                break;
        }

        // Shows the dialog chosen above in the activity's fragment manager under the shared tag.
        if (dialog != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            dialog.show(fm, DIALOG_TAG);
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing until onItemInformationListReceived has chosen an item; the result arrives
        // in onPurchaseItemInitialized and onPurchaseItemFinished.
        if (purchaseItem != null) {
            plasma.requestPurchaseItem(transactionId++, purchaseItem.getItemId());
        }

    }

    /*
     * (non-Javadoc)
	 *
	 * @see
	 * de.melteza.mobilesecurity.inapp.plasma.PlasmaListener#onItemInformationListReceived
	 * (int, int, java.util.ArrayList)
	 */
    @Override
    public void onItemInformationListReceived(int transactionId,
                                              int statusCode, ArrayList<ItemInformation> itemInformationList) {
        // Reset first, so a failed or empty list leaves no stale candidate from an earlier list.
        purchaseItem = null;
        if (statusCode == 0) {
            if (itemInformationList != null && itemInformationList.size() > 0) {
                // Enabled before the loop, and the loop always sets a candidate because the list
                // is non-empty.
                buyButton.setEnabled(true);

                // The item id for the device locale's language code, via
                // getItemIdFromLanguageCode.
                String itemIdFromLanguageCode = getItemIdFromLanguageCode(LanguageCode.get(activity.getApplicationContext().getResources().getConfiguration().locale));

                for (ItemInformation ii : itemInformationList) {
                    Log.debug("ItemInformation: " + ii.getItemName() + ", " + ii.getItemId(), this.getClass().getName());

                    // Consider the first item in the list as purchase candidate
                    if (purchaseItem == null) {
                        // The first item in the list is the candidate unless an item with the
                        // language id follows.
                        purchaseItem = (ItemInformation) ii;
                    }

                    // Use the language dependend purchase item as candidate
                    if (MyUtil.isEqual(itemIdFromLanguageCode, ii.getItemId())) {
                        Log.debug("Language dependend purchase id found", this.getClass().getName());
                        // An item matching the language id replaces the default; if several match,
                        // the last one in the list wins.
                        purchaseItem = (ItemInformation) ii;
                    }
                }
            } else {
                // With status 0 but no items the button keeps its current state and purchaseItem
                // stays null.
                Log.debug("Renewal not possible, 'cause there's no item offered.", this.getClass().getName());
            }
        }
    }

    /**
     * 24 * 60 * 60 * 1000 milliseconds.
     */
    private static final int DAY_IN_MS = 86400000;

    @Override
    public void onPurchasedItemInformationListReceived(
            int transactionId,
            int statusCode,
            ArrayList<PurchasedItemInformation> purchasedItemInformationList) {

        // A status of 100 is ignored here; the code matches the cancel message in showErrorDialog.
        if (statusCode == 0) {

            if (purchasedItemInformationList != null && purchasedItemInformationList.size() != 0) {

                PurchasedItemInformation latestPurchasedItem = null;

                for (PurchasedItemInformation ii : purchasedItemInformationList) {
                    Log.debug("Purchased item: " + ii.getItemName() + " on " + ii.getPurchaseDate(), this.getClass().getName());
                    // Keeps the item with the latest purchase time; on equal times the earlier
                    // entry stays.
                    if (latestPurchasedItem == null ||
                            ii.getPurchaseDate().getTime() > latestPurchasedItem.getPurchaseDate().getTime()) {
                        latestPurchasedItem = ii;
                    }
                }

                Log.debug("Latest purchase: " + latestPurchasedItem.getPurchaseDate(), this.getClass().getName());
                Date currentDate = new Date();
                Date purchaseDate = latestPurchasedItem.getPurchaseDate();
                // Integer division truncates to whole days: a purchase 364.9 days ago counts as
                // 364, so with a period of 365 it is still valid, while 400 days gives 400 >= 365
                // and starts a renewal.
                long days = (currentDate.getTime() - purchaseDate.getTime()) / DAY_IN_MS;
                // An expired purchase starts the item list fetch for a renewal; a current one is
                // sent to the server with its payment id.
                if (days >= licenseValidityPeriod) {
                    // Start item list fetch, 'cause the purchase is too old
                    plasma.requestItemInformationList(transactionId++, 1, ITEM_LIST_REQUEST_COUNT);
                } else {
                    prepareAndSendPurchaseData(latestPurchasedItem.getPaymentId());
                }

            } else {
                // Nothing purchased yet, so the offered items are fetched and
                // onItemInformationListReceived picks the candidate.
                buyButton.setEnabled(false);
                // Nothing purchased
                plasma.requestItemInformationList(transactionId++, 1, ITEM_LIST_REQUEST_COUNT);
            }
        } else if (statusCode != 100) {
            // 9200 is handled as permanent: billing is marked unsupported and, unless the host is
            // Main, the activity is closed.
            if (PERMANENT_ERROR_CODES.contains(statusCode)) {
                onServerStatus(2, null);
                if (!(getActivity() instanceof Main)) {
                    getActivity().finish();
                }
            }
            // Temporary codes show an error dialog whose dismissal returns to the main screen.
            if (TEMPORARY_ERROR_CODES.contains(statusCode)) {
                showErrorDialog(statusCode);
            }
        }
    }

    @Override
    public void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket purchaseTicket) {
        if (statusCode == 0) {
            // Only a successful start stores the ticket's purchase id.
            purchaseID = purchaseTicket.getPurchaseId();
        }
    }

    @Override
    public void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation purchasedItemInformation) {
        // The payment id is read before the switch and captured by the OK button below.
        final String paymentId = purchasedItemInformation.getPaymentId();
        switch (statusCode) {

            // Status 0 shows a summary of article, article number, payment id, date and price, one
            // per line; OK sends the data through prepareAndSendPurchaseData.
            case 0:
                // Detailed purchase summary
                final String line = CR_LF;
                String articleLabel = activity.getResources().getString(R.string.purchase_article) + ": ";
                String articleLabelText = purchasedItemInformation.getItemName();
                String articleNumberLabel = activity.getResources().getString(R.string.purchase_article_number) + ": ";
                String articleNumberLabelText = purchasedItemInformation.getItemId();
                String purchaseNumberLabel = activity.getResources().getString(R.string.purchase_number) + ": ";
                String purchaseNumberLabelText = purchasedItemInformation.getPaymentId();
                String dateLabel = activity.getResources().getString(R.string.purchase_date) + ": ";
                String dateLabelText = String.valueOf(purchasedItemInformation.getPurchaseDate());

                String priceLabel = activity.getResources().getString(R.string.purchase_price) + ": ";
                String priceLabelText = getPriceStringWithCurrencyUnit(purchasedItemInformation);

                GDDialogFragment.Builder d = new GDDialogFragment.Builder(activity);
                d.setTitle(R.string.purchase_information)
                        .setMessage(
                                articleLabel + articleLabelText + line +
                                        articleNumberLabel + articleNumberLabelText + line +
                                        purchaseNumberLabel + purchaseNumberLabelText + line +
                                        dateLabel + dateLabelText + line +
                                        priceLabel + priceLabelText
                        )
                        .setPositiveButton(R.string.dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    // The data is sent only after the user confirms the summary.
                                    public void onClick(DialogInterface dialog, int whichButton /* not used */) {
                                        // send login and buy
                                        prepareAndSendPurchaseData(paymentId);
                                    }
                                }
                        );

                DialogFragment alertDialog = d.create();
                FragmentManager fm = activity.getSupportFragmentManager();
                alertDialog.show(fm, DIALOG_TAG);
                // Kept so onDestroy can dismiss it.
                confirmationDialog = alertDialog;
                break;

            // Status 100 is ignored with no dialog; the code matches the cancel message in
            // showErrorDialog.
            case 100:
                break;

            // Any other status shows the error dialog, which returns to the main screen.
            default:
                showErrorDialog(statusCode);
                break;
        }
    }

    private void showErrorDialog(int statusCode) {
        DialogInterface.OnDismissListener odmListener;
        // Codes without a case leave this text empty, so the message starts with the bracketed
        // code; for example 9999 gives " [9999]." followed by the try-later text.
        String statusText = "";
        switch (statusCode) {
            case 0:
                statusText = activity.getResources().getString(R.string.plasma_status_code_success);
                break;
            case 100:
                statusText = activity.getResources().getString(R.string.plasma_status_code_cancel);
                break;
            case 200:
                statusText = activity.getResources().getString(R.string.plasma_status_code_networkerror);
                break;
            case 9000:
                statusText = activity.getResources().getString(R.string.plasma_status_code_processerror);
                break;
            case 9200:
                statusText = activity.getResources().getString(R.string.plasma_status_code_serviceunavailable);
                break;
            case 9201:
                statusText = activity.getResources().getString(R.string.plasma_status_code_itemgroupidnotfound);
                break;
            case 9203:
                statusText = activity.getResources().getString(R.string.plasma_status_code_paymentidnotfound);
                break;
            case 9205:
                statusText = activity.getResources().getString(R.string.plasma_status_code_invalidcreditcard);
                break;
            case 9207:
                statusText = activity.getResources().getString(R.string.plasma_status_code_itemidnotfound);
                break;
            case 9211:
                statusText = activity.getResources().getString(R.string.plasma_status_code_invalidaccount);
                break;
            default:
                // unknown status code
                break;
        }
        // On dismiss, return to the main window
        odmListener =
                new DialogInterface.OnDismissListener() {
                    // Dismissing the dialog switches Main to item 1 and removes this fragment; the
                    // cast requires the host to be Main.
                    public void onDismiss(DialogInterface dialog) {
                        // open main window
                        ((Main) getActivity()).selectItem(1, null);
                        // remove fragment
                        getActivity().getSupportFragmentManager().beginTransaction().remove(AccountManagementPlasmaFragment.this).commit();
                    }
                };

        GDDialogFragment.Builder d = new GDDialogFragment.Builder(activity);
        d.setTitle(MyUtil.getStringAppNameReplaced(activity, R.string.plasma_error))
                .setMessage(statusText + " [" + statusCode + "]." + activity.getResources().getString(R.string.plasma_try_later))
                .setOnDismissListener(odmListener);

        // The dialog is stored in the dialog field so onDestroy dismisses it.
        DialogFragment alertDialog = d.create();
        FragmentManager fm = activity.getSupportFragmentManager();
        alertDialog.show(fm, DIALOG_TAG);
        dialog = alertDialog;
    }

    private String getPriceStringWithCurrencyUnit(ItemInformation itemInformation) {
        String priceStringFormatString;
        // Currencies with subunits get two decimals and others none; a price of 9.99 gives "9.99"
        // or "10". String.format uses the default locale, so the decimal separator follows it.
        if (itemInformation.getCurrencyUnitHasPenny() == true) {
            priceStringFormatString = "%.2f";
        } else {
            priceStringFormatString = "%.0f";
        }
        String priceString = String.format(priceStringFormatString, Double.valueOf(itemInformation.getItemPrice()));
        StringBuffer priceStringWithCurrencyUnitBuffer = new StringBuffer();
        // Puts the currency unit before or after the number; with unit "$" and unit first, 9.99
        // becomes "$9.99", and with unit last, "9.99$".
        if (itemInformation.getCurrencyUnitPrecedes() == true) {
            priceStringWithCurrencyUnitBuffer.append(itemInformation.getCurrencyUnit());
            priceStringWithCurrencyUnitBuffer.append(priceString);
        } else {
            priceStringWithCurrencyUnitBuffer.append(priceString);
            priceStringWithCurrencyUnitBuffer.append(itemInformation.getCurrencyUnit());
        }
        return priceStringWithCurrencyUnitBuffer.toString();
    }
}
