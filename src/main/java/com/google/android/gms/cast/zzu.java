package com.google.android.gms.cast;

/**
 * Holds a service and its notification settings, and passes both to access$9200 only when run.
 */
final class zzu implements Runnable {
    private CastRemoteDisplayLocalService zzapJ;
    private CastRemoteDisplayLocalService.NotificationSettings zzapM;

    zzu(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzapJ = service;
        this.zzapM = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$9200(this.zzapJ, this.zzapM);
    }
}
