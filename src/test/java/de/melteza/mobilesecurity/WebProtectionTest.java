package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.antiphishing.ProtectBrowser;
import de.melteza.mobilesecurity.activities.antiphishing.WebPageProvider;
import de.melteza.mobilesecurity.activities.browser.BrowserActivity;
import de.melteza.mobilesecurity.activities.browser.BrowserDatabase;
import de.melteza.mobilesecurity.activities.browser.BrowserUrlListActivity;
import de.melteza.mobilesecurity.activities.browser.BrowserUrlListFragment;
import de.melteza.mobilesecurity.activities.browser.UrlBean;
import de.melteza.mobilesecurity.activities.kidsguard.BrowserManageModesFragment;
import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;

import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.UrlCheckServer;

/** Web protection: URLs are checked against the URL-check server (here its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class WebProtectionTest {

    private static final String PHISHING_URL = "http://phishing.melteza-test.example/login";
    private static final String CLEAN_URL = "http://clean.melteza-test.example/";
    private static final String KIDS_BLOCKED_URL = "http://blocked.melteza-test.example/games";
    /** Not asked about in the other tests, so no answer for it is in the check's cache. */
    private static final String UNCHECKED_URL = "http://unchecked.melteza-test.example/";
    private static final String MALWARE_URL = "http://malware.melteza-test.example/";
    private static final String SCAM_URL = "http://scam.melteza-test.example/";
    private static final String WHITELISTED_URL = "http://whitelisted.melteza-test.example/";
    private static final String CLASSIFIED_URL = "http://classified.melteza-test.example/";
    private static final String CHILD_SAFE_URL = "http://childsafe.melteza-test.example/";
    /** The answer flags of the URL-check server, as SecSrv's ServerResponse reads them. */
    private static final int MALWARE = 1 << 2, PHISHING = 1 << 3, CLASSIFIED = 1 << 4, WHITELISTED = 1 << 5,
            SCAM = 1 << 7, CHILDSAFE = 1 << 15;

    private Application app;
    private UrlCheckServer urlCheck;
    private ServiceController<WatcherService> watcher;

    @Before
    public void startTheUrlCheckServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        urlCheck = new UrlCheckServer(Map.of(PHISHING_URL, PHISHING, MALWARE_URL, MALWARE, SCAM_URL, SCAM,
                WHITELISTED_URL, PHISHING | WHITELISTED, CLASSIFIED_URL, CLASSIFIED, CHILD_SAFE_URL, CHILDSAFE));
        urlCheck.use();
    }

    @After
    public void stopTheUrlCheckServer() {
        if (watcher != null) {
            WatcherService.stopTaskWatchDog();
            watcher.destroy();
        }
        if (urlCheck != null) {
            urlCheck.stop();
        }
    }

    @Test
    public void theSecureBrowserBlocksAPhishingUrl() {
        WebView page = browse(PHISHING_URL);

        assertEquals(WebPageProvider.getServer() + "/blocked_browser.html", shadowOf(page).getLastLoadedUrl());
        TextView denial = ShadowDialog.getLatestDialog().findViewById(R.id.browser_alert_dialog_message);
        assertEquals(app.getString(R.string.browser_denial_txt) + " (" + PHISHING_URL + ")", denial.getText().toString());
    }

    @Test
    public void aLinkSentToTheSecureBrowserIsCheckedThere() {
        // Another app opens a link; the system offers the secure browser for it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(PHISHING_URL)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("no app takes the link", handler);
        assertEquals(BrowserActivity.class.getName(), handler.activityInfo.name);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                link.setClassName(app, handler.activityInfo.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = browser.findViewById(R.id.webContentView);
        assertEquals(PHISHING_URL, shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing; a device's tells the page client the link's page has started.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        shadowOf(page).getWebViewClient().onPageStarted(page, PHISHING_URL, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertBlocked(page);
    }

    @Test
    public void theSecureBrowserIsItsOwnEntryInTheAppListUntilItsSettingHidesIt() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals("Secure Browser", browserEntry(launcher).loadLabel(app.getPackageManager()).toString());

        // Settings: the user unticks "Secure browser".
        Preferences settings = Robolectric.setupActivity(Preferences.class);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if ("BROWSER_ENABLED".equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }

        assertNull(browserEntry(launcher));
    }

    private ResolveInfo browserEntry(Intent launcher) {
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(BrowserActivity.class.getName())) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void theSecureBrowserLoadsACleanUrl() {
        WebView page = browse(CLEAN_URL);

        assertEquals(CLEAN_URL, shadowOf(page).getLastLoadedUrl());
        // Neither the denial nor the network error of a failed check.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPhishingPageInAnotherBrowserShowsTheWarning() throws Exception {
        // The user accepted the licence agreement; after a reboot the app starts its watcher.
        new MobileSecurityPreferences(app).setEulaAccepted(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (WatcherService.class.getName().equals(next.getComponent().getClassName())) {
                start = next;
            }
        }
        // Robolectric only records that start, so the service is created from the recorded intent.
        watcher = Robolectric.buildService(WatcherService.class, start).create().startCommand(0, 1);
        // The system binds the accessibility service; Chrome's address bar then shows the page.
        GdAccessibilityService accessibility = Robolectric.setupService(GdAccessibilityService.class);
        AccessibilityNodeInfo addressBar = AccessibilityNodeInfo.obtain();
        addressBar.setViewIdResourceName("com.android.chrome:id/url_bar");
        addressBar.setText(PHISHING_URL.substring("http://".length()));
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(addressBar);

        accessibility.onAccessibilityEvent(event);

        Intent warning = null;
        for (int i = 0; i < 100 && warning == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (ProtectBrowser.class.getName().equals(next.getComponent().getClassName())) {
                    warning = next;
                }
            }
        }
        assertNotNull("no warning was started", warning);
        assertEquals("Chrome::" + PHISHING_URL, warning.getStringExtra("phishingPageNOrigin"));
        Robolectric.buildActivity(ProtectBrowser.class, warning).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.webprotection_dialog_text),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void blockingThePhishingPageSendsTheBrowserAwayOnce() {
        // The warning the watcher starts for a page in Chrome; the user taps "block".
        Intent warning = new Intent(app, ProtectBrowser.class).putExtra("phishingPageNOrigin", "Chrome::" + PHISHING_URL);
        ActivityController<ProtectBrowser> screen = Robolectric.buildActivity(ProtectBrowser.class, warning).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Chrome comes to the front.
        screen.pause();

        int forwards = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ((WebPageProvider.getServer() + "/forward.html").equals(next.getDataString())) {
                forwards++;
            }
        }
        assertEquals(1, forwards);
    }

    @Test
    public void theSecureBrowserRefusesAUrlOnTheKidsGuardBlockList() {
        // The parent chose the own block list and added the site, as BrowserUrlListFragment saves it.
        new MobileSecurityPreferences(app).setKidsguardBrowserMode(BrowserManageModesFragment.BLACKLIST);
        addToKidsGuardList(8, "blocked.melteza-test.example"); // the block list (4 is the allow list)

        assertEquals(CLEAN_URL, shadowOf(browse(CLEAN_URL)).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // The URL-check server finds nothing wrong with it; the kids guard's list refuses it.
        WebView page = browse(KIDS_BLOCKED_URL);
        assertEquals(WebPageProvider.getServer() + "/blocked_browser.html", shadowOf(page).getLastLoadedUrl());
        TextView denial = ShadowDialog.getLatestDialog().findViewById(R.id.browser_alert_dialog_message);
        assertEquals(app.getString(R.string.browser_denial_txt) + " (" + KIDS_BLOCKED_URL + ")", denial.getText().toString());
    }

    @Test
    public void withTheUrlCheckServerUnreachableThePageLoadsUnderANetworkError() {
        urlCheck.stop();
        urlCheck = null;

        WebView page = browse(UNCHECKED_URL);

        // A failed check does not block: the page stays loaded and the error is only shown.
        assertEquals(UNCHECKED_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals(MyUtil.getStringAppNameReplaced(app, R.string.dialog_network_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void malwareAndScamBlockButNotAWhitelistedPageAndForAToddlerOnlyChildSafePagesLoad() {
        assertBlocked(browse(MALWARE_URL));
        assertBlocked(browse(SCAM_URL));
        // The server flags this page as phishing and also whitelists it; the whitelist wins.
        assertEquals(WHITELISTED_URL, shadowOf(browse(WHITELISTED_URL)).getLastLoadedUrl());
        assertEquals(CLASSIFIED_URL, shadowOf(browse(CLASSIFIED_URL)).getLastLoadedUrl());

        // Toddler mode asks only whether a page is child-safe, even with web protection off.
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        prefs.setWebshieldActivated(false);
        prefs.setKidsguardToddlerActive(true);
        assertEquals(CHILD_SAFE_URL, shadowOf(browse(CHILD_SAFE_URL)).getLastLoadedUrl());
        assertBlocked(browse("http://grown-ups.melteza-test.example/"));
    }

    @Test
    public void theKidsGuardAllowListLetsThroughItsDomainWithAnySubdomainOrPathAndNothingElse() {
        // The parent chose the own allow list (BrowserManageModesFragment) and added the site.
        new MobileSecurityPreferences(app).setKidsguardBrowserMode(BrowserManageModesFragment.WHITELIST);
        addToKidsGuardList(4, "www.kids.melteza-test.example");

        for (String allowed : new String[]{"http://kids.melteza-test.example/games?id=1", "https://www.kids.melteza-test.example/",
                "http://school.kids.melteza-test.example/"}) {
            assertEquals(allowed, shadowOf(browse(allowed)).getLastLoadedUrl());
        }
        assertBlocked(browse("http://notkids.melteza-test.example/"));
        assertBlocked(browse("http://kids.melteza-test.example.other.example/"));
    }

    /**
     * The block list's screen: a row selected for removal is kept over a pause (a call, another
     * app), and the add dialog saves its site after a rotation.
     */
    @Test
    public void theBlockListKeepsASelectedRowOverAPauseAndItsAddDialogSavesAfterARotation() throws Exception {
        addToKidsGuardList(8, "blocked.melteza-test.example");
        ActivityController<BrowserUrlListActivity> screen = Robolectric.buildActivity(BrowserUrlListActivity.class,
                new Intent(app, BrowserUrlListActivity.class).putExtra(BrowserUrlListFragment.LIST_TO_LOAD, 8)).setup();
        ListView list = screen.get().findViewById(android.R.id.list);
        PrivacyTest.await(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        screen.pause().resume();
        assertEquals(1, blockListRows());

        CallFilterTest.tapMenu(screen.get(), app.getString(R.string.applock_selection_add_action));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog add = (AlertDialog) ((DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        ((EditText) add.findViewById(R.id.browser_edit_url_name)).setText("Games");
        ((EditText) add.findViewById(R.id.browser_edit_url_url)).setText("games.melteza-test.example");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, blockListRows());
    }

    private int blockListRows() {
        BrowserDatabase list = new BrowserDatabase(app);
        try (Cursor rows = list.fillCursorWithUrls(8)) {
            return rows.getCount();
        } finally {
            list.close();
        }
    }

    /** Adds the site to the kids guard's allow (4) or block (8) list, as BrowserUrlListFragment saves it. */
    private void addToKidsGuardList(int type, String url) {
        UrlBean entry = new UrlBean();
        entry.setUrl(url);
        entry.setTitle("Site");
        entry.setType(type);
        entry.setDate(new Date());
        BrowserDatabase list = new BrowserDatabase(app);
        list.addUrlToDB(entry);
        list.close();
    }

    private static void assertBlocked(WebView page) {
        assertEquals(WebPageProvider.getServer() + "/blocked_browser.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Opens the secure browser, types the URL into its address bar and presses Enter. */
    private WebView browse(String url) {
        BrowserActivity browser = Robolectric.setupActivity(BrowserActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = browser.findViewById(R.id.webContentView);
        // Robolectric's WebView loads nothing; this makes it call the page client as a loaded page
        // does, which starts the browser's URL check.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // The check (an AsyncTask) runs at once on this thread, so it is done when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditText addressBar = browser.findViewById(R.id.stickyAddressBar);
        addressBar.setText(url);
        addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
