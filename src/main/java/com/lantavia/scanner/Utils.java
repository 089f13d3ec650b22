/*
 * Static helpers that look up installed packages through PackageManager, check device conditions
 * (external storage, Wi-Fi, battery), inspect APK archives for repeated entry names and signature
 * certificate hashes, turn numeric scan results into text and wrap a request object for batch
 * sending. The methods share no mutable state and can be called in any order. The two synchronized
 * methods share the class lock, so only one of them runs at a time across all threads.
 */
package com.lantavia.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.bd.android.connect.BDUtils;
import com.bd.android.shared.BDLogging;
import com.lantavia.antimalware.BDAVHash;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class Utils {
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Returns true only if a non-null context and package name are given and PackageManager
	 * resolves the name; an unknown package throws NameNotFoundException, which is swallowed so
	 * the result stays false.
	 */
	public static boolean isAppInstalled(Context ctx, String sPackageName) {
		boolean bFound = false;
		if (ctx != null && sPackageName != null) {
			try {
				PackageManager pmMan = ctx.getPackageManager();
				PackageInfo pInfo = pmMan.getPackageInfo(sPackageName, 0);
				if (pInfo != null) {
					bFound = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return bFound;
	}

	/**
	 * Returns the installed APK's sourceDir, or null when the context or name is null, the package
	 * is unknown, or no applicationInfo is present.
	 */
	public static String getApkPathFromPackageName(Context mCtx, String packageName) {
		String sPath = null;
		if (mCtx != null && packageName != null) {
			try {
				PackageManager packMan = mCtx.getPackageManager();
				if (packMan != null) {
					PackageInfo pinfo = packMan.getPackageInfo(packageName, 0);
					if (pinfo != null && pinfo.applicationInfo != null) {
						sPath = pinfo.applicationInfo.sourceDir;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return sPath;
	}

	/**
	 * Used to check the availability of the files on external media
	 *
	 * @return 3 if none of the below,
	 * 1 if we have only read access,
	 * 2 if we have both read and write access
	 */
	public static int getMediaAccess() {
		// MEDIA_MOUNTED means readable and writable. Any other state, such as removed or shared,
		// falls through to 3.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return 2;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return 1;
		} else {
			return 3;
		}
	}

	/**
	 * Counts how often each entry name is read from the archive stream and reports true as soon as
	 * any name appears a second time; for example, entries a, b, a give counts 1, 1, 2 and stop at
	 * the third entry. A missing file returns false silently, and other read errors are logged and
	 * also return false.
	 */
	synchronized static boolean hasClassesDexDuplicate(String sFilePath) {
		boolean bResult = false;
		HashMap<String, Integer> hashFiles = new HashMap<>();

		try {
			FileInputStream fis = new FileInputStream(sFilePath);
			JarInputStream apkStream = null;
			try {
			apkStream = new JarInputStream(fis);

			JarEntry jarEntry;
			while ((jarEntry = apkStream.getNextJarEntry()) != null) {
				String sFilename = jarEntry.getName();
				if (null != sFilename) {
					int nCount;
					if (hashFiles.get(sFilename) == null) {
						nCount = 0;
					} else {
						nCount = hashFiles.get(sFilename);
					}

					nCount++;
					hashFiles.put(sFilename, nCount);

					if (nCount >= 2) {
						bResult = true;
						break;
					}
				}
			}
			} finally {
				// Closing the JarInputStream also closes the wrapped FileInputStream; the file
				// stream is closed directly only when the JarInputStream constructor failed.
				if (apkStream != null) {
					apkStream.close();
				} else {
					fis.close();
				}
			}

		} catch (FileNotFoundException ignored) {
		} catch (Exception e) {
			BDLogging.Log_ERROR_NO_STACKTRACE("Error in Utils - hasClassesDexDuplicate : " + e.toString());
		}
		return bResult;
	}

	/**
	 * Checks the master key vulnerability by opening a zip with duplicated entry names.
	 */
	@Deprecated
	synchronized static boolean isDeviceMasterKeyVulnerable(Context ctx) {
		File tempFile = null;
		// Starts as true, so the device counts as vulnerable unless opening the archive fails with
		// the specific duplicate-name message. A successful open, or any other exception, leaves
		// it true.
		boolean bResult = true;
		Resources res = ctx.getResources();
		if (res == null) {
			return bResult;
		}
		InputStream is = null;
		OutputStream out = null;
		JarFile jarFile = null;

		final String sZipFile = "UEsDBAoAAAAAAOyFNEOLntnTAQAAAAEAAAAFAAAAYS50eHRBUEsD" +
				"BAoAAAAAAAuGNEMxz9BKAQAAAAEAAAAFAAAAYi50eHRCUEsBAhQACgAA" +
				"AAAA7IU0Q4ue2dMBAAAAAQAAAAUAAAAAAAAAAAAgAAAAAAAAAGEudHh0" +
				"UEsBAhQACgAAAAAAC4Y0QzHP0EoBAAAAAQAAAAUAAAAAAAAAAAAgAAAA" +
				"JAAAAGEudHh0UEsFBgAAAAACAAIAZgAAAEgAAAAAAA==";

		try {
			tempFile = File.createTempFile("masterkey", null, ctx.getCacheDir());
			// The archive is written to a cache temp file because JarFile opens archives only
			// from disk.
			byte[] bytesArray = Base64.decode(sZipFile, Base64.DEFAULT);
			is = new ByteArrayInputStream(bytesArray);
			// Copies the decoded bytes to the temp file in 1024-byte chunks.
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[1024];
			int nReadBytes;
			while ((nReadBytes = is.read(buffer)) != -1) {
				out.write(buffer, 0, nReadBytes);
			}

			// The check needs only the constructor: it either succeeds or throws while reading the
			// central directory, and the opened file is then just closed.
			jarFile = new JarFile(tempFile);

		} catch (Exception e) {
			// Duplicate entry names are rejected, so the device is not vulnerable
			if (e.getMessage() != null && e.getMessage().contains("Duplicate entry name")) {
				bResult = false;
			}
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException ignored) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}

			// The temp file is removed after the streams are closed, including when an earlier
			// step threw.
			if (tempFile != null) {
				tempFile.delete();
			}
		}
		return bResult;
	}

	/**
	 * Is Wi-Fi connected ?
	 * @return true if connected to Wi-Fi
	 */
	public static boolean isWifiConnected(Context ctx) {
		boolean isWifiConnected = false;
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		// From Lollipop on, every known network is checked and the loop stops at the first Wi-Fi
		// network that reports connected. Older releases query the single Wi-Fi network by type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] netArray = connManager.getAllNetworks();
			for (Network netw : netArray) {
				NetworkInfo netInfo = connManager.getNetworkInfo(netw);
				if (netInfo != null)
					if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
						if (netInfo.isConnected()) {
							isWifiConnected = true;
							break;
						}
			}
			if (!isWifiConnected && BDUtils.DEBUG) Log.e("KATASTIF", "WIFI NOT CONNECTED");

		} else {
			NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetwork != null && wifiNetwork.isConnected()) {
				if (BDUtils.DEBUG) Log.e("KATASTIF", "WIFI CONNECTED");
				isWifiConnected = true;
			} else {
				if (BDUtils.DEBUG) Log.e("KATASTIF", "WIFI NOT CONNECTED");
				isWifiConnected = false;
			}
		}
		return isWifiConnected;
	}

	/**
	 * Check if charge of battery is over 50%
	 */
	static boolean isBatteryCharged(Context ctx) {
		boolean bBatteryState = false;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery broadcast returns the last battery
		// intent without keeping any receiver registered.
		Intent batteryStatus = ctx.registerReceiver(null, ifilter);

		if (batteryStatus != null) {
			int rawlevel = batteryStatus.getIntExtra("level", -1);
			int scale = batteryStatus.getIntExtra("scale", -1);

			if (BDUtils.DEBUG)
				Log.e("KATASTIF", "BATTERY LEVEl: rawlevel:" + rawlevel + " scale: " + scale);

			// The level must be strictly above half the scale: with scale 100, level 51 passes but
			// 50 does not. If both extras are missing, -1 is compared with -1*50/100, which is 0
			// in integer division, so the result is false.
			if (rawlevel > (scale * 50 / 100)) {
				bBatteryState = true;
			}
		}


		return bBatteryState;
	}

	/**
	 * Collects one SHA-1 string per signature block file under META-INF/ (suffix .RSA, .DSA or
	 * .EC, compared in upper case). Any exception ends the scan early, and the array keeps
	 * whatever hashes were added before it.
	 */
	static JSONArray getHashSignature(String filePath) {
		File jarFile;
		JSONArray jSignatureArray = new JSONArray();
		ZipFile zipFile = null;
		String entryName = null;

		try {
			jarFile = new File(filePath);
			zipFile = new ZipFile(jarFile, ZipFile.OPEN_READ);

			for (Enumeration en = zipFile.entries(); en.hasMoreElements(); ) {
				ZipEntry anEntry = (ZipEntry) en.nextElement();

				if (null == anEntry || anEntry.isDirectory())
					continue;

				String name = anEntry.getName();

				if (null == name || !name.startsWith("META-INF/"))
					continue;

				// entryName keeps the upper-cased name of the last META-INF entry reached, so the
				// error log names the entry being read when a failure occurs.
				entryName = name.toUpperCase();
				if (entryName.endsWith(".RSA") || entryName.endsWith(".DSA") || entryName.endsWith(".EC")) {
					final InputStream is = zipFile.getInputStream(anEntry);
					final byte[] bytes = readBytes(is);
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String certifSha1 = BDAVHash.getCertifSHA1(bytes);
					// Certificates for which no hash is returned are skipped rather than stored as
					// null.
					if (certifSha1 != null) {
						jSignatureArray.put(certifSha1);
						BDUtils.logDebugError("LOG_GEO", "LOG_GEO " + filePath + " : Signature SHA1 for " + name + " : " + certifSha1);
					}

				}
			}

		} catch (Exception e) {
			if (BDUtils.DEBUG)
				Log.e("Scanner", "LOG_GEO: Error in getHashSignature for " + entryName + " : " + e.toString());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return jSignatureArray;
	}

	/**
	 * Reads the stream to its end into memory. The caller still owns the stream and must close it.
	 */
	private static byte[] readBytes(final InputStream inputStream) throws IOException {
		final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		final int bufferSize = 8092;
		final byte[] buffer = new byte[bufferSize];
		for (; ; ) {
			final int len = inputStream.read(buffer);
			if (len == -1) {
				break;
			}
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	/**
	 * Returns 0 when the manager is null or the package is not found.
	 */
	static long getInstallTime(PackageManager pacManager, String sPackageName) {
		long lInstallTime = 0;
		if (pacManager != null) {
			try {
				lInstallTime = pacManager.getPackageInfo(sPackageName, 0).firstInstallTime;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		return lInstallTime;
	}

	static String getInstallSource(PackageManager pacManager, String sPackageName) {
		String sInstallSource = null;
		if (pacManager != null) {
			try {
				// Any exception from the lookup leaves the result null.
				sInstallSource = pacManager.getInstallerPackageName(sPackageName);
			} catch (Exception ignored) {
			}
		}
		return sInstallSource;
	}

	/**
	 * Known result codes map to fixed labels. Codes 400 to 599 are treated as HTTP statuses, for
	 * example 404 becomes "HTTP err: 404". Any other code, such as 3, is returned as its plain
	 * number.
	 */
	static String interpretScanResult(int scanResult) {
		String result;
		switch (scanResult) {
			case 0:
				result = "clean";
				break;
			case 1:
				result = "malware";
				break;
			case 2:
				result = "aggressive adware";
				break;
			case 4:
				result = "adware";
				break;
			case 8:
				result = "pua";
				break;

			case -108:
			case -307:
				result = "malformed response: " + scanResult;
				break;

			case -101:
				result = "network error: unknown problem: " + scanResult;
				break;
			case -102:
				result = "network error: unknown host: " + scanResult;
				break;
			case -103:
				result = "network error: socket timeout: " + scanResult;
				break;
			case -104:
				result = "network error: connection timeout: " + scanResult;
				break;
			case -109:
				result = "network error: blank response: " + scanResult;
				break;

			case -312:
				result = "cache write error: " + scanResult;
				break;

			case -310:
				result = "storage unavailable: " + scanResult;
				break;

			case -309:
			case -106:
			case -300:
				result = "illegal state: " + scanResult;
				break;
			case -308:
				result = "scan stopped: " + scanResult;
				break;

			case -306:
			case -303:
			case -302:
				result = "can not parse: " + scanResult;
				break;

			case -305:
			case -304:
			case -301:
				result = "file or path error: " + scanResult;
				break;

			default:
				if (scanResult >= 400 && scanResult <= 599) {//http errors
					result = "HTTP err: " + scanResult;
				} else {
					result = Integer.toString(scanResult);
				}
				break;
		}
		return result;
	}

	@NonNull
	static JSONObject encapsulateRequestForBatchMode(JSONObject jsnItem) {
		JSONObject jsonEncapsulatedItem = new JSONObject();
		try {
			String sJose = "jose/scanner_v2";
			jsonEncapsulatedItem.put("service", sJose);
			jsonEncapsulatedItem.put("type", "application/json");
			jsonEncapsulatedItem.put("transfer-encoding", "utf-8");
			jsonEncapsulatedItem.put("data", jsnItem);
		} catch (JSONException ignored) {
		}
		return jsonEncapsulatedItem;
	}
}
