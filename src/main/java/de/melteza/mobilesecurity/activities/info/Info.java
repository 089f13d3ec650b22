/*
 * Shows the app's version and OEM graphics, either as a normal screen or as a timed splash screen.
 * onCreate builds the version string into m_version, decides splash mode from the intent, then
 * calls createGui. In splash mode a background thread waits the given number of seconds and then
 * finishes the activity. createGui also runs from onConfigurationChanged to rebuild the layout
 * after a rotation, and it reads m_version, so that field must be set before the first call.
 */
package de.melteza.mobilesecurity.activities.info;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.androidscan.Util;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

public class Info extends GdActivity {
    /**
     * Intent extra key for the splash duration in seconds; its mere presence switches the screen
     * into splash mode.
     */
    public static final String EXTRA_SPLASH_TIME_SEC = "SPLASH_TIME";

    public static final String OEM_FILE_NAME_INFO      = "info_oem.png";
    public static final String OEM_FILE_NAME_INFO_LAND = "info_quer_oem.png";

    String m_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        m_version = MyPackageManagerUtil.getI(this).getVersionName();
        // Every occurrence of the prefix is removed, for example "MSAPGM_3.1" becomes "3.1".
        m_version = m_version.replace("MSAPGM_","");
        if(Util.isDebugMode(this)) {
            // Debug builds append the numeric version code in parentheses, for example "3.1 (42)".
            m_version += (" (" +  new Integer(MyPackageManagerUtil.getI(this).getVersion()).toString() + ")");
        }

        Bundle bunde = getIntent().getExtras();
        boolean isSplashScreen = false;

        // containsKey is used, so an extra with value 0 still counts as a splash request and the
        // screen closes almost immediately.
        if(bunde != null && bunde.containsKey(EXTRA_SPLASH_TIME_SEC)) {
            isSplashScreen = true;
        }

        createGui();

        if(isSplashScreen) {
            final int splashTimeSec = bunde.getInt(EXTRA_SPLASH_TIME_SEC);

            // thread for displaying the SplashScreen
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized(this) {
                            // The wait is on the thread object itself, and no other code holds a
                            // reference to it, so this returns after splashTimeSec * 1000
                            // milliseconds unless the thread is interrupted.
                            wait(splashTimeSec * 1000);
                        }
                    } catch(InterruptedException e) {
                    } finally {
                        // finally makes the splash close even when the wait is interrupted.
                        finish();
                    }
                }
            };

            splashTread.start();
        }
    }

    private void createGui() {
        // setContentView replaces the whole view hierarchy, so each call re-inflates the layout
        // and must re-apply the version text and graphics below.
        setContentView(R.layout.info);
        ((TextView) findViewById(R.id.info_txt_versioninfo)).setText(m_version);
        MyUtil.replaceOemGraphic(this, ((ImageView) findViewById(R.id.img_info_2)), OEM_FILE_NAME_INFO);
        MyUtil.replaceOemGraphic(this, ((ImageView) findViewById(R.id.img_info_2_land)), OEM_FILE_NAME_INFO_LAND);

        MobileSecurityPreferences pref = new MobileSecurityPreferences(this);
        if(pref.isOrangeOemVersion()) {
            View v = findViewById(R.id.claim_lbl);
            if(v != null) v.setVisibility(View.VISIBLE);

            v = findViewById(R.id.info_txt_copyright);
            if(v != null) v.setVisibility(View.GONE);

            v = findViewById(R.id.info_txt_versioninfo_name);
            if(v != null) v.setVisibility(View.GONE);

            v = findViewById(R.id.info_txt_versioninfo);
            if(v != null) v.setVisibility(View.GONE);
        } else {
            View v = findViewById(R.id.claim_lbl);
            if(v != null) v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilding the layout here picks up the layout that matches the new configuration,
        // because the activity handles the change itself.
        createGui();
    }
}
