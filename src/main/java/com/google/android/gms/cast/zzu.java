/*
 * Runnable that, when run, passes the captured CastRemoteDisplayLocalService and its notification
 * settings to access$9200, so that call happens on whatever thread runs it.
 */
package com.google.android.gms.cast;

final class zzu implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings settings;

    zzu(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.service = service;
        this.settings = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$9200(this.service, this.settings);
    }
}
