package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import de.melteza.logging.Log;

/**
 * Package manager look-ups for this app's version and for other apps' labels.
 */
public class MyPackageManagerUtil {

    private static MyPackageManagerUtil instance = null;

    private final Context context;

    private MyPackageManagerUtil(Context context) {
        this.context = context;
    }

    public static synchronized MyPackageManagerUtil getI(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new MyPackageManagerUtil(appContext);
        }
        return instance;
    }

    /**
     * @return this app's version name, or null if the package info cannot be read
     */
    public String getVersionName() {
        return MyUtil.getAppVersion(context, false);
    }

    /**
     * @return this app's version code, or 0 if the package info cannot be read
     */
    @SuppressWarnings("deprecation")
    public int getVersion() {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            Log.error("Could not obtain version code: " + e.toString(), MyPackageManagerUtil.class.getName());
        }
        return version;
    }

    /**
     * @return the label of the installed package, or the package name itself if it is not installed
     */
    public static String getLabelFor(Context context, String packageName) {
        String label = packageName;
        PackageManager packageManager = context.getPackageManager();
        try {
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (NameNotFoundException e) {
            Log.error("Package not found: " + packageName, MyPackageManagerUtil.class.getName());
        }
        return label;
    }
}
