package com.lantavia.scanner;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;

import com.bd.android.shared.BDLogging;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the second-round request item of a package ("manifest and hashes"): the file hash plus
 * either the hashes of the APK's manifest, dex files and native libraries (read from the file) or
 * a summary of the manifest of an installed package (from its PackageInfo).
 */
class PackageAnalyser {

    private static final String MANIFEST_ENTRY = "AndroidManifest.xml";

    private PackageAnalyser() {
    }

    /**
     * Item read from the APK file: "h" file MD5, "l" 0 installed / 1 not installed, "mh" MD5 of
     * AndroidManifest.xml and "f" the classes*.dex and lib/ .so entries with name, size and MD5.
     * Null when the file cannot be read or is no APK.
     */
    static JSONObject GetFilePackageMandHJSON(String apkPath, String md5, boolean installed) {
        if (apkPath == null) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            ZipEntry manifest = zipFile.getEntry(MANIFEST_ENTRY);
            if (manifest == null) {
                return null;
            }

            JSONArray files = new JSONArray();
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                boolean isDex = name.startsWith("classes") && name.endsWith(".dex");
                boolean isNativeLib = name.startsWith("lib/") && name.endsWith(".so");
                if (!entry.isDirectory() && (isDex || isNativeLib)) {
                    JSONObject file = new JSONObject();
                    file.put("n", name);
                    file.put("s", entry.getSize());
                    file.put("h", md5(zipFile, entry));
                    files.put(file);
                }
            }

            JSONObject item = new JSONObject();
            item.put("h", md5);
            item.put("l", installed ? 0 : 1);
            item.put("mh", md5(zipFile, manifest));
            item.put("f", files);
            return item;
        } catch (IOException | JSONException | NoSuchAlgorithmException e) {
            BDLogging.Log_ERROR("ScanSDK - PackageAnalyser - " + apkPath + ": " + e.toString());
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    BDLogging.Log_ERROR("ScanSDK - PackageAnalyser - " + e.toString());
                }
            }
        }
    }

    /**
     * Item for an installed package whose APK could not be read: "h" file MD5, "l" 0 and "m" the
     * manifest summary (package, version, requested permissions and the activities, services,
     * receivers and providers). Null without package info.
     */
    static JSONObject GetInstalledPackageMandHJSON(PackageInfo packageInfo, String md5) {
        if (packageInfo == null) {
            return null;
        }
        try {
            JSONObject manifest = new JSONObject();
            manifest.put("p", packageInfo.packageName);
            manifest.put("vc", packageInfo.versionCode);
            manifest.putOpt("vn", packageInfo.versionName);
            JSONArray permissions = new JSONArray();
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    permissions.put(permission);
                }
            }
            manifest.put("perm", permissions);
            manifest.put("act", componentNames(packageInfo.activities));
            manifest.put("srv", componentNames(packageInfo.services));
            manifest.put("rcv", componentNames(packageInfo.receivers));
            manifest.put("prv", componentNames(packageInfo.providers));

            JSONObject item = new JSONObject();
            item.put("h", md5);
            item.put("l", 0);
            item.put("m", manifest);
            return item;
        } catch (JSONException e) {
            BDLogging.Log_ERROR("ScanSDK - PackageAnalyser - " + packageInfo.packageName + ": " + e.toString());
            return null;
        }
    }

    private static JSONArray componentNames(ComponentInfo[] components) {
        JSONArray names = new JSONArray();
        if (components != null) {
            for (ComponentInfo component : components) {
                names.put(component.name);
            }
        }
        return names;
    }

    private static String md5(ZipFile zipFile, ZipEntry entry) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream is = zipFile.getInputStream(entry);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            is.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
