/*
 * Keeps one status-bar notification that reflects a list of pending device issues, and opens the
 * matching dialog or screen when the user acts on one. Callers register issues through the
 * addCustomNotification overloads: each stores a NotificationEntry in a static map keyed by issue
 * id, shared by all instances, and writes a matching report log entry. show then picks the entry
 * with the lowest id, builds the notification (one inbox line per entry) and posts it under
 * PERSISTENT_NOTIFICATION_ID. update cancels and reposts it, and hide cancels it. The id that show
 * picks travels as an intent extra to the click target and can be handed to
 * processCustomNotification to open the dialog for that issue.
 */
package de.melteza.mobilesecurity.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.MalwareToRemoveList;
import de.melteza.mobilesecurity.receiver.PermissionSystemConfigActivity;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.scan.MalwareInfectionList;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.um.response.ServerStatusListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances share the static issue map, the cached colours and the last built notification. Each
 * instance keeps its own weak context, notification manager and click class.
 */
public class TaskIcon {
    /**
     * One fixed id is used for every notify and cancel, so each post replaces the previous
     * notification. The same number, as text, is also the group key.
     */
    public static final int PERSISTENT_NOTIFICATION_ID = 416891;
    /**
     * These ids also set priority, because show displays the entry with the lowest id. For
     * example, 15 (missing permission) wins over 16 (web protection), whatever order they were
     * added in.
     */
    public static final int CUSTOM_NOTIFICATION_UNDEFINED = 0;
    public static final int CUSTOM_NOTIFICATION_INFECTED_MALWARE = 1;
    public static final int CUSTOM_NOTIFICATION_INFECTED_PUP = 2;
    public static final int CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE = 3;
    public static final int CUSTOM_NOTIFICATION_NEWS = 4;
    public static final int CUSTOM_NOTIFICATION_SIGS_OUTDATED = 5;
    public static final int CUSTOM_NOTIFICATION_SCAN_OUTDATED = 6;
    public static final int CUSTOM_NOTIFICATION_PRIVACY = 7;
    public static final int CUSTOM_NOTIFICATION_SIM_CHANGED = 8;
    public static final int CUSTOM_NOTIFICATION_ARP_POISONING_DETECTED = 9;
    public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_STARTED = 10;
    public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_CANCELED = 11;
    public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_ERROR = 12;
    public static final int CUSTOM_NOTIFICATION_SUBSCRIPTION_NETWORK_ERROR = 13;
    public static final int CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED = 14;
    public static final int CUSTOM_NOTIFICATION_WEB_PROTECTION_DEACTIVATED = 16;
    public static final int CUSTOM_NOTIFICATION_MISSING_PERMISSION = 15;

    /**
     * Passed as notificationTextId, this value makes NotificationEntry.getNotificationText build
     * the unread-news text at display time from the current preference count. No fixed string
     * resource is used.
     */
    public static final int NOTIFICATION_TEXT_NEWS_COUNT = -1;

    /**
     * Intent extra key that carries the id of the entry show picked, set on the Main click intent.
     */
    public static final String EXTRA_PERSISTENT_NOTIFICATION = "NOTIFICATION";

    /**
     * Marker texts put into a sample notification so that extractColorsFromViewGroup can find the
     * system's title and text views by their content.
     */
    private static final String COLOUR_SEARCH_TITLE_TIP = "TITLE_SAMPLE";
    private static final String COLOUR_SEARCH_TEXT_TIP = "TEXT_SAMPLE";

    public static final int DEVICE_INFECTED_STATE_MALWARE = 1;
    public static final int DEVICE_INFECTED_STATE_PUP = 2;
    public static final int DEVICE_INFECTED_STATE_NONE = 0;

    /**
     * Last notification built by a successful show. It is null until then, and static, so every
     * instance returns the same object from getPersistentNotification.
     */
    private static Notification m_persistend_notification;

    /**
     * At most one entry per id. A later add with an existing id is ignored, except for
     * CUSTOM_NOTIFICATION_MISSING_PERMISSION, which replaces the entry.
     */
    private static Map<Integer, NotificationEntry> customNotificationMap = new ConcurrentHashMap<Integer, NotificationEntry>();
    /**
     * Set by show to the id of the chosen entry, and left at 0 when the map is empty. It is then
     * put on the click intent and decides whether the permission screen is the click target.
     */
    private static int currentCustomNotificationId = 0;
    /**
     * Both colours stay null until extractColorsForCustomNotification first runs, and are non-null
     * from then on.
     */
    private static Integer custom_notification_text_color = null;
    private static Integer custom_notification_title_color = null;

