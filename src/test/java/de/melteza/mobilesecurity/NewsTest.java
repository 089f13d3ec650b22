/*
 * Tests the news path two ways: through the update alarm, whose receiver starts UpdateService,
 * ending in an inbox-style notification line; and by driving CheckNewsTask directly, then reading
 * the stored latest news id and the log. Each test starts a NewsServer built from the app's
 * news_system string and stops it in a finally block, so it never outlives the test. The direct
 * checks show that an ended news or one with an id below the latest shown is skipped, that a
 * running news is shown once across repeated checks, and that one with no end date is shown.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import de.melteza.mobilesecurity.activities.news.CheckNewsTask;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.updateserver.UpdateService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.NewsServer;

/** News: the periodic update pass fetches the news and tells the user of new ones, each once while it runs. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void theUpdatePassFetchesNewNewsAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        // The EULA is accepted before the pass runs; it is part of the device state the pass is
        // tested against.
        preferences.setEulaAccepted(true);
        // The device is on Wi-Fi: updates run only there by default.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed connectivity service reports a connected Wi-Fi network as the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewsServer news = new NewsServer(app.getString(R.string.news_system));
        // Id 7 with an end 86400000 ms (one day) ahead, so the news is running when fetched.
        news.add(7, "Stand-in news", "A message from the news stand-in.", new Date(System.currentTimeMillis() + 86400000L));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's notification lists its messages, the news among them by their count.
        String newNews = app.getString(R.string.notification_new_unread_one);
        List<String> lines = new ArrayList<>();
        try {
            // The update alarm goes off; its receiver starts the update service, run here as the
            // system would.
            app.sendBroadcast(new Intent(app, UpdateAlarmReceiver.class));
            // Idling the main looper delivers the broadcast to the receiver; the service start it
            // makes is only recorded by the shadow, so the test pulls it and runs it itself.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
            // startCommand(0, 1) passes no flags and start id 1, as a first start from the system.
            Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
            // String.valueOf(lines) joins all lines as "[a, b, ...]", so one contains call
            // searches them all; the loop stops once the text shows up or after 100 rounds of 100
            // ms, that is 10 s.
            for (int i = 0; i < 100 && !String.valueOf(lines).contains(newNews); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                // Lines are rebuilt each round from the notifications posted so far, so old rounds
                // leave nothing behind.
                lines.clear();
                for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                    // Notifications without a line array give null, which the loop condition below
                    // skips.
                    CharSequence[] text = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    for (int line = 0; text != null && line < text.length; line++) {
                        lines.add(String.valueOf(text[line]));
                    }
                }
            }
        } finally {
            // Stopping here runs even when an assertion or the wait above throws.
            news.stop();
        }

        // The stored latest id proves news 7 was taken, apart from the notification.
        assertEquals(7, preferences.getLatestNewsId());
        assertTrue(lines.toString(), String.valueOf(lines).contains(newNews));
    }

    @Test
    public void aNewsIsShownOnceWhileItRunsAndNotIfOlderThanTheLatestShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(app);
        long day = 86400000L;
        NewsServer news = new NewsServer(app.getString(R.string.news_system));
        try {
            // News 3 runs until tomorrow, news 4 ended yesterday: although 4 is the higher id, the
            // first check must leave the latest id at 3.
            news.add(3, "Running", "Runs until tomorrow.", new Date(System.currentTimeMillis() + day));
            news.add(4, "Ended", "Ended yesterday.", new Date(System.currentTimeMillis() - day));
            checkNews(app);
            assertEquals(3, preferences.getLatestNewsId());

            // The next check finds the news shown before and one older than it.
            news.add(2, "Older", "Runs until tomorrow.", new Date(System.currentTimeMillis() + day));
            // This second check sees news 3 again as well; the count below proves it was not shown
            // twice.
            checkNews(app);
        } finally {
            news.stop();
        }

        // A news shown is logged with its title on the first line.
        List<String> shown = new ArrayList<>();
        ArrayList<LogEntry> log = new ArrayList<>();
        // Fills log with the entries stored for the current profile.
        Reports.fillArrayListWithLogs(app, preferences.getProfile(), log);
        for (LogEntry entry : log) {
            // Only entries with message id 29 are counted; the title is the text before the first
            // newline of their extra.
            if (entry.getMessageId() == 29) {
                shown.add(entry.getMessageExtra().split("\n")[0]);
            }
        }
        // Exactly one "Running" across both checks, and none of the ended or older news.
        assertEquals(1, Collections.frequency(shown, "Running"));
        assertFalse(shown.contains("Ended") || shown.contains("Older"));
    }

    @Test
    public void aNewsWithoutAnEndIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsServer news = new NewsServer(app.getString(R.string.news_system));
        try {
            // A null end date stands for a news that never ends.
            news.add(5, "Lasting", "Runs with no end.", null);
            checkNews(app);
        } finally {
            news.stop();
        }

        // A fresh preferences object reads the id as stored, not any state held by the earlier
        // one.
        assertEquals(5, new MobileSecurityPreferences(app).getLatestNewsId());
    }

    /** Checks for news as the update pass does. */
    private static void checkNews(Application app) {
        // The task is driven on this thread with its two steps called in this order on one
        // instance, without the alarm or the update service.
        CheckNewsTask check = new CheckNewsTask(app);
        check.fetchAndParseData();
        check.pushNewsToUI();
    }
}
