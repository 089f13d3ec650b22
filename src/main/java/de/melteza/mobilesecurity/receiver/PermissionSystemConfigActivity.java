package de.melteza.mobilesecurity.receiver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import de.melteza.logging.Log;

/**
 * Opens the system's details page of this app, where permissions the user refused for good can be
 * granted again, and closes itself.
 */
public class PermissionSystemConfigActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.debug("Opening the app details to grant missing permissions", getClass().getName());
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Please allow the missing permissions under \"Permissions\".", Toast.LENGTH_LONG).show();

        finish();
    }
}
