package com.google.android.gms.cast;

import android.app.Service;

/**
 * Stand-in for Google Play services' CastRemoteDisplayLocalService (Play services is not on this
 * machine), with the members that the first commit's zzu calls: zzu hands the service its new
 * notification settings.
 */
public abstract class CastRemoteDisplayLocalService extends Service {

    private NotificationSettings notificationSettings;

    static void access$9200(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    /**
     * The settings of the notification the service shows while it runs.
     */
    public static final class NotificationSettings {
    }
}
