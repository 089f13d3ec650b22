/*
 * Tests that ScanConfiguration refuses a configuration file changed after its checksum was made.
 * The test copies the shipped MD5 file unchanged into a temporary folder and writes an edited copy
 * of the XML beside it. It then loads a fresh ScanConfiguration through a class loader that
 * searches that folder before the normal resources. Reading the configuration must fail, and the
 * lite telemetry flag must stay false.
 */
package de.melteza.configuration;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The scan configuration is read only while it matches the checksum built with it. */
public class ScanConfigurationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTamperedConfigurationIsRefusedAndTheDefaultsStay() throws Exception {
        File resources = folder.newFolder();
        // The checksum is copied byte for byte, so only the XML differs from what the checksum
        // covers.
        try (InputStream md5 = getClass().getClassLoader().getResourceAsStream("scan_configuration.xml.MD5")) {
            Files.copy(md5, new File(resources, "scan_configuration.xml.MD5").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String config;
        try (InputStream xml = getClass().getClassLoader().getResourceAsStream("scan_configuration.xml")) {
            config = new String(xml.readAllBytes(), "UTF-8");
        }
        // Someone switches the telemetry to its lite form in the shipped file.
        Files.write(new File(resources, "scan_configuration.xml").toPath(),
                config.replace("<lite>false</lite>", "<lite>true</lite>").getBytes("UTF-8"));

        Object configuration = shippedConfigurationWith(resources);

        // readConfig returns false on the mismatch, and isMiiLite shows that the edited value was
        // not applied.
        assertFalse((Boolean) configuration.getClass().getMethod("readConfig").invoke(configuration));
        assertFalse((Boolean) configuration.getClass().getMethod("isMiiLite").invoke(configuration));
    }

    /** The app's ScanConfiguration, loaded so that it finds the files in the given folder first. */
    private static Object shippedConfigurationWith(File resources) throws Exception {
        // This is the location holding the compiled app classes, so the new loader can define its
        // own copies of them.
        URL classes = ScanConfiguration.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[] {resources.toURI().toURL(), classes},
                ScanConfigurationTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    // Classes under de.melteza are defined by this loader instead of the parent,
                    // so ScanConfiguration and its singleton are new and its resource lookups go
                    // through getResource below. Every other class comes from the parent.
                    if (loaded == null && name.startsWith("de.melteza.")) {
                        try {
                            loaded = findClass(name);
                        } catch (ClassNotFoundException notHere) {
                            loaded = null;
                        }
                    }
                    return loaded != null ? loaded : super.loadClass(name, resolve);
                }
            }

            @Override
            public URL getResource(String name) {
                // The temporary folder is first in the URL list, so its edited XML and copied
                // checksum are found before the shipped ones.
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        // Reflection is used because this class is not the ScanConfiguration the test was compiled
        // against.
        return loader.loadClass(ScanConfiguration.class.getName()).getMethod("getInstance").invoke(null);
    }
}
