/*
 * Checks under Robolectric that the running Application is a GDApplication, that app_name reads
 * "Security" through this package's R class, and that ACRA's configured form URI equals the
 * crash_report_uri string resource.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.melteza.mobilesecurity.intents.GDApplication;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void applicationReadsItsStringResources() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof GDApplication);
        assertEquals("Security", application.getString(R.string.app_name));
        // The de.melteza R class must resolve app_name to the same text as this package's R class.
        assertEquals(application.getString(R.string.app_name),
                application.getString(de.melteza.R.string.app_name));
    }

    @Test
    public void crashReportsGoToTheAddressTheSettingNames() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(application.getString(R.string.crash_report_uri), ACRA.getConfig().formUri());
    }
}
