package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import de.melteza.androidscan.GDataScanService;
import de.melteza.androidscan.ScanResultCallback;
import de.melteza.crypto.Hashes;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.MalwareSet;
import de.melteza.scan.ScanType;
import de.melteza.scan.enums.EngineType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudScanServer;

/**
 * Scans through the app's scanner and its bound scan service. The shipped signatures detect the
 * test dex DETECTED and list WHITELISTED too, which the shipped whitelist names.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static final String DETECTED = "dex\n035\0MELTEZA-TEST-DETECTION";
    private static final String WHITELISTED = "dex\n035\0MELTEZA-TEST-WHITELISTED";
    private static final String CLOUD_ONLY = "dex\n035\0MELTEZA-TEST-CLOUD";

    private Application app;
    private CloudScanServer cloud;

    @Before
    public void bindTheScanService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        Intent scan = new Intent(app, GDataScanService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(scan.getComponent(),
                Robolectric.setupService(GDataScanService.class).onBind(scan));
        // The scanner is a process-wide singleton; these tests start a new Application each.
        for (String name : new String[] {"contextWeakReference", "preferences", "scanService"}) {
            Field field = Scanner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(Scanner.getInstance(null), null);
        }
    }

    @After
    public void stopTheCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void anApkOnStorageThatASignatureMatchesIsInfectedAndACleanOneIsNot() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        File infected = apk(download, "infected.apk", DETECTED);
        apk(download, "clean.apk", "dex\n035\0clean");

        // No cloud here: the offline signatures stand in for it.
        FullScanResult result = scan(ScanType.EXTERNAL_SCAN, null);

        assertEquals(1, result.getFilteredInfections().size());
        MalwareSet set = result.getFilteredInfections().get(0);
        assertEquals(infected.getAbsolutePath(), set.getMainEntry().getAbsoluteFilePath());
        assertEquals("Android.Trojan.MeltezaTest.A", set.getMainEntry().getMalwareName().getDetectionName());
        assertNotNull(set.getMalwareEntry(EngineType.OFFLINE, false));
        // The second engine's licence key is the placeholder, which its licence check refuses.
        assertTrue(result.hasExceptionOccurredInEngine(EngineType.BD));
    }

    @Test
    public void aWhitelistedApkIsNotReported() throws Exception {
        File listed = apk(new File(Environment.getExternalStorageDirectory(), "Download"), "listed.apk", WHITELISTED);

        FullScanResult result = scan(ScanType.SIDE_LOAD_SCAN, listed.getAbsolutePath());

        assertEquals(1, result.getFoundInfections().size());
        assertEquals(0, result.getFilteredInfections().size());
    }

    @Test
    public void anInstalledAppIsReportedByTheCloudScan() throws Exception {
        cloud = new CloudScanServer(Collections.singletonMap(Hashes.calculateMD5OfString(CLOUD_ONLY), "Android.Trojan.CloudTest.A"));
        cloud.use();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "de.melteza.testapp";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.sourceDir = apk(app.getCacheDir(), "base.apk", CLOUD_ONLY).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(installed);

        FullScanResult result = scan(ScanType.INSTALLED_APP_SCAN, null);

        assertEquals(1, result.getFilteredInfections().size());
        MalwareSet set = result.getFilteredInfections().get(0);
        assertEquals("Android.Trojan.CloudTest.A", set.getMainEntry().getMalwareName().getDetectionName());
        assertNotNull(set.getMalwareEntry(EngineType.GD, false));
    }

    /** An APK with the given classes.dex. */
    private static File apk(File dir, String name, String dex) throws Exception {
        dir.mkdirs();
        File apk = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.getBytes("US-ASCII"));
        }
        return apk;
    }

    /** Starts a scan as the app does, a whole type or one file, and waits up to 30 s for it. */
    private FullScanResult scan(ScanType type, String file) throws Exception {
        final FullScanResult[] result = new FullScanResult[1];
        Scanner scanner = Scanner.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();
        scanner.registerResultCallback(new ScanResultCallback() {
            public void scanStarted() {
            }

            public void scanFinished(FullScanResult finished) {
                result[0] = finished;
            }

            public void updateProgress(int percentage, String phase, String lastProgressStep, EngineType engineType) {
            }
        });
        if (file == null) {
            scanner.startScanByType(type);
        } else {
            scanner.startSingleAppScan(file, type);
        }
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the scan did not finish", result[0]);
        return result[0];
    }
}