    private NotificationManager manager;
    /**
     * A weak reference lets the context be garbage-collected. Code that needs it checks get()
     * first.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Resolved lazily and cached by getOnClickClass.
     */
    private Class<?> s_onClickClass = null;
    private BasePreferences mPreferences = null;

    /**
     * This inner class is a holder of data for the status bar notification
     */
    public class NotificationEntry {
        /**
         * Only one text source is used: notificationText when the String constructor set it,
         * otherwise notificationTextId.
         */
        private int id;
        private int notificationTextId;
        private String notificationText = null;
        private int iconResourceId;
        private int tickerIconResourceId;

        /**
         * notificationTextId may be a string resource id or NOTIFICATION_TEXT_NEWS_COUNT.
         * notificationText stays null here, so getNotificationText resolves the id each time it is
         * called.
         */
        public NotificationEntry(int id, int notificationTextId, int iconResourceId,
                int tickerIconResourceId) {
            this.id = id;
            this.notificationTextId = notificationTextId;
            this.iconResourceId = iconResourceId;
            this.tickerIconResourceId = tickerIconResourceId;
        }

        public NotificationEntry(int id, String notificationText, int iconResourceId,
                int tickerIconResourceId) {
            this.id = id;
            this.notificationText = notificationText;
            this.iconResourceId = iconResourceId;
            this.tickerIconResourceId = tickerIconResourceId;
        }

        public int getNotificationId() {
            return this.id;
        }

        /**
         * Tries literal text first, then the news sentinel, then the resource lookup. It returns
         * "" if none applies or the context is gone. Example: sentinel with 3 unread gives the
         * persistent text, then " - ", then the multiple-unread string with %d replaced by 3.
         */
        public String getNotificationText() {
            String notificationText = "";
            if (this.notificationText != null) {
                notificationText = this.notificationText;
            } else if (this.notificationTextId == NOTIFICATION_TEXT_NEWS_COUNT) {
                // Being a non-static inner class, the entry reads the enclosing TaskIcon's
                // preferences, so the count is current at each call.
                notificationText = getUnreadNewsTickerText(mPreferences.getNewsUnread());
            } else if (contextWeakReference != null && contextWeakReference.get() != null) {
                notificationText = contextWeakReference.get().getString(this.notificationTextId);
            }
            return notificationText;
        }

        public int getIconResouceId() {
            return this.iconResourceId;
        }

        public int getTickerIconResouceId() {
            return this.tickerIconResourceId;
        }

    }

    /**
     * The context is held weakly, but BasePreferences is built from it straight away.
     */
    public TaskIcon(Context ctx) {
        this.contextWeakReference = new WeakReference<Context>(ctx);
        this.mPreferences = new BasePreferences(ctx);
    }

    public static Notification getPersistentNotification() {
        return m_persistend_notification;
    }

    /**
     * A non-empty logText becomes the report's extra text. Otherwise the notification string is
     * looked up, but only for a non-negative id, so the news sentinel -1 leaves the extra as "".
     */
    public synchronized boolean addCustomNotification(int id, int notificationTextId, int iconResourceId, int tickerIconResourceId, String logText) {
        String messageExtra = "";
        if (!"".equals(logText)) {
            messageExtra = logText;
        } else if (notificationTextId >= 0 && contextWeakReference != null && contextWeakReference.get() != null) {
            messageExtra = contextWeakReference.get().getString(notificationTextId);
        }
        return addCustomNotification(id, new NotificationEntry(id, notificationTextId, iconResourceId, tickerIconResourceId), messageExtra);
    }

    /**
     * The log string id takes precedence over the notification string id. A negative id in either
     * slot skips that lookup, and if both are skipped the extra stays "".
     */
    public synchronized boolean addCustomNotification(int id, int notificationTextId, int iconResourceId, int tickerIconResourceId, int logTextId) {
        String messageExtra = "";
        if (logTextId >= 0 && contextWeakReference != null && contextWeakReference.get() != null) {
            messageExtra = contextWeakReference.get().getString(logTextId);
        } else if (notificationTextId >= 0 && contextWeakReference != null && contextWeakReference.get() != null) {
            messageExtra = contextWeakReference.get().getString(notificationTextId);
        }
        return addCustomNotification(id, new NotificationEntry(id, notificationTextId, iconResourceId, tickerIconResourceId), messageExtra);
    }

    /**
     * The literal text serves both as the text shown in the notification and as the report's extra
     * text.
     */
    public synchronized boolean addCustomNotification(int id, String notificationText, int iconResourceId, int tickerIconResourceId) {
        return addCustomNotification(id, new NotificationEntry(id, notificationText, iconResourceId, tickerIconResourceId), notificationText);
    }

