package de.melteza.mobilesecurity.util;

import android.app.Activity;
import android.content.Intent;

import de.melteza.crypto.Crypto;
import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Support functions of the hidden support settings.
 */
public class SupportUtil {

    /**
     * Reads this process's log, encrypts it with Crypto and hands it to a sharing app chosen by the
     * user (mail, for example). Nothing is sent if the log cannot be read.
     */
    public static void sendEncryptedLog(Activity activity) {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time",
                    "--pid=" + android.os.Process.myPid() });
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.error("Reading the log failed: " + e, SupportUtil.class.getName());
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " "
                + MyPackageManagerUtil.getI(activity).getVersionName());
        intent.putExtra(Intent.EXTRA_TEXT, Crypto.encryptAndEncode(log.toString()));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
