/*
 * Runs one background worker that drains a queue of "<browser>::<url>" entries, for example those
 * fed by WebContentObserver, and checks each through SecSrv.checkForPhishing. Entries are
 * processed only after start. If interrupt follows addUrlToCheck, the worker wakes from its idle
 * sleep at once; otherwise a queued entry can wait up to a minute. recentlyCheckedUrl is static,
 * so it is shared by every instance. A phishing result writes a log entry and then either updates
 * the running ProtectBrowser or starts it.
 */
package de.melteza.mobilesecurity.webprotection;

import android.content.Context;
import android.content.Intent;

import de.melteza.libjantiphishing.SecSrv;
import de.melteza.libjantiphishing.ServerNotReachableException;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.activities.antiphishing.ProtectBrowser;
import de.melteza.mobilesecurity.activities.antiphishing.WebPageProvider;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Checks the addresses that other browsers open against the URL-check server and shows
 * ProtectBrowser for a phishing page. Entries are "<browser>::<url>"; interrupt() wakes the worker.
 */
public class UrlChecker {

    private static final long IDLE_SLEEP_MILLIS = 60 * 1000;

    /**
     * The last URL checked. It is not checked again until it changes or ProtectBrowser resets it.
     */
    private static volatile String recentlyCheckedUrl = "";

    private final Context context;
    private final ConcurrentLinkedQueue<String> urlsToCheck = new ConcurrentLinkedQueue<String>();
    /**
     * Volatile because stop sets it on the caller's thread while the worker reads it in its loop.
     */
    private volatile boolean running = false;
    private Thread worker;

    public UrlChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return context;
    }

    public static void setRecentlyCheckedUrl(String url) {
        recentlyCheckedUrl = url;
    }

    public void addUrlToCheck(String browserAndUrl) {
        urlsToCheck.add(browserAndUrl);
    }

    /**
     * Creates and starts a new worker thread. After stop, the worker ends once its current check
     * or sleep returns.
     */
    public synchronized void start() {
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    String browserAndUrl = urlsToCheck.poll();
                    if (browserAndUrl == null) {
                        try {
                            // Polls with a long sleep instead of blocking on the queue.
                            // Interrupting cuts the sleep short, so a new entry is picked up right
                            // away.
                            Thread.sleep(IDLE_SLEEP_MILLIS);
                        } catch (InterruptedException e) {
                            // woken up for new addresses or to stop
                        }
                    } else {
                        check(browserAndUrl);
                    }
                }
                Log.debug("UrlChecker stopped", UrlChecker.class.getName());
            }
        }, "UrlChecker");
        worker.start();
    }

    public synchronized void interrupt() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    public synchronized void stop() {
        running = false;
        interrupt();
    }

    private void check(String browserAndUrl) {
        // Everything after the first "::" is the URL. For example, "Chrome::example.com/a" gives
        // "example.com/a". Without "::", indexOf gives -1 and the substring starts at index 1.
        String url = browserAndUrl.substring(browserAndUrl.indexOf("::") + 2);

        // Skips the page just checked, pages of the app's own web page server, and URLs the user
        // chose to open despite a warning while that exception lasts.
        if (url.equals(recentlyCheckedUrl) || url.startsWith(WebPageProvider.getServer())
                || WebContentObserver.containsPhishingException(url)) {
            return;
        }

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        // Preferences are read for each check, so switching protection off, or to Wi-Fi only,
        // takes effect from the next queued entry.
        if (!prefs.isWebshieldActivated()
                || (prefs.isWebshieldOnlyWlan() && !MyUtil.isConnectedToWiFi(context))) {
            return;
        }

        // Set before the network call, so duplicates queued in the meantime are skipped. It is
        // reset if the server cannot be reached.
        recentlyCheckedUrl = url;

        boolean phishing;
        try {
            phishing = SecSrv.checkForPhishing(prefs.getUpdateServerRegion(), url,
                    prefs.isCachePhishingResponsesEnabled(), false);
        } catch (ServerNotReachableException e) {
            Log.error("Checking url " + url + " failed: " + e.getMessage(), FlowName.PHISHING,
                    UrlChecker.class.getName());
            // checked again the next time it is opened
            recentlyCheckedUrl = "";
            return;
        }

        if (phishing) {
            Log.debug("Phishing page detected in " + browserAndUrl, FlowName.PHISHING, UrlChecker.class.getName());
            WatcherService.insertLogEntry(context, LogEntry.ENTRY_PHISHING_SITE_DETECTED, url, true, 0);

            // An active ProtectBrowser only gets the new page. Otherwise the activity is started
            // with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from an
            // application context.
            if (ProtectBrowser.isActive) {
                ProtectBrowser.updatePhishingPageNOrigin(browserAndUrl);
            } else {
                Intent intent = new Intent(context, ProtectBrowser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("phishingPageNOrigin", browserAndUrl);
                context.startActivity(intent);
            }
        }
    }
}
