package com.jalmelor.pwfvpnsdk;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * The RoboSpice service that runs the SDK's requests. Answers are not cached, and requests are
 * never held back for lack of network (PwfNetworkStateChecker).
 */
public class PwfRetrofitSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }

    @Override
    protected NetworkStateChecker getNetworkStateChecker() {
        return new PwfNetworkStateChecker(this);
    }
}
