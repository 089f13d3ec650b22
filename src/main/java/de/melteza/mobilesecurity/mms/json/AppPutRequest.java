/*
 * Builds the app-inventory upload from every installed package. For each package it resolves
 * launcher and home activities and turns each one into Items holding label, short component
 * identifier, code size, version name, a signature hash code and a 32x32 PNG icon in base64. The
 * code size comes from getPackageSize, which blocks the building thread until a background query
 * answers and passes the value back through the static size field. The finished list is handed to
 * the base request once, at the end of the constructor.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Base64;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.mms.json.base.app.Item;
import de.melteza.mobilesecurity.mms.json.base.app.PutRequest;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppPutRequest extends PutRequest {

    /**
     * Shared by every instance and written from the stats callback thread. getPackageSize resets
     * it to -1 before each query, so -1 is what the caller gets when no callback value arrived
     * before the wait ended.
     */
    private static volatile Integer size = -1;

    public AppPutRequest(final Context context) {

        final PackageManager packageManager = context.getPackageManager();
        final List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

        final List<Item> items = new ArrayList<Item>();
        for (final PackageInfo pack : installedPackages) {

            // only apps with a launcher or home activity are listed
            final String categoriesToFilter[] = {Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_HOME};

            // An app with both a launcher and a home activity is resolved once per category and so
            // yields items for each. setPackage limits each query to the current package.
            for (String category : categoriesToFilter) {

                final Intent mainViewIntent = new Intent(Intent.ACTION_MAIN, null).addCategory(category);
                mainViewIntent.setPackage(pack.applicationInfo.packageName);

                final List<ResolveInfo> activities = packageManager.queryIntentActivities(mainViewIntent, 0);
                for (final ResolveInfo info : activities) {

                    // The identifier below strips the package prefix from the activity class name
                    // and shortens this app's own package. For example, package com.example.app
                    // with activity com.example.app.ExampleActivity gives
                    // com.example.app/.ExampleActivity.
                    final String name = info.loadLabel(packageManager).toString();

                    // "com.example.app/com.example.app.ExampleActivity"
                    final String identifier = (info.activityInfo.packageName + "/" + info.activityInfo.name.replace(info.activityInfo.packageName, "")).replace("/de.melteza.mobilesecurity.", "/.");

                    // Blocks until the background size query answers. It runs once per resolved
                    // activity, not once per package. This local shadows the static field.
                    final Integer size = getPackageSize(context, info.activityInfo.packageName);

                    // get icon image size 32x32 and write it into plain base64 string
                    final Drawable image = info.loadIcon(packageManager);
                    Bitmap bitmap;
                    // Bitmap drawables are used as they are. Other drawables are drawn onto a new
                    // ARGB bitmap whose sides fall back to 32 when the intrinsic size is not
                    // positive, such as the -1 a color drawable reports.
                    if (image instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) image).getBitmap();
                    } else {
                        // not a bitmap drawable, draw it onto a new bitmap
                        bitmap = Bitmap.createBitmap(image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : 32, image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : 32, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        image.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        image.draw(canvas);
                    }

                    // Only off-size bitmaps are rescaled with filtering: a 48x48 icon becomes
                    // 32x32, and a 32x32 one is encoded unchanged.
                    if (bitmap.getWidth() != 32 || bitmap.getHeight() != 32) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 32, 32, true);
                    }

                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    // NO_WRAP keeps the base64 text on one line.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArray = baos.toByteArray();

                    final String base64EncodedImage = Base64.encodeToString(byteArray, Base64.NO_WRAP);

                    try {
                        // Signatures and version name are looked up by package name. If the
                        // package is gone by now, NameNotFoundException skips this activity
                        // without adding any item.
                        final Signature[] signatures = context.getPackageManager().getPackageInfo(info.activityInfo.packageName, PackageManager.GET_SIGNATURES).signatures;

                        PackageManager manager = context.getPackageManager();
                        PackageInfo pInfo = manager.getPackageInfo(info.activityInfo.packageName, 0);
                        String version = pInfo.versionName;

                        // One item per signature. The items share every field except the
                        // signature's hash code, so a package with two signatures adds two items.
                        for (final Signature sign : signatures) {
                            final Item item = new Item()
                                    .withName(name)
                                    .withIdentifier(identifier)
                                    .withVersion(version)
                                    .withSize(size)
                                    .withHashCode(sign.hashCode())
                                    .withPngIcon(base64EncodedImage);
                            items.add(item);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.debug("Error while retrieving data for app put request: " + e.getStackTrace(), this.getClass().getName());
                    }
                }
            }
        }
        // Items accumulate across all packages and categories and are set on the request only
        // here.
        withItems(items);
    }

    /**
     * Calls the package manager's getPackageSizeInfo through reflection on a helper thread and
     * waits on this object's monitor for the result. It returns the code size cast to int, or -1
     * when the lookup or the call fails.
     */
    private Integer getPackageSize(final Context context, final String packageName) {

        Thread t = new Thread() {
            public void run() {
                final PackageManager pm = context.getPackageManager();

                Method getPackageSizeInfo = null;
                try {
                    getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                } catch (NoSuchMethodException e1) {
                    Log.debug("Getting method failed: " + e1.getMessage(), this.getClass().getName());
                }
                try {
                    getPackageSizeInfo.invoke(pm, packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(
                                        PackageStats pStats,
                                        boolean succeeded)
                                        throws RemoteException {

                                    // Runs on another thread. Only codeSize is kept, and the int
                                    // cast truncates values above Integer.MAX_VALUE.
                                    size = (int) pStats.codeSize;

                                    // Notifying under the monitor that getPackageSize holds means
                                    // this block cannot run until the caller has released the
                                    // monitor inside wait.
                                    synchronized (AppPutRequest.this) {
                                        AppPutRequest.this.notify();
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Any failure lands here, including invoking a null method after a failed
                    // lookup. The notify still releases the waiting caller, with size left at -1.
                    Log.debug("Invocation or Notification failed: " + e.getMessage(), this.getClass().getName());
                    synchronized (AppPutRequest.this) {
                        AppPutRequest.this.notify();
                    }
                }
            }
        };

        // The thread starts while this monitor is held, so neither notify path can fire before
        // wait releases it. An interrupt ends the wait early and returns whatever size holds at
        // that moment.
        synchronized (this) {
            try {
                size = -1;
                t.start();
                this.wait();
            } catch (InterruptedException e) {
                Log.debug("Wait failed: " + e.getMessage(), this.getClass().getName());
            }
        }
        return size;
    }
}