    /**
     * Nothing is stored until the EULA is accepted. Returns true when the entry was put in the
     * map, even if writing the report then fails. Returns false for a duplicate id or an
     * unaccepted EULA.
     */
    private boolean addCustomNotification(int id, NotificationEntry notificationEntry, String messageExtra) {
        boolean result = false;
        if (mPreferences.isEulaAccepted()) {
            // CUSTOM_NOTIFICATION_MISSING_PERMISSION can be inserted multiple times for updated permissions!
            if ((!customNotificationMap.containsKey(id)) || id == CUSTOM_NOTIFICATION_MISSING_PERMISSION) {
                // The entry goes into the map before any database work, so a failure below does
                // not undo it.
                customNotificationMap.put(id, notificationEntry);
                DatabaseHelper databaseHelper = null;
                LogEntry entry = new LogEntry();
                try {
                    if (contextWeakReference != null && contextWeakReference.get() != null) {
                        // A helper is obtained only while the context is alive. The finally block
                        // closes it only if it was obtained.
                        databaseHelper = DatabaseHelper.getInstance(contextWeakReference.get());
                    }
                    // Maps the issue id to a report message id and marks most issues as warnings.
                    // CUSTOM_NOTIFICATION_PRIVACY keeps the entry's defaults, and ids without a
                    // case, such as 9, get ENTRY_MSG_UNDEFINED.
                    switch (id) {
                        case CUSTOM_NOTIFICATION_INFECTED_MALWARE:
                        case CUSTOM_NOTIFICATION_INFECTED_PUP:
                            entry.setMessageID(LogEntry.ENTRY_MSG_FILESCAN_INFECTED);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
                        case CUSTOM_NOTIFICATION_NEWS:
                            entry.setMessageID(LogEntry.ENTRY_MSG_NEWS_AVAILABLE);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_SIGS_OUTDATED:
                            entry.setMessageID(LogEntry.ENTRY_MSG_SIGS_OUTDATED);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_SCAN_OUTDATED:
                            entry.setMessageID(LogEntry.ENTRY_MSG_SCAN_OUTDATED);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_PRIVACY:
                            break;
                        case CUSTOM_NOTIFICATION_SIM_CHANGED:
                            entry.setMessageID(LogEntry.ENTRY_MSG_SIM_CHANGED);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_SUBSCRIPTION_STARTED:
                            entry.setMessageID(LogEntry.ENTRY_SUBSCRIPTION_STARTED);
                            break;
                        case CUSTOM_NOTIFICATION_SUBSCRIPTION_CANCELED:
                            entry.setMessageID(LogEntry.ENTRY_SUBSCRIPTION_CANCELED);
                            break;
                        case CUSTOM_NOTIFICATION_SUBSCRIPTION_ERROR:
                            entry.setMessageID(LogEntry.ENTRY_SUBSCRIPTION_ERROR);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_SUBSCRIPTION_NETWORK_ERROR:
                            entry.setMessageID(LogEntry.ENTRY_SUBSCRIPTION_NETWORK_ERROR);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED:
                            entry.setMessageID(LogEntry.ENTRY_APPLOCK_DEACTIVATED);
                            break;
                        case CUSTOM_NOTIFICATION_MISSING_PERMISSION:
                            entry.setMessageID(LogEntry.ENTRY_APP_MISSING_PERMISSION);
                            entry.setWarning();
                            break;
                        case CUSTOM_NOTIFICATION_WEB_PROTECTION_DEACTIVATED:
                            entry.setMessageID(LogEntry.ENTRY_APP_CHECKER_DEACTIVATED_WEB_PROTECTION);
                            break;
                        default:
                            entry.setMessageID(LogEntry.ENTRY_MSG_UNDEFINED);
                    }
                    // The extra text computed by the public overload is stored with the report.
                    entry.setMessageExtra(messageExtra);

                    // news, SIM change, undefined and web protection entries are not written to the log
                    if (id != CUSTOM_NOTIFICATION_NEWS && entry.getMessageId() != 21 &&
                            entry.getMessageId() != 0 &&
                            entry.getMessageId() != 50 &&
                            entry.getMessageId() != 51 &&
                            contextWeakReference != null && contextWeakReference.get() != null) {
                        Reports.insertOrReplace(contextWeakReference.get(), entry);
                    } else if (entry.getMessageId() == 50 && contextWeakReference != null && contextWeakReference.get() != null) {
                        Reports.deleteLogEntryByMsgId(contextWeakReference.get(), entry.getMessageId());
                        if (entry.getMessageExtra().length() != contextWeakReference.get().getString(R.string.missing_permission_dialog_header).length() && contextWeakReference != null && contextWeakReference.get() != null) {
                            Reports.insertOrReplace(contextWeakReference.get(), entry);
                        }
                    }

                } catch (Exception e) {
                    de.melteza.logging.Log.error("Inserting log entry for " + entry.getMessageId() + " failed", this.getClass()
                            .getName());
                } finally {
                    if (databaseHelper != null) { DatabaseHelper.close("addCustomNotification"); }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Only the map changes. The visible notification stays as it is until show or update runs
     * again.
     */
    public synchronized void removeCustomNotification(int id) {
        if (customNotificationMap.containsKey(id)) {
            customNotificationMap.remove(id);
        }
    }

    public synchronized boolean hasCustomNotification(int id) {
        return customNotificationMap.containsKey(id);
    }

    public synchronized int getCustomNotificationCount() {
        return customNotificationMap.size();
    }

    /**
     * Empties the map and, only if something was removed, reposts with an empty ticker. That shows
     * the default text, or cancels the notification in "ifAction" mode.
     */
    public synchronized void removeAllCustomNotifications() {
        if (customNotificationMap.size() > 0) {
            customNotificationMap.clear();
            show("");
        }
    }

    /**
     * Looks up Main by name once and caches it. It stays null only if the lookup fails, and in
     * that case show returns false.
     */
    private synchronized Class<?> getOnClickClass() {
        if (this.s_onClickClass == null) {
            String className = Main.class.getName();
            try {
                this.s_onClickClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                de.melteza.logging.Log.error(e.toString(), this.getClass().getName());
            }
        }
        return this.s_onClickClass;
    }

    /**
     * Cancels first, then posts again. Only the result of show is returned.
     */
    public boolean update(String tickerText) {
        hide();
        return show(tickerText);
    }

    /**
     * Returns true only when a notification was posted. It returns false when the context is gone,
     * the click class is missing, the tray icon is turned off in preferences, or "ifAction" mode
     * has nothing to report.
     */
    public synchronized boolean show(String tickerText) {
        NotificationEntry notificationEntry;
        boolean result = false;

        if (contextWeakReference != null && contextWeakReference.get() != null && getOnClickClass() != null) {
            Context context = contextWeakReference.get();
            Notification.Builder notificationBuilder = getBuilder();
            // A fresh BasePreferences is read for the tray icon mode. Only the value "ifAction"
            // changes behaviour below.
            String trayIconType = new BasePreferences(context).getTrayIconType();
            Notification.InboxStyle inboxStyle = null;
            // InboxStyle needs API 16. Below that inboxStyle stays null, and every use of it
            // sits behind the same version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                inboxStyle = new Notification.InboxStyle();
            }

            // With the tray icon turned off, the method returns false before building or
            // cancelling anything.
            boolean mShowTrayIcon = this.mPreferences.isShowTrayIcon();
            if (mShowTrayIcon == false) {
                return false;
            } else {

                // the entry with the lowest id is shown
                notificationEntry = null;
                // The first key is taken unconditionally, and smaller keys replace it. Example:
                // keys {4, 1, 7} select entry 1 and set currentCustomNotificationId to 1. An empty
                // map leaves the entry null and the id 0.
                currentCustomNotificationId = 0;
                for (Integer id : customNotificationMap.keySet()) {
                    if (notificationEntry == null || id < currentCustomNotificationId) {
                        notificationEntry = customNotificationMap.get(id);
                        currentCustomNotificationId = id;
                    }
                }

                String title = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
                int smallIconId;
                int tickerIconId;
                String text = "";
                if (notificationEntry != null) {
                    // Icon ids of 0 or below fall back to the app's default icons.
                    if (notificationEntry.getIconResouceId() > 0) {
                        smallIconId = notificationEntry.getIconResouceId();
                    } else {
                        smallIconId = R.drawable.ic_notification;
                    }
                    if (notificationEntry.getTickerIconResouceId() > 0) {
                        tickerIconId = notificationEntry.getTickerIconResouceId();
                    } else {
                        tickerIconId = R.drawable.icon_logo;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // With two or more entries, each entry becomes one inbox line. The title
                        // area and the collapsed text show the count. Example: 3 entries give the
                        // multiple-unread string with %d replaced by 3.
                        if (customNotificationMap.size() > 1) {
                            // ConcurrentHashMap does not iterate in id order, so the lines need
                            // not appear sorted.
                            for (int k : customNotificationMap.keySet()) { inboxStyle.addLine(customNotificationMap.get(k).getNotificationText()); }
                            inboxStyle.setBigContentTitle(getUnreadNewsTickerTextSuffix(getCustomNotificationCount()));
                            title = MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title);
                            inboxStyle.setSummaryText(context.getString(R.string.notification_persistent_text) + " ");
                            text = getUnreadNewsTickerTextSuffix(getCustomNotificationCount());
                        } else {
                             // A single entry shows its own text, both collapsed and as the only
                             // inbox line.
                             text = notificationEntry.getNotificationText();
                             inboxStyle.addLine(text);
                        }
                    }
                } else {
                    // Empty map: default icons and the default persistent text. Below API 16 the
                    // text stays "", which means there is nothing to report.
                    smallIconId = R.drawable.icon_n;
                    tickerIconId = R.drawable.icon_logo;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        text = context.getString(R.string.notification_persistent_text);
                        inboxStyle.addLine(context.getString(R.string.notification_persistent_text));
                    }
                }
                // True only when the text is non-blank and differs from the default persistent
                // text, that is, when some issue is listed. Example: an empty map gives the
                // default text, so the value is false.
                boolean show_actionalert = ! text.trim().equals("")
                                           && ! text.trim().equals(context.getString(R.string.notification_persistent_text));

                // "ifAction" does display a notification only if one or more issues get reported
                if (! show_actionalert // no issue to report
                    && "".equals(tickerText.trim()) // no operational message to display
                    && trayIconType.equals("ifAction")) { // ifAction is requested
                    // In "ifAction" mode, with no issue and an empty ticker, any notification
                    // already showing is removed and the method returns false.
                    getManager().cancel(PERSISTENT_NOTIFICATION_ID);
                } else { // we show a notification

                    // Request code 0 together with FLAG_UPDATE_CURRENT keeps one pending intent
                    // and refreshes its extras. The click therefore always carries the latest
                    // chosen id, and CLEAR_TOP reuses an existing Main on the back stack.
                    PendingIntent contentIntent = null;
                    if (getOnClickClass() != null) {
                        Intent notificationIntent = new Intent(context, getOnClickClass());
                        notificationIntent.putExtra(EXTRA_PERSISTENT_NOTIFICATION, currentCustomNotificationId);
                        notificationIntent.setAction(Intent.ACTION_MAIN);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // For the missing-permission issue, the click target is replaced by the
                    // permission activity, and that intent carries no id extra.
                    if (currentCustomNotificationId == CUSTOM_NOTIFICATION_MISSING_PERMISSION) {
                        Intent notificationIntent = new Intent(context, PermissionSystemConfigActivity.class);
                        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    // An empty text is logged as an error, but the notification is still posted.
                    if (TextUtils.isEmpty(text)) {
                        Log.error("Caution the notification text is empty", FlowName.CORE, this.getClass().getName());
                    }

                    // Before API 11 the notification is built by hand with a custom RemoteViews
                    // layout. Its colours are copied from the system's default notification so the
                    // text matches the theme.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

                        m_persistend_notification = new android.app.Notification();
                        m_persistend_notification.tickerText = MyUtil.getStringAppNameReplaced(context, tickerText);
                        m_persistend_notification.icon = tickerIconId;
                        RemoteViews contentView = new RemoteViews("de.melteza.mobilesecurityorange", R.layout.custom_persistent_notification_layout);
                        contentView.setImageViewResource(R.id.image, smallIconId);
                        contentView.setTextViewText(R.id.header, MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title));
                        if (trayIconType.equals("ifAction") && !show_actionalert) {
                            contentView.setTextViewText(R.id.text, MyUtil.getStringAppNameReplaced(context, MyUtil.getStringAppNameReplaced(context, tickerText)));
                        } else {
                            contentView.setTextViewText(R.id.text, MyUtil.getStringAppNameReplaced(context, text));
                        }
                        // This call must come before setTextColor: the colour fields are null
                        // until it runs, and unboxing null would throw.
                        extractColorsForCustomNotification(context, notificationBuilder);
                        contentView.setTextColor(R.id.header, custom_notification_title_color);
                        contentView.setTextColor(R.id.text, custom_notification_text_color);
                        m_persistend_notification.contentView = contentView;
                        m_persistend_notification.contentIntent = contentIntent;
                    } else {

                        // Sets the common fields. Title, text and content intent are set again
                        // just below, depending on the mode.
                        notificationBuilder
                                .setContentTitle(title)
                                .setContentText(MyUtil.getStringAppNameReplaced(context, tickerText))
                                .setTicker(MyUtil.getStringAppNameReplaced(context, tickerText))
                                .setWhen(System.currentTimeMillis())
                                .setContentIntent(contentIntent)
                                .setAutoCancel(true)
                                .setSmallIcon(tickerIconId);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            notificationBuilder.setStyle(inboxStyle);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                            // From API 20 the notification joins a group named after
                            // PERSISTENT_NOTIFICATION_ID, without being the group summary.
                            notificationBuilder.setGroupSummary(false).setGroup("" + PERSISTENT_NOTIFICATION_ID);
                        }

                        // "ifAction" with no issue shows the operational ticker text. Otherwise
                        // the issue title and text are shown.
                        if (trayIconType.equals("ifAction") && !show_actionalert) {
                            notificationBuilder
                                .setContentTitle(MyUtil.getStringAppNameReplaced(context, R.string.notification_persistent_title))
                                .setContentText(MyUtil.getStringAppNameReplaced(context, tickerText))
                                .setContentIntent(contentIntent);
                        } else {
                            notificationBuilder // regular handling
                                .setContentTitle(title)
                                .setContentText(text)
                                .setContentIntent(contentIntent);
                        }


                        // getNotification is used below API 16, where build() is not available.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                             m_persistend_notification = notificationBuilder.getNotification();
                        } else {
                            m_persistend_notification = notificationBuilder.build();
                        }
                    }
                    // A plain operational message can be dismissed. While issues are listed, the
                    // notification is made ongoing and cannot be cleared.
                    if (trayIconType.equals("ifAction") && !show_actionalert) {
                        m_persistend_notification.flags = m_persistend_notification.flags | Notification.FLAG_AUTO_CANCEL;
                    } else {
                        m_persistend_notification.flags = m_persistend_notification.flags | Notification.FLAG_NO_CLEAR;
                        m_persistend_notification.flags = m_persistend_notification.flags | Notification.FLAG_ONGOING_EVENT;
                    }

                    // This post is replaced right away by the one below, which has the same id, so
                    // the flags set above are the ones that take effect.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        getManager().notify(PERSISTENT_NOTIFICATION_ID, notificationBuilder.getNotification());
                    } else {
                        getManager().notify(PERSISTENT_NOTIFICATION_ID, notificationBuilder.build());
                    }
                    getManager().notify(PERSISTENT_NOTIFICATION_ID, m_persistend_notification);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns true whenever the context is alive, whether or not a notification was showing.
     */
    public boolean hide() {
        boolean result = false;
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            getManager().cancel(PERSISTENT_NOTIFICATION_ID);
            result = true;
        }
        return result;
    }

    /**
     * Example: 0 unread gives the persistent text only. 1 unread gives the text, then " - " from
     * the suffix, then the one-unread string. 3 unread gives the text, then " - ", then the
     * multiple string with %d replaced by 3.
     */
    public String getUnreadNewsTickerText(Integer unreadNews) {
        return contextWeakReference != null && contextWeakReference.get() != null ? contextWeakReference.get().getString(R.string
                .notification_persistent_text) + (unreadNews > 1 ? " - " : "") + getUnreadNewsTickerTextSuffix(unreadNews) : "";
    }

    /**
     * The " - " separator is added here only for exactly one unread item. For more than one, the
     * caller adds it. Zero or negative counts give "".
     */
    public String getUnreadNewsTickerTextSuffix(Integer unreadNews) {
        String result = "";
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            if (unreadNews == 1) {
                result = " - " + contextWeakReference.get().getString(R.string.notification_new_unread_one);
            }
            if (unreadNews > 1) {
                result = contextWeakReference.get().getString(R.string.notification_new_unread_multiple);
                result = result.replace("%d", unreadNews.toString());
            }

        }
        return result;
    }

