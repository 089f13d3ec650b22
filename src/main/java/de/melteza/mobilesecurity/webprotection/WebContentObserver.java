package de.melteza.mobilesecurity.webprotection;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import de.melteza.logging.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches a browser's history provider (below API 23) and hands each newly visited URL to the
 * UrlChecker as "<origin>::<url>". Also keeps the URLs the user chose to open despite a warning.
 */
public class WebContentObserver extends ContentObserver {

    /**
     * URL -> time (ms) until which it is not warned about again.
     */
    private static ConcurrentHashMap<String, Long> phishingExceptions = new ConcurrentHashMap<String, Long>();

    /**
     * Reads the providers off the thread that reports the change.
     */
    private static HandlerThread urlFetcher = null;
    private static Handler urlFetcherHandler = null;

    private final String origin;
    private final Uri uri;
    private final String[] projection;
    private final UrlChecker urlChecker;
    private String lastUrl = null;

    public WebContentObserver(String origin, Uri uri, String[] projection, UrlChecker urlChecker) {
        super(null);
        this.origin = origin;
        this.uri = uri;
        this.projection = projection;
        this.urlChecker = urlChecker;
    }

    public static void initUrlFetcher() {
        quitUrlFetcher();
        urlFetcher = new HandlerThread("UrlFetcher");
    }

    public static void startUrlFetcher() {
        urlFetcher.start();
        urlFetcherHandler = new Handler(urlFetcher.getLooper());
    }

    public static void quitUrlFetcher() {
        if (urlFetcher != null) {
            urlFetcher.quit();
        }
        urlFetcherHandler = null;
    }

    /**
     * @param timeout minutes during which the URL is not warned about again
     */
    public static void addPhishingException(String url, int timeout) {
        phishingExceptions.put(url, System.currentTimeMillis() + timeout * 60000L);
    }

    public static boolean containsPhishingException(String url) {
        Long until = phishingExceptions.get(url);
        if (until != null) {
            if (System.currentTimeMillis() < until) {
                return true;
            }
            phishingExceptions.remove(url);
        }
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri changedUri) {
        Handler handler = urlFetcherHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fetchLatestUrl();
                }
            });
        }
    }

    /**
     * Reads the most recently visited URL and passes it on if it is new.
     */
    private void fetchLatestUrl() {
        Cursor cursor = null;
        try {
            cursor = urlChecker.getContext().getContentResolver().query(uri, projection, null, null, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String url = cursor.getString(cursor.getColumnIndex("url"));
                if (url != null && !url.equals(lastUrl)) {
                    lastUrl = url;
                    Log.debug(origin + " history: adding " + url, getClass().getName());
                    urlChecker.addUrlToCheck(origin + "::" + url);
                    urlChecker.interrupt();
                }
            }
        } catch (Exception e) {
            // the browser may not be installed or may refuse access
            Log.debug("Reading " + uri + " failed: " + e.getMessage(), getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
