/*
 * Builds the request URLs and the User-Agent header that BdCloudCommWrapper and BdUploadFile
 * share.
 */
package com.bd.android.connect.cloudcom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bd.android.connect.BDUtils;

class CloudCommUtils {

    private static final String TAG = CloudCommUtils.class.getSimpleName();


    /**
     * Joins base and service with exactly one '/' and drops one trailing slash, e.g. ("base/",
     * "/v1/x/") gives "base/v1/x". A null or empty service returns the base unchanged, trailing
     * slash included.
     */
    static String createServiceURL(String baseUrl, String service) {
        String url = baseUrl;

        if (service != null && !service.isEmpty()) {
            if (url.endsWith("/")) {
                url = url + (service.startsWith("/") ? service.substring(1) : service);
            } else {
                url += (service.startsWith("/") ? service : "/" + service);
            }

            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        }

        return url;
    }

    /**
     * Ensures the trailing '/' that Retrofit needs in a base URL.
     */
    static String buildRetrofitBaseURL(String baseURL) {
        String baseUrl = baseURL;
        if (!baseUrl.endsWith("/"))
            baseUrl += "/";
        return baseUrl;
    }

    /**
     * The format is package/version (Android release; model/build ID). A null context gives null,
     * and callers then skip the header; an unknown package falls back to a default version.
     */
    static String buildUserAgentHeader(Context context) {
        if (context == null) {
            return null;
        } else {
            String packageName = context.getPackageName();
            String appVersion;
            try {
                appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                BDUtils.logDebugError(TAG, e.toString());
                appVersion = "1.0_default_version";
            }

            String osversion = "Android " + Build.VERSION.RELEASE;
            String brand = Build.MODEL;
            String versionBuild = Build.ID;

            return packageName + "/" + appVersion + " (" + osversion + "; " + brand + "/" + versionBuild + ")";
        }
    }

}
