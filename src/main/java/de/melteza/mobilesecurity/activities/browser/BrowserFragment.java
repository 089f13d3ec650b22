package de.melteza.mobilesecurity.activities.browser;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import de.melteza.libjantiphishing.SecSrv;
import de.melteza.libjantiphishing.ServerNotReachableException;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antiphishing.WebPageProvider;
import de.melteza.mobilesecurity.activities.kidsguard.BrowserManageModesFragment;
import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserFragment extends Fragment implements WebVerifiable {

    private static final String URL_BLANK = "about:blank";
    private static final String URL_HTTP_SCHEME = "http://";
    private static final String URL_HTTPS_SCHEME = "https://";
    private static final String URL_WWW_SCHEME = "www.";
    /**
     * Host and path of the child-safe site; builds the initial start page and, quoted as a regex
     * literal, the pattern that verifyUrl lets pass without any check.
     */
    private static final String URL_FRAGFINN = "www.fragfinn.de/";
    /**
     * Initial value of mStartPage, kept until a startup-page preference replaces it.
     */
    private static final String URL_INIT_CHILD_SAFE = "http://" + URL_FRAGFINN;
    private static final String URL_REJECT = "http://" + URL_FRAGFINN;

    private EditText mAddressBar;
    /**
     * Read from preferences on each resume; verifyUrl applies list rules only when this equals
     * WHITELIST or BLACKLIST.
     */
    private int mBrowserMode;
    private BrowserMenuArrayAdapter mListPopupAdapter;
    private ListPopupWindow mListPopupMenu;
    private ImageButton mMenuButton;
    /**
     * Toggled by the menu button's click handler to choose between showing and dismissing the
     * popup.
     */
    private boolean mMenuVisible = false;
    /**
     * Set by onReject and cleared by onAccept and by verifyUrl for passing URLs; while true,
     * onPageFinished shows the rejection dialog for each finished non-local page.
     */
    private boolean mBlockUrl = false;

    /**
     * contains the URLs of the KidsGuard whitelist or blacklist, depending
     * on the browser mode
     */
    private ArrayList<UrlBean> mUrlList = new ArrayList<UrlBean>();

    private MobileSecurityPreferences mPreferences;
    private ImageView mRefreshImageView;
    /**
     * Replaced from the startup-page preference in onCreateView and onResume; an empty value means
     * nothing is loaded at startup.
     */
    private String mStartPage = URL_INIT_CHILD_SAFE;
    private String mHostIp = null;
    private WebView mWebView;
    /**
     * Last network-error dialog created in verifyUrl, kept so that onPause can dismiss it.
     */
    private DialogFragment serverDialog = null;

    public BrowserFragment() {
        mHostIp = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onCreateView and onResume both read preferences, and lifecycle
        // order runs onCreate before both.
        mPreferences = new MobileSecurityPreferences(getActivity()
                .getApplicationContext());

        // Created before onCreateView, which fills it and attaches it to the popup menu.
        mListPopupAdapter = new BrowserMenuArrayAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on mWebView from onCreateView, which runs before onResume; a new client replaces
        // the old one on every resume.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A fresh verification task is started for each page start, including about:blank
                // and the blocked page loaded by onReject.
                Log.debug("LOADING STARTED: " + url, getClass().getName());
                /*
                 * UrlVerificationTask can't be executed twice for the same
                 * object => create a new object every time.
                 */
                new UrlVerificationTask(url, BrowserFragment.this)
                        .execute(getActivity());

            /* indicate that loading is currently in progress by displaying the
             *     x - stop button in the address bar
             */
                mRefreshImageView.setImageResource(R.drawable.action_remove_n);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            /* don't display urls that are not relevant to the user (asset file
             *     or 'about:blank'
             *
             * asset files have a url scheme like:
             * 'http://127.0.0.1:<port>/<asset file name>'
             */
                if (URLUtil.isFileUrl(url) || isAssetFile(url)) {
                    // Local file and asset pages leave the address bar empty.
                    mAddressBar.setText("");
                } else if (url.contains(URL_BLANK) || "".equals(url)) {
                    mAddressBar.setText("");
                } else {
                    // The flag is set by onReject and stays set until onAccept or a passing
                    // verifyUrl clears it, so several finished pages can each raise the dialog and
                    // a log entry.
                    if (mBlockUrl) {
                        showRejectDialog(getActivity(), url);
                        WatcherService.insertLogEntry(getActivity(),
                                LogEntry.ENTRY_PHISHING_SITE_DETECTED, url, true, 0);
                    }
                    // Shows the WebView's current URL rather than the callback's url argument.
                    mAddressBar.setText(mWebView.getUrl());
                }
            /* indicate that loading has finished by displaying the refresh
             *     button in the address bar
             */
                mRefreshImageView.setImageResource(R.drawable.ic_action_aktualisieren);
                Log.debug("LOADING FINISHED: " + url, getClass().getName());
            }
        });

        String passedUrl = "";
        Bundle args = getArguments();
        if (args != null) {
            // May return null when the key is absent, which the null check below handles.
            passedUrl = args.getString("IntentUrlAddress");
        }

        if (passedUrl != null && !passedUrl.isEmpty() && mWebView != null) {
            // Loads the argument only when the WebView reports no current URL, so a resume does
            // not reload over a page that is already shown.
            if (mWebView.getUrl() == null || mWebView.getUrl().isEmpty()) {
                loadUrl(mWebView, passedUrl);
            }
        }

        mBrowserMode = mPreferences.getKidsguardBrowserMode();

        BrowserDatabase bDB = new BrowserDatabase(getActivity()
                .getApplicationContext());
        // The list is replaced only in the two list modes; in other modes mUrlList keeps its
        // previous contents, which verifyUrl does not consult.
        if (mBrowserMode == BrowserManageModesFragment.WHITELIST) {
            mUrlList = bDB
                    .fillArrayListWithUrls(4);
        } else if (mBrowserMode == BrowserManageModesFragment.BLACKLIST) {
            mUrlList = bDB
                    .fillArrayListWithUrls(8);
        }
        // Closed once the list has been returned, as mUrlList is all that verifyUrl needs
        // afterwards.
        bDB.close();

        // Re-reads the startup preference so a change made in the settings screen updates
        // mStartPage; an unknown value keeps the previous start page.
        switch (mPreferences.getBrowserStartupPage()) {
            case BrowserPreferencesFragment.STARTUP_BLANK:
                mStartPage = "";
                break;
            case BrowserPreferencesFragment.STARTUP_CHILD_SAFE_ACTIVATED:
                mStartPage = getString(R.string.browser_preferences_child_safe_url);
                break;
            case BrowserPreferencesFragment.STARTUP_SPECIFIC:
                mStartPage = mPreferences.getBrowserSpecificPage();
                break;
            case BrowserPreferencesFragment.STARTUP_DEFAULT:
                mStartPage = getString(R.string.browser_preferences_default_url);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading about:blank replaces the current page while paused; verifyUrl lets this URL pass
        // without contacting the service.
        loadUrl(mWebView, URL_BLANK);
        // Removes a network-error dialog left over from verifyUrl so it does not outlive the
        // visible fragment.
        if (serverDialog != null) {
            serverDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.browser,
                container, false);

        mWebView = (WebView) rootView.findViewById(R.id.webContentView);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // JavaScript stays enabled for every loaded page; the zoom and wide-viewport settings
        // above make pages open zoomed out to their full width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 100 means 100 percent.
        mWebView.setInitialScale(100);

        String passedUrl = "";
        Bundle args = getArguments();
        if (args != null) {
            passedUrl = args.getString("IntentUrlAddress");
        }

        // A URL passed in the arguments takes precedence over the start page; the start page is
        // only resolved when no argument is given.
        if (passedUrl != null && !passedUrl.isEmpty()) {
            loadUrl(mWebView, passedUrl);
        } else {
            switch (mPreferences.getBrowserStartupPage()) {
                case BrowserPreferencesFragment.STARTUP_BLANK:
                    mStartPage = "";
                    break;
                case BrowserPreferencesFragment.STARTUP_CHILD_SAFE_ACTIVATED:
                    mStartPage = getString(R.string.browser_preferences_child_safe_url);
                    break;
                case BrowserPreferencesFragment.STARTUP_SPECIFIC:
                    mStartPage = mPreferences.getBrowserSpecificPage();
                    break;
                case BrowserPreferencesFragment.STARTUP_DEFAULT:
                    mStartPage = getString(R.string.browser_preferences_default_url);
                    break;
                default:
                    break;
            }
            // STARTUP_BLANK sets an empty start page, so nothing is loaded and the WebView stays
            // empty.
            if (!"".equals(mStartPage)) {
                loadUrl(mWebView, mStartPage);
            }
        }
        mAddressBar = (EditText) rootView.findViewById(R.id.stickyAddressBar);
        // Keeps the soft keyboard from opening automatically when the address bar is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAddressBar.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of ENTER loads the address; returning true consumes it so the
                // field receives no newline, while every other key returns false and reaches the
                // EditText normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {

                    loadUrl(mWebView, mAddressBar.getText().toString());

                    return true;
                }
                return false;
            }
        });

        mRefreshImageView = (ImageView) rootView
                .findViewById(R.id.stickyRefreshImageView);
        mRefreshImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads whatever text is in the address bar, so an edited but unsubmitted address
                // is loaded instead of the current page.
                loadUrl(mWebView, mAddressBar.getText().toString());
            }
        });

        // make the menu appear according to the Android-version
        mMenuButton = (ImageButton) rootView
                .findViewById(R.id.stickyRefreshButton);

        // Newer Android versions get a ListPopupWindow driven by BrowserMenuArrayAdapter; older
        // ones get a context menu inflated in onCreateContextMenu.
        if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
            // setup the menu for Android-versions starting with 'Honeycomb'
            mMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Shows the popup if the flag says hidden, otherwise dismisses it, then flips
                    // the flag.
                    if (!mMenuVisible) {

                        mListPopupMenu.show();
                        mMenuVisible = true;
                    } else {
                        mListPopupMenu.dismiss();
                        mMenuVisible = false;
                    }
                }
            });

            // The adapter must hold its entries before measureContentWidth below iterates over
            // getCount.
            mListPopupAdapter.setData();
            // The adapter's back, forward and about handlers act on this WebView.
            mListPopupAdapter.setWebView(mWebView);
            mListPopupMenu = new ListPopupWindow(getActivity().getApplicationContext());
            mListPopupMenu.setAdapter(mListPopupAdapter);
            mListPopupMenu.setAnchorView(mMenuButton);
            // Sizes the popup to its widest item, because ListPopupWindow does not size itself to
            // its content.
            mListPopupMenu.setContentWidth(measureContentWidth(mListPopupAdapter));
            // Offsets the popup vertically by 20 pixels from the anchor button.
            mListPopupMenu.setVerticalOffset(20);
            // Lets the adapter's click handlers dismiss this popup.
            mListPopupAdapter.setListPopupMenu(mListPopupMenu);
        } else {
            // setup the menu for Android-versions lower than 'Honeycomb'
            mMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.showContextMenu();
                }
            });
            registerForContextMenu(mMenuButton);
        }

        return rootView;
    }

    /**
     * Measures every adapter item with unconstrained specs and returns the widest measured width
     * in pixels; an empty adapter yields 0. The last view is passed back as convertView while the
     * item view type stays the same and is dropped when the type changes, and one FrameLayout
     * serves as the parent for getView.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getActivity().getApplicationContext());
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * Method which is called when the context menu is created.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Builds the older-version menu from browser_menu; its item IDs are handled in
        // onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.browser_menu, menu);
    }

    /**
     * Method which is called after one of the items in the context menu has
     * been selected.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every selection is reported as handled by returning true, including IDs matched by no
        // case.
        switch (item.getItemId()) {
            case R.id.browser_menu_back:
                mWebView.goBack();
                break;
            case R.id.browser_menu_forward:
                mWebView.goForward();
                break;
            case R.id.browser_menu_about:
                // Uses the same static handlers as the popup menu so both menus behave alike.
                BrowserMenuArrayAdapter.aboutClick(mWebView);
                break;
            case R.id.browser_menu_settings:
                BrowserMenuArrayAdapter.settingsClick(getActivity());
                break;
            case R.id.browser_menu_quit:
                getActivity().finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onAccept() {
        // Clears the block flag so later finished pages no longer show the rejection dialog.
        mBlockUrl = false;
    }

    @Override
    public void onReject() {
        // Stops the rejected page before the blocked page is loaded, and sets the flag that
        // onPageFinished reads.
        mWebView.stopLoading();
        mBlockUrl = true;

        // The blocked page is served from the WebPageProvider server and goes through loadUrl like
        // any other address.
        String rejectUrl = WebPageProvider.getServer()
                + "/blocked_browser.html";
        loadUrl(mWebView, rejectUrl);
    }

    @Override
    public boolean verifyUrl(String url) {
        /**
         * ^ - start of URL, (https?) - one of the two schemes http or https,
         * .* - any amount of arbitrary characters
         * */
        String patternPrefix = "^(https?)://";
        String patternPostfix = ".*";

        /**
         * convert URL to lower case before matching it against the patterns
         */
        url = url.toLowerCase();

        // Starts as passing, so a skipped or failed service check leaves the URL allowed unless a
        // list rule blocks it.
        boolean verificationPassed = true;

        /* allow access to file:// urls and internal asset file urls.
             *
             * The 'about:blank' and '' tests let the browser's start page
             *    pass.
             */
        if (isAssetFile(url) || URLUtil.isFileUrl(url)
                || url.contains(URL_BLANK) || "".equals(url)) {
            mBlockUrl = false;
            verificationPassed = true;
        }
        /* the child safe start page always passes without verification
             *    by the webshield.
             */
        else if (url.matches(patternPrefix + Pattern.quote(URL_FRAGFINN) + patternPostfix)) {
            mBlockUrl = false;
            verificationPassed = true;

        } else {
            String updateServerRegion = mPreferences.getUpdateServerRegion();
            boolean use3Gpermission = mPreferences.isCachePhishingResponsesEnabled();
            // Child-safety checking requires both toddler mode and the FragFinn option.
            boolean checkChildSafetyForDe = ((mPreferences.isKidsguardToddlerActive())
                    && (mPreferences.isKidsguardBrowserFragFinnEnabled()));

            // The service is skipped only when child safety is off and either the web shield is
            // off or it is WLAN-only while WiFi is not connected; for example child safety off,
            // shield on, WLAN-only and on mobile data gives doNotVerify true.
            boolean doNotVerify = !checkChildSafetyForDe
                    && (!mPreferences.isWebshieldActivated()
                    || (mPreferences.isWebshieldOnlyWlan() && !MyUtil
                    .isConnectedToWiFi(getActivity())));

            if (!doNotVerify) {
                try {
                    // The service reports true for phishing, so the result is inverted to mean
                    // passed.
                    verificationPassed = !SecSrv.checkForPhishing(
                            updateServerRegion, url, use3Gpermission,
                            checkChildSafetyForDe);
                } catch (ServerNotReachableException e) {
                        // On an unreachable server verificationPassed keeps its earlier value,
                        // true, and only a network-error dialog is shown.
                        Log.error(
                                "Exception happened while trying to verify url: " + url + "   " + e.getLocalizedMessage(),
                                FlowName.PHISHING, this.getClass().getName());
                    // getActivity() can be null when the fragment has already been detached
                    if (getActivity() != null) {
                        // Stored so that onPause can dismiss the dialog.
                        serverDialog = ServerDialog.showErrorDialog(getActivity(),
                                R.string.dialog_network_error);
                    } else {
                        Log.error("GetActivity() returned null while verifying.",
                                FlowName.PHISHING, this.getClass().getName());
                    }
                }
            }

            // In whitelist mode a list match sets the result to passing whatever the service said,
            // and no match makes the URL fail.
            if (mBrowserMode == BrowserManageModesFragment.WHITELIST) {
                // only urls of the list pass
                verificationPassed = false;

                for (UrlBean urlBean : mUrlList) {
                    if (doUrlsMatch(url, urlBean.getUrl())) {
                        mBlockUrl = false;
                        verificationPassed = true;
                        break;
                    }
                }
            } else if (mBrowserMode == BrowserManageModesFragment.BLACKLIST) {
                // urls of the list are blocked
                for (UrlBean urlBean : mUrlList) {
                    // In blacklist mode a listed URL fails whatever the service said; an unlisted
                    // one keeps the service result.
                    if (doUrlsMatch(url, urlBean.getUrl())) {
                        verificationPassed = false;
                        break;
                    }
                }
            }
        }

        return verificationPassed;
    }

    /**
     * Checks whether the url points to an asset file served on the local
     * host ('127.0.0.1:port').
     *
     * @param url The url to check for correctness.
     * @return True, if the url points to an asset file stored on the device.
     */
    private boolean isAssetFile(String url) {
        // Returns false while the fragment is detached, since getResources needs an attached
        // activity.
        boolean isAsset = false;

        if (getActivity() != null) {
            Pattern localHost = Pattern.compile("^http://127.0.0.1:(\\d)*/");
            Matcher matcher = localHost.matcher(url);
            if (matcher.find()) {
                String filename = url.substring(matcher.end(0));
                try {
                    List<String> list = Arrays.asList(getResources().getAssets()
                            .list(""));
                    isAsset = list.contains(filename);
                } catch (IOException ex) {
                    Log.error(ex.toString(), this.getClass().getName());
                }
            }
        }

        return isAsset;
    }

    public boolean doUrlsMatch(String enteredUrl, String parentalUrl) {
        boolean match = false;

        // optional scheme, any subdomains, the domain and an optional path
        String patternPrefix = "^(https?://)?([a-zA-Z0-9-]+\\.)*";
        String patternPostfix = "(/.*)?";

        URL url;
        try {
            url = new URL(validateAndCorrectUrl(parentalUrl));

            // strip a leading 'www' label from the host
            String domain = url.getHost().replaceFirst("^www.*?\\.", "");

            if (enteredUrl.matches(patternPrefix + Pattern.quote(domain) + patternPostfix)) {
                match = true;
            }
        } catch (MalformedURLException e) {
            Log.error(e.toString(), this.getClass().getName());
        }

        return match;
    }

    /**
     * The content of the loaded web page is not checked; every page passes.
     *
     * @param documentContent The complete HTML markup.
     * @return Always true.
     */
    @Override
    public boolean verifyDocumentContent(String documentContent) {
        return true;
    }

    /**
     * Prepends the given url with http:// if it does not have an prefix. Or
     * returns the untouched link in any other case.
     *
     * @param url The url to check for correctness.
     * @return The given url with an attached prefix if it had no prefix.
     */
    @Override
    public String validateAndCorrectUrl(String url) {
        String validatedUrl = url;

        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)
                && !URLUtil.isFileUrl(url) && !URL_BLANK.equals(url)) {
            validatedUrl = URL_HTTP_SCHEME + url;
        }

        return validatedUrl;
    }

    /**
     * Display the -rejected- web page dialog.
     *
     * @param context
     * @param blockedUrl the url that has been rejected
     *
     * @return the dialoge which is being displayed. If null the dialoge has not been shown.
     */
    public static DialogFragment showRejectDialog(
            FragmentActivity context, String blockedUrl) {
        // A null activity shows nothing and returns null.
        DialogFragment dialog = null;
        if (context != null) {
            View alertDialog = LayoutInflater.from(context).inflate(
                    R.layout.browser_alert_dialog, null);

            GDDialogFragment.Builder builder = new GDDialogFragment.Builder(
                    context);
            builder.setTitle(R.string.app_name_browser).setPositiveButton(
                    R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).setView(alertDialog);
            dialog = builder.create();

            TextView message = (TextView) alertDialog
                    .findViewById(R.id.browser_alert_dialog_message);
            if (message != null) {
                // The message is skipped if the layout has no message view; otherwise the denial
                // text is followed by the blocked URL in parentheses.
                message.setText(context.getString(R.string.browser_denial_txt) + " (" + blockedUrl + ")");
            }

            // Shown through the support fragment manager under a fixed tag.
            dialog.show(context.getSupportFragmentManager(), "DIALOG_TAG");
        }

        return dialog;
    }

    /**
     * Validates and corrects a web url and than loads it into a WebView.
     *
     * @param webView The WebView to bind the url into.
     * @param url     The url to load.
     */
    public void loadUrl(WebView webView, String url) {
        // Loads made by the fragment go through this correction, so a bare host typed in the
        // address bar is loaded over http.
        url = validateAndCorrectUrl(url);
        webView.loadUrl(url);
    }

}