    /**
     * Inflates the builder's default content view into a throwaway layout, then reads the colours
     * of the TextViews showing the sample markers. A colour that is not found falls back to black,
     * so the work is done once.
     */
    private static void extractColorsForCustomNotification(Context ctx, Notification.Builder builder) {
        // Only the text colour is checked, because every path below sets both colours together.
        if (custom_notification_text_color == null) {
            try {
                LinearLayout container = new LinearLayout(ctx);

                // The markers must be set before building, so that their text views can be
                // recognised in the inflated layout.
                builder.setContentTitle(COLOUR_SEARCH_TITLE_TIP).setContentText(COLOUR_SEARCH_TEXT_TIP);
                Notification notification;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notification = builder.getNotification();
                } else {
                    notification = builder.build();
                }

                // apply inflates the default layout with the throwaway container as parent. A null
                // contentView or a failed cast lands in the catch block and falls back to black.
                ViewGroup sample = (ViewGroup) notification.contentView.apply(ctx, container);
                extractColorsFromViewGroup(sample);
                container.removeAllViews();
            } catch (Exception e) {
                custom_notification_title_color = Color.BLACK;
                custom_notification_text_color = Color.BLACK;
            }
            // Clears the markers so the builder can be reused. show sets its own title and text
            // later.
            builder.setContentTitle(null).setContentText(null);
            if (custom_notification_title_color == null) { custom_notification_title_color = Color.BLACK; }
            if (custom_notification_text_color == null) { custom_notification_text_color = Color.BLACK; }
        }
    }

    /**
     * Depth-first search of all nested groups. If a marker appears more than once, the last view
     * found sets the colour.
     */
    private static void extractColorsFromViewGroup(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (viewGroup.getChildAt(i) instanceof TextView) {
                TextView text = (TextView) viewGroup.getChildAt(i);
                String szText = text.getText().toString();
                if (COLOUR_SEARCH_TITLE_TIP.equals(szText)) {
                    custom_notification_title_color = new Integer(text.getTextColors().getDefaultColor());
                }
                if (COLOUR_SEARCH_TEXT_TIP.equals(szText)) {
                    custom_notification_text_color = new Integer(text.getTextColors().getDefaultColor());
                }
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                extractColorsFromViewGroup((ViewGroup) viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Acts only when the map holds zero or one entry. With several entries nothing opens and null
     * is returned. Only the scan and signature ids return a dialog; the news and app-lock ids
     * start an activity and return null.
     */
    public DialogFragment processCustomNotification(final FragmentActivity activity, final ServerStatusListener serverStatusListener,
                                                    final int customNotificationId) {
        DialogFragment alert = null;
        if (getCustomNotificationCount() <= 1) { // process notification only if at most one exists
            switch (customNotificationId) {
                case CUSTOM_NOTIFICATION_INFECTED_MALWARE:
                case CUSTOM_NOTIFICATION_INFECTED_PUP:
                case CUSTOM_NOTIFICATION_SCAN_OUTDATED:
                    alert = showScanOutdatedDialog(activity, customNotificationId);
                    break;
                case CUSTOM_NOTIFICATION_SIGS_OUTDATED:
                case CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
                    alert = showSigsOutdatedDialog(activity, customNotificationId, activity.getSupportFragmentManager());
                    break;
                case CUSTOM_NOTIFICATION_NEWS:
                    Intent intent = new Intent();
                    intent.setClass(activity, Main.class);
                    // Main receives "selectItem" set to 1 for the news issue.
                    intent.putExtra("selectItem", 1);
                    activity.startActivity(intent);
                    break;
                case CUSTOM_NOTIFICATION_APPLOCK_DEACTIVATED:
                    Intent applockSettingsIntent = new Intent();
                    applockSettingsIntent.setClass(activity, Settings.class);
                    activity.startActivity(applockSettingsIntent);
                    break;
                case CUSTOM_NOTIFICATION_PRIVACY:
                    //nothing - just open app
                    break;
                default:
                    //nothing / unknown
                    break;
            }
        }
        return alert;
    }

    /**
     * Uses texts from getCustomNotificationQueryTexts and returns the shown dialog. The click
     * listeners keep the application context, not the activity.
     */
    public DialogFragment showScanOutdatedDialog(FragmentActivity activity, final int customNotificationId) {
        String[] texts = getCustomNotificationQueryTexts(activity, customNotificationId);
        FragmentManager fm = activity.getSupportFragmentManager();
        final Context context = activity.getApplicationContext();

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
        builder.setTitle(R.string.app_name).setMessage(texts[0]).setPositiveButton(texts[1], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // For an infection issue with a non-empty infection list, the removal list opens.
                // Otherwise a local broadcast asks for menu item 3.
                if (customNotificationId != TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED && !new MalwareInfectionList().isEmpty()) {
                    MyUtil.startActivity(context, MalwareToRemoveList.class);
                } else {
                    Intent menuIntent = new Intent();
                    menuIntent.putExtra("MENU_ITEM", 3);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(menuIntent.setAction("SELECT_MENU_ITEM"));
                }
            }
        }).setNegativeButton(texts[2], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //nothing
            }
        });
        DialogFragment alert = builder.create();
        alert.show(fm, "" + customNotificationId);
        // Made non-cancelable after show, so the user must press one of the two buttons.
        alert.setCancelable(false);
        return alert;
    }

    /**
     * A dialog is shown only when both stored credentials are present and non-empty. Otherwise
     * null is returned and nothing appears.
     */
    public DialogFragment showSigsOutdatedDialog(Activity context, final int customNotificationId, FragmentManager fm) {

        DialogFragment alert = null;
        String[] texts = getCustomNotificationQueryTexts(context, customNotificationId);
        String username = mPreferences.getDecryptedUsername();
        String password = mPreferences.getDecryptedPassword();
        if (!MyUtil.oneIsNullOrEmpty(username, password)) {
            final Activity finalContext = context;
            GDDialogFragment.Builder builder = new GDDialogFragment.Builder(context);
            builder.setTitle(R.string.app_name).setMessage(texts[0]).setPositiveButton(texts[1], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The update is started on the activity through reflection, and the time of
                    // the last periodic update is then set to now.
                    startUpdateService(finalContext);
                    mPreferences.setTimeOfLastPeriodicUpdate(System.currentTimeMillis());
                }
            }).setNegativeButton(texts[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //nothing
                }
            });
            alert = builder.create();
            alert.show(fm, "" + customNotificationId);
            alert.setCancelable(false);
        }
        return alert;
    }

    /**
     * getDeclaredMethod finds only a no-argument method declared on the runtime class itself, not
     * one it inherits. If none exists, or the call throws, the error is logged and nothing else
     * happens.
     */
    public void startUpdateService(Context context) {

        Class<?> clazz = context.getClass();
        try {
            Method method = clazz.getDeclaredMethod("OCLgoUpdate");
            method.invoke(context);
        } catch (Exception e) {
            de.melteza.logging.Log.error("TaskIcon: couldn't execute OCLgoUpdate() for activity " + context.getClass().getName() + " " + e,
                    this.getClass().getName());
        }
    }

    /**
     * Returns an array of three: message, positive label, negative label. Ids without a case keep
     * a null message with OK and Cancel. Example: the malware id with a non-empty infection list
     * gives the infected text and the disinfect question.
     */
    public static String[] getCustomNotificationQueryTexts(Context ctx, int customNotificationId) {

        String questionForSearch = ctx.getString(R.string.notification_query_start_scan);
        String[] result = new String[]{null, ctx.getString(R.string.dialog_ok), ctx.getString(R.string.dialog_cancel)};
        switch (customNotificationId) {
            case CUSTOM_NOTIFICATION_INFECTED_MALWARE:
                result[0] = ctx.getString(R.string.notification_infected_ticker);
                if (!new MalwareInfectionList().isEmpty()) {
                    questionForSearch = ctx.getString(R.string.notification_query_start_disinfect);
                }
                result[1] = questionForSearch;
                break;
            case CUSTOM_NOTIFICATION_INFECTED_PUP:

                result[0] = ctx.getString(R.string.notification_infected_pup_ticker);

                if (!new MalwareInfectionList().isEmpty()) {
                    questionForSearch = ctx.getString(R.string.notification_query_start_disinfect);
                }
                result[1] = questionForSearch;
                break;

            case CUSTOM_NOTIFICATION_SCAN_OUTDATED:
                result[0] = ctx.getString(R.string.notification_scan_outdated_ticker);
                result[1] = questionForSearch;
                break;
            case CUSTOM_NOTIFICATION_SIGS_OUTDATED:
                result[0] = ctx.getString(R.string.notification_sig_file_to_old_ticker);
                result[1] = ctx.getString(R.string.notification_query_start_update);
                break;
            case CUSTOM_NOTIFICATION_SOFTWARE_UPDATE_AVAILABLE:
                result[0] = ctx.getString(R.string.notification_new_apk_available_ticker);
                result[1] = ctx.getString(R.string.notification_query_install_apk);
                break;
            case CUSTOM_NOTIFICATION_NEWS:
                result[0] = ctx.getString(R.string.notification_query_message_news);
                result[1] = ctx.getString(R.string.notification_query_open_news);
                break;
            default:
                //do nothing
                break;
        }
        return result;
    }

    /**
     * Created on first use, which needs a live context. On API 26 and later, the "device status"
     * channel is registered once, at that point.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) contextWeakReference.get().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This channel id must match the one in getBuilder, or notifications built there
                // have no registered channel.
                NotificationChannel channel = Channel.get(contextWeakReference.get(), "device status");
                getManager().createNotificationChannel(channel);
            }
        }
        return manager;
    }

    /**
     * Uses the application context. From API 26 the builder is bound to the same channel id that
     * getManager registers.
     */
    private Notification.Builder getBuilder() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(contextWeakReference.get().getApplicationContext(), "device status");
        } else {
            builder = new Notification.Builder(contextWeakReference.get().getApplicationContext());
        }
        return builder;
    }
}
