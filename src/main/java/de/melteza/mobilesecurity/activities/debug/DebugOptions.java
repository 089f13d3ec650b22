/*
 * Builds a developer debug screen of switches, readouts and test actions. onCreate may start a
 * local web server on port 8888, creates the two preference stores, then calls createGui.
 * createGui inflates the layout, fills the info fields and wires each control to a preference
 * write or an action. createGui runs again on each configuration change, so every value shown and
 * every listener is rebuilt from the stored preferences. Network work runs in AsyncTasks whose
 * onPostExecute updates views on the main thread: the server-switch login check and the phishing
 * URL lookup. Two private helpers copy the database files, or move the ".stacktrace" files, from
 * private storage to the external storage root.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;

import de.melteza.androidscan.EnginePreferences;
import de.melteza.libjantiphishing.SecSrv;
import de.melteza.libjantiphishing.ServerNotReachableException;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mii.MiiPreferences;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.database.core.SqlLoader;
import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.intents.SigCloudConnector;
import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyFileHandler;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.scan.enums.EngineType;
import de.melteza.threadmonitoring.Tmid;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.requests.auth.AuthLogin;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.update.Application;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Date;

import org.acra.ACRA;

/**
 * Activity holding all debug controls; it uses the support action bar and support fragment manager
 * that GdActivity makes available.
 */
public class DebugOptions extends GdActivity
{
    /**
     * Kept as a field so onResume can sync it with the stored mock-location flag; it stays null if
     * createGui stopped before assigning it.
     */
    private CheckBox allowMockCheckbox;

    private Button buttonClearPhishingRequestsCache;

    /**
     * Assigned in createGui and reflects the phishing-response cache preference at the time the
     * GUI was built.
     */
    private CheckBox checkboxUseCache;

    /**
     * Assigned in sendPhishingRequest before each lookup starts, so PhishingRequestTask can
     * disable and re-enable it.
     */
    private EditText editTextPhishingUrl;

    /**
     * Created in onCreate before createGui, which reads engine states from it when the checkboxes
     * are built.
     */
    private EnginePreferences mEnginePreferences;

    /**
     * Created in onCreate before createGui; nearly every control in createGui reads from or writes
     * to it.
     */
    private MobileSecurityPreferences mPreferences;

    /**
     * Disabled while a PhishingRequestTask runs and enabled again in its onPostExecute, so at most
     * one lookup from this button is in flight at a time.
     */
    private Button sendPhishingRequestButton;

    /**
     * Moves each ".stacktrace" file from the app's private files directory to the external storage
     * root under the same name. The private copy is deleted only after both streams are closed. A
     * file is left untouched when external storage is not writable or the file no longer exists.
     */
    private void moveAcraFilesToSdCard(Context context)
    {
        File directory = context.getFilesDir();
        // The filter keeps only names ending in ".stacktrace": "123.stacktrace" is listed and
        // "log.txt" is not.
        String[] list = directory.list(new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                if (filename.endsWith(".stacktrace"))
                {
                    return true;
                }
                return false;
            }
        });
        // Each file is handled on its own, so a failure on one is logged and the loop goes on to
        // the next.
        for (String file : list)
        {
            FileInputStream src = null;
            FileOutputStream dst = null;

            // The target is the external root plus "/" plus the name, for example "a.stacktrace"
            // becomes <external>/a.stacktrace. FileOutputStream truncates an existing file of that
            // name.
            File backup = new File(Environment.getExternalStorageDirectory(), "/" + file);
            File data = new File(directory.getAbsolutePath() + "/" + file);

            try
            {
                // Writability is checked again for every file, so a storage state change during
                // the loop skips the remaining files without an exception.
                if (Environment.getExternalStorageDirectory().canWrite())
                {
                    if (data.exists())
                    {
                        src = new FileInputStream(data);
                        dst = new FileOutputStream(backup);

                        // Copies the full source length, starting at position 0, in a single
                        // channel transfer.
                        dst.getChannel().transferFrom(src.getChannel(), 0, src.getChannel().size());

                        src.close();
                        dst.close();
                        // Deleting only after the streams are closed turns the copy into a move;
                        // if the copy throws, this line is skipped and the private file remains.
                        data.delete();

                    }
                }
            }
            catch (Exception e)
            {
                // Only the stack-trace array reference is concatenated, so the log line carries no
                // frame details.
                Log.error("Copying database to SD failed: " + e.getStackTrace(), getClass().getName());
            }
            finally
            {
                // The streams are closed a second time on every path. Any exception here is
                // swallowed, including the one raised when a stream was never opened and is still
                // null.
                try
                {
                    src.close();
                }
                catch (Exception e)
                {

                }
                try
                {
                    dst.close();
                }
                catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Copies every entry of the app's database directory to the external storage root without
     * deleting the originals. Auxiliary files next to a database are copied as well, because the
     * directory listing is not filtered.
     */
    private void copyDatabaseToSdCard()
    {
        // Finds the database directory by resolving a dummy name "X" and stripping the trailing
        // "X": ".../databases/X" becomes ".../databases/".
        File directory = new File(getDatabasePath("X").getAbsolutePath().replaceAll("X$", ""));
        String[] list = directory.list();

        for (String file : list)
        {
            File backup = new File(Environment.getExternalStorageDirectory(), "/" + file);
            // Resolving each listed name through getDatabasePath points back into the same
            // directory that was listed.
            File data = new File(getDatabasePath(file).getAbsolutePath());

            FileInputStream src = null;
            FileOutputStream dst = null;

            try
            {
                // If external storage is not writable, the entry is skipped silently and nothing
                // is logged.
                if (Environment.getExternalStorageDirectory().canWrite())
                {
                    if (data.exists())
                    {
                        src = new FileInputStream(data);
                        dst = new FileOutputStream(backup);

                        // Copies the full file in one transfer; an existing file of the same name
                        // on external storage is overwritten.
                        dst.getChannel().transferFrom(src.getChannel(), 0, src.getChannel().size());

                        src.close();
                        dst.close();
                    }
                }
            }
            catch (Exception e)
            {
                // A failed copy is logged and the loop continues with the next database file.
                Log.error("Copying database to SD failed: " + e.getStackTrace(), getClass().getName());
            }
            finally
            {
                // Close failures are ignored, including a null stream when the copy never started.
                try
                {
                    src.close();
                }
                catch (Exception e)
                {
                }
                try
                {
                    dst.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The WebServer singleton is started only when MyUtil reports the web server as enabled
        // for this application context.
        boolean runPage = MyUtil.isWebServerEnabled(getApplicationContext());

        if (runPage)
        {
            // Uses the application context and fixed port 8888.
            WebServer.getInstance(getApplicationContext(), 8888).start();
        }

        // Both preference stores must exist before createGui, which reads from them immediately.
        mPreferences = new MobileSecurityPreferences(this);
        mEnginePreferences = new EnginePreferences(this);

        // createGui also calls setContentView, so the layout is inflated here rather than directly
        // in onCreate.
        createGui();
        // The up arrow shown here sends android.R.id.home, which onOptionsItemSelected handles by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is handled; every other item falls through without action.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                break;
            }
        }
        // Returns false even after finish(), so the selection is reported as not consumed.
        return false;
    }

    @Override
    protected void onResume()
    {
        // Re-reads the mock-location flag on every resume so the box matches a value changed while
        // the activity was in the background.
        super.onResume();
        // Null when createGui threw a SecurityException before the checkbox was assigned.
        if (allowMockCheckbox != null)
        {
            allowMockCheckbox.setChecked(mPreferences.isMockLocationAllowed());
        }
    }

    /**
     * Finds each view by ID, shows current values and attaches listeners. A SecurityException
     * anywhere in the setup ends it at that point and is passed to MyUtil.handleSecurityException;
     * controls after that point stay unbound.
     */
    private void createGui()
    {
        try
        {
            setContentView(R.layout.debug_options);
            RadioGroup serverRG = (RadioGroup) findViewById(R.id.debug_radio_server);
            final RadioButton liveServer = (RadioButton) findViewById(R.id.debug_live_server);
            final RadioButton testServer = (RadioButton) findViewById(R.id.debug_test_server);
            // The server chooser is optional: if any of its three views is missing from the
            // layout, this section is skipped.
            if (serverRG != null && liveServer != null && testServer != null)
            {

                // Both buttons are set from the same preference, so exactly one starts checked.
                liveServer.setChecked(!mPreferences.useUmTestServer());
                testServer.setChecked(mPreferences.useUmTestServer());

                // The new choice is stored first, then a login is attempted in the background. If
                // the server rejects it, the previous choice is stored again and the radio buttons
                // are set back to match.
                serverRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    // Holds the preference as it was before the latest change; onPostExecute
                    // restores it on failure.
                    private boolean backupValue;

                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {

                        // Must be read before the write on the next statement, or the restored
                        // value would be the new one.
                        backupValue = mPreferences.useUmTestServer();
                        // Uses the test button's checked state instead of checkedId to decide the
                        // new value.
                        mPreferences.setUseUmTestServer(testServer.isChecked());
                        AsyncTask<Object, Object, ServerConnection.Response> networkThread = new AsyncTask<Object, Object, ServerConnection.Response>()
                        {
                            @Override
                            protected ServerConnection.Response doInBackground(Object[] params)
                            {
                                // Credentials are decrypted from preferences inside
                                // doInBackground, so the decrypt and the network login both run
                                // off the main thread.
                                ServerConnection.Login login = new ServerConnection.Login(mPreferences.getDecryptedUsername(),
                                        mPreferences.getDecryptedPassword());
                                ServerConnection connection = new ServerConnection(login);
                                // The login runs after the preference write, so it checks the
                                // newly chosen setting.
                                ServerConnection.Response umResponse = AuthLogin.execute(connection, login.getUser(),
                                                                        login.getPassword());
                                return umResponse;
                            }

                            protected void onPostExecute(ServerConnection.Response response)
                            {
                                super.onPostExecute(response);
                                // An invalid response triggers a revert of both the preference and
                                // the radio buttons.
                                if (response.isValidResponse())
                                {
                                    Toast.makeText(DebugOptions.this, "Switched server successfully",
                                            Toast.LENGTH_SHORT).show();
                                }
                                else
                                {

                                    mPreferences.setUseUmTestServer(backupValue);
                                    liveServer.setChecked(!backupValue);
                                    testServer.setChecked(backupValue);
                                    Toast.makeText(DebugOptions.this, "Failure while switching server",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        // Each radio change starts a new, independent task.
                        networkThread.execute();
                    }
                });
            }
            Button smsButton = (Button) findViewById(R.id.sms_button);
            smsButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Inserts ten fake SMS rows into the SMS provider, all from address
                    // "0123456789", with bodies "SMS 0" through "SMS 9".
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    // One ContentValues object is reused; each pass overwrites the same three keys
                    // before inserting.
                    for (int i = 0; i < 10; i++)
                    {
                        values.put("address", "0123456789");
                        values.put("body", "SMS " + String.valueOf(i));
                        // alternate between inbox (1) and sent (2) messages
                        values.put("type", (i % 2 == 0 ? 1 : 2));
                        // Each insert uses the values as they stand at that pass, for example i =
                        // 3 gives body "SMS 3" and type 2.
                        cr.insert(Uri.parse("content://sms"), values);
                    }
                }
            });

            findViewById(R.id.update_actionportal).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears the stored last-sync time to 0 before asking WebPortalSyncService to
                    // start a sync.
                    Preferences prefs = new Preferences(getApplicationContext());
                    prefs.setWebPortalLastSync(0);
                    WebPortalSyncService.startSync(getApplicationContext());
                }
            });

            ((TextView) findViewById(R.id.gitRevision)).setText("1284fe536a6cded6a9015e0be6668ac42f1e1c0b");
            ((TextView) findViewById(R.id.textViewWhl)).setText(getString(R.string.whlTitle) + " " + MiiPreferences.getInstance(getApplicationContext()).getWHLVersion());
            ((TextView) findViewById(R.id.gitBranch)).setText("release/v26.3.1");

            // The management GUID is read and shown only when READ_PHONE_STATE is granted;
            // otherwise a notice is shown in its place.
            if (PermissionsHelperActivity
                    .isPermissionsGranted(this, "android.permission.READ_PHONE_STATE"))
            {
                ((TextView) findViewById(R.id.mmsId)).setText(MiiPreferences.getInstance(getApplicationContext()).getGuid(getApplicationContext()));
            }
            else
            {
                ((TextView) findViewById(R.id.mmsId)).setText("Phone state read permission is missing!");
            }

            ((TextView) findViewById(R.id.trialId))
                    .setText(Trial.getI(getApplicationContext()).getDeviceId(getApplicationContext(), true));

            ACRA.getConfig().formUri();

            TextView tvDebugTmid = (TextView) findViewById(R.id.tvDebugTmid);
            // Shows the label that Tmid returns for this context.
            String tmidLabel = Tmid.get(this);
            tvDebugTmid.setText(tmidLabel);

            TextView tvDebugAdjust = (TextView) findViewById(R.id.tvDebugAdjust);
            // Shows the Adjust SDK enabled state as "true" or "false".
            tvDebugAdjust.setText(String.valueOf(Adjust.isEnabled()));

            // The portal address field starts with the stored value; nothing is written until the
            // save button is pressed.
            final Preferences actionPortalPrefs = new Preferences(this);
            final EditText actionServer = (EditText) findViewById(R.id.action_portal_server);
            actionServer.setText(actionPortalPrefs.getWebPortalAddress());
            findViewById(R.id.action_portal_save_server).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stores the field text as typed, with no trimming or format check.
                    actionPortalPrefs.setWebPortalAddress(actionServer.getText().toString());
                }
            });

            ((TextView) findViewById(R.id.acralyzerUrl)).setText(ACRA.getConfig().formUri());

            ((TextView) findViewById(R.id.debug_options_update_job_last_executed_info))
                    .setText("Last executed: " + MyDate
                            .toUserFriendlyString(new Date(mPreferences.getTimeOfLastPeriodicUpdate()),
                                    getApplicationContext()));

            // A click divides an int by zero, which throws ArithmeticException. This listener does
            // not catch it, so the exception leaves the click handler and the log line after it
            // never runs.
            Button crashButton = (Button) findViewById(R.id.crash_button);
            crashButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int i = 1;
                    int j = 0;
                    int f = i / j;

                    Log.debug("HURZ " + String.valueOf(f), getClass().getName());
                }
            });

            // The box starts from isOfflineAsFallbackDisabled. A click stores the new state, then
            // the box is set back from the stored value so it shows the preference rather than the
            // raw click.
            final CheckBox cbOfflineFallback = (CheckBox) findViewById(R.id.offline_as_fallback_switch);
            cbOfflineFallback.setChecked(mPreferences.isOfflineAsFallbackDisabled());
            cbOfflineFallback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mPreferences.setOfflineAsFallback(isChecked);
                    cbOfflineFallback.setChecked(mPreferences.isOfflineAsFallbackDisabled());
                }
            });

            final CheckBox cbOfflineDisabled = (CheckBox) findViewById(R.id.offline_disable_switch);
            // The box starts from isEngineEnabled for the OFFLINE engine.
            cbOfflineDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.OFFLINE));
            cbOfflineDisabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Checked adds OFFLINE to the disabled engines and unchecked removes it; the
                    // box is then set from isEngineEnabled.
                    if (isChecked)
                    {
                        mEnginePreferences.addDisabledEngine(EngineType.OFFLINE);
                    }
                    else
                    {
                        mEnginePreferences.removeDisabledEngine(EngineType.OFFLINE);
                    }

                    cbOfflineDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.OFFLINE));
                }
            });

            final CheckBox cbCloudDisabled = (CheckBox) findViewById(R.id.cloud_disable_switch);
            // Same pattern as the offline engine box, applied to the GD engine.
            cbCloudDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.GD));
            cbCloudDisabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mEnginePreferences.addDisabledEngine(EngineType.GD);
                    }
                    else
                    {
                        mEnginePreferences.removeDisabledEngine(EngineType.GD);
                    }

                    cbCloudDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.GD));
                }
            });

            final CheckBox cbLantaViaDisabled = (CheckBox) findViewById(R.id.bd_disable_switch);
            // Same pattern applied to the BD engine; after the box is re-synced, its resulting
            // state is also stored as the debug BD flag.
            cbLantaViaDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.BD));
            cbLantaViaDisabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        mEnginePreferences.addDisabledEngine(EngineType.BD);
                    }
                    else
                    {
                        mEnginePreferences.removeDisabledEngine(EngineType.BD);
                    }

                    cbLantaViaDisabled.setChecked(mEnginePreferences.isEngineEnabled(EngineType.BD));
                    // Stores the box state after the re-sync on the line above, not the raw
                    // isChecked argument.
                    mPreferences.setDebugBDDisabled(cbLantaViaDisabled.isChecked());
                }
            });

            CheckBox cbShowPups = (CheckBox) findViewById(R.id.show_pups);
            // Only the PUPs visibility preference is changed; nothing else is refreshed here.
            cbShowPups.setChecked(mPreferences.showPups());
            cbShowPups.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mPreferences.setPupsVisible(isChecked);
                }
            });

            // Back-dates the last periodic update so the next one falls due in the entered number
            // of minutes, then enables the update alarm and shows its trigger time. Empty or
            // non-numeric input shows "Enter a number" and stores nothing.
            Button updateJobStart = (Button) findViewById(R.id.debug_options_update_job_start);
            updateJobStart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        int mins = Integer.parseInt(((EditText) findViewById(R.id.debug_options_update_job_minutes))
                                .getText().toString());
                        // The new last-run time is now minus the interval plus the minutes. With a
                        // 1-day interval and 5 entered, it becomes now − 1440 min + 5 min, so last
                        // run + interval = now + 5 min.
                        mPreferences.setTimeOfLastPeriodicUpdate(System.currentTimeMillis()
                                - MyUtil.daysToMs(mPreferences.getPeriodicUpdateIntervalDays()) + MyUtil.minToMs(mins));
                        ((TextView) findViewById(R.id.debug_options_update_job_last_executed_info))
                                .setText("Last executed: " + MyDate
                                        .toUserFriendlyString(new Date(mPreferences.getTimeOfLastPeriodicUpdate()),
                                                getApplicationContext()));
                        UpdateAlarmReceiver updateAlarm = new UpdateAlarmReceiver(getApplication());
                        // enable returns the alarm trigger time in milliseconds, which the toast
                        // formats as a date.
                        long triggerTime = updateAlarm.enable();
                        Toast.makeText(getApplication(),
                                "Start time: " + MyDate.toUserFriendlyString(new Date(triggerTime),
                                        getApplicationContext()), Toast.LENGTH_LONG).show();
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(getApplication(), "Enter a number", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Starts from the no-connection label. It is replaced when the device is online, and
            // Wi-Fi wins because it is checked last.
            String connection = "no conenction";
            if (MyUtil.isOnline(this))
            {
                connection = "connected (no Wi-Fi)";
            }
            if (MyUtil.isConnectedViaWiFi(this))
            {
                connection = "Wi-Fi";
            }
            ((TextView) findViewById(R.id.debug_options_connection_info))
                    .setText("Connection: " + connection);

            // Reads the signature database from the app's private files directory and shows its
            // file date followed by its version number.
            SignatureDb sigDb = new SignatureDb(getApplication().getFilesDir());
            ((TextView) findViewById(R.id.debug_options_sig_date_info))
                    .setText("Sig date: " + MyDate
                            .toUserFriendlyString(sigDb.getSignatureFileDate(), getApplicationContext())
                            + "(Version " + Integer.valueOf(sigDb.getSignatureVersion()).toString() + ")");

            Button simulateOutdatedSigsButton = (Button) findViewById(R.id.debug_options_simulate_outdated_sigs);
            simulateOutdatedSigsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A notification is shown only when addCustomNotification returns true for the
                    // outdated-signatures entry.
                    TaskIcon taskIcon = new TaskIcon(getApplication());

                    if (taskIcon
                            .addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED, R.string.notification_sig_file_to_old, R.drawable.icon_attention,
                                    R.drawable.icon_attention, R.string.notification_sig_file_to_old_ticker))
                    {
                        taskIcon.show(DebugOptions.this.getString(R.string.notification_sig_file_to_old_ticker));
                    }

                }
            });

            Button sigToSdCardButton = (Button) findViewById(R.id.debug_options_copy_sigs_to_sdcard);
            sigToSdCardButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the five signature file names, in this order, with folder "gdsigs" to
                    // MyFileHandler's copy helper.
                    String folder = "gdsigs";
                    MyFileHandler
                            .copyPrivateFileToExternalStoradeFolder(getApplication(), "version.sig", folder);
                    MyFileHandler.copyPrivateFileToExternalStoradeFolder(getApplication(), "names.sig", folder);
                    MyFileHandler.copyPrivateFileToExternalStoradeFolder(getApplication(), "file.sig",
                            folder);
                    MyFileHandler
                            .copyPrivateFileToExternalStoradeFolder(getApplication(), "apph.sig", folder);
                    MyFileHandler.copyPrivateFileToExternalStoradeFolder(getApplication(), "app.sig", folder);
                }
            });

            // Uses a click listener instead of a checked-change listener, so only user taps write
            // the preference. setChecked here and in onResume changes the box without writing
            // back.
            allowMockCheckbox = (CheckBox) findViewById(R.id.debugOptions_mock_checkbox);
            allowMockCheckbox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View toggleView)
                {
                    mPreferences.setMockLocationsAllowed(allowMockCheckbox.isChecked());
                }
            });

            // Runs after the listener is attached; because that listener reacts only to clicks,
            // this call stores nothing.
            allowMockCheckbox.setChecked(mPreferences.isMockLocationAllowed());

            CheckBox mmsBbox = (CheckBox) findViewById(R.id.debug_option_mms_log_details);
            // The MMS detail-logging flag is written on every checked change, including
            // programmatic ones.
            mmsBbox.setChecked(mPreferences.getMMSLogDetails());
            mmsBbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mPreferences.setMMSLogDetails(isChecked);
                }
            });

            Button reloadMMs = (Button) findViewById(R.id.debug_options_reload_mms);
            reloadMMs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Asks ManagementServerService to run an update with the application context.
                    ManagementServerService.runUpdate(getApplicationContext());
                }
            });

            Button copyDbToSdCard = (Button) findViewById(R.id.debug_options_copy_db_to_sdcard);
            copyDbToSdCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Runs on the main thread, so the file copies block the UI until they finish.
                    copyDatabaseToSdCard();
                }
            });

            Button copyAcraToSdCard = (Button) findViewById(R.id.debug_options_copy_acra_to_sdcard);
            copyAcraToSdCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Uses the application context, whose files directory holds the ".stacktrace"
                    // files; runs on the main thread.
                    moveAcraFilesToSdCard(getApplicationContext());
                }
            });

            ((TextView) findViewById(R.id.debug_options_scan_job_last_executed_info))
                    .setText("Last executed: " + MyDate
                            .toUserFriendlyString(new Date(mPreferences.getTimeOfLastPeriodicScan()),
                                    getApplicationContext()));

            // Same back-dating as the update job, applied to the periodic scan interval and
            // ScanAlarmReceiver.
            Button scanJobStart = (Button) findViewById(R.id.debug_options_scan_job_start);
            scanJobStart.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        int mins = Integer.parseInt(((EditText) findViewById(R.id.debug_options_scan_job_minutes))
                                .getText().toString());
                        // With a 3-day interval and 10 entered, the last scan becomes now − 4320
                        // min + 10 min, so the next scan falls due 10 minutes from now.
                        mPreferences.setTimeOfLastPeriodicScan(System.currentTimeMillis()
                                - MyUtil.daysToMs(mPreferences.getPeriodicScanIntervalDays()) + MyUtil.minToMs(mins));
                        ((TextView) findViewById(R.id.debug_options_scan_job_last_executed_info))
                                .setText("Last executed: " + MyDate
                                        .toUserFriendlyString(new Date(mPreferences.getTimeOfLastPeriodicScan()),
                                                getApplicationContext()));
                        ScanAlarmReceiver scanAlarm = new ScanAlarmReceiver(getApplication());
                        long triggerTime = scanAlarm.enable();
                        Toast.makeText(getApplication(),
                                "Start time: " + MyDate.toUserFriendlyString(new Date(triggerTime),
                                        getApplicationContext()), Toast.LENGTH_LONG).show();
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(getApplication(), "Enter a number", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Button scanJobOutdated = (Button) findViewById(R.id.debug_options_scan_job_simulate_outdated);
            scanJobOutdated.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Sets the last scan to ten days before now and refreshes the label; no alarm
                    // is scheduled here.
                    mPreferences.setTimeOfLastPeriodicScan(System.currentTimeMillis() - MyUtil.daysToMs(10));
                    ((TextView) findViewById(R.id.debug_options_scan_job_last_executed_info))
                            .setText("Last executed: " + MyDate
                                    .toUserFriendlyString(new Date(mPreferences.getTimeOfLastPeriodicScan()),
                                            getApplicationContext()));
                }
            });

            // news counter
            ((TextView) findViewById(R.id.debug_options_current_news_counter))
                    .setText("Most recent id: " + mPreferences.getLatestNewsId());
            Button newsCounterDec = (Button) findViewById(R.id.debug_options_dec_news_counter);
            newsCounterDec.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Resets the latest news ID to -1 and back-dates the last counter check by
                    // seven days.
                    mPreferences.setLatestNewsId(-1);
                    ((TextView) findViewById(R.id.debug_options_current_news_counter))
                            .setText("Most recent id: " + "-1");
                    mPreferences.setTimeOfLastNewsCounterCheck(System.currentTimeMillis() - MyUtil.daysToMs(7));
                }
            });

            //Test Plishings START
            sendPhishingRequestButton = (Button) findViewById(R.id.buttonSendMockPhishing);
            // All checks and the task start happen in sendPhishingRequest.
            sendPhishingRequestButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    sendPhishingRequest();
                }
            });

            Button deactivateApkVersionCheckButton = (Button) findViewById(R.id.debug_options_deactivate_apk_version_check);
            deactivateApkVersionCheckButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {

                    // Sets a static flag on the update Application class and confirms with a
                    // toast.
                    Application.setDeactivateApkVersionCheck();
                    Toast.makeText(getApplication(), "Version check deactivated.", Toast.LENGTH_SHORT).show();
                }
            });

            // A fresh preferences instance is created for the read and for each write, rather than
            // using mPreferences.
            checkboxUseCache = (CheckBox) findViewById(R.id.checkboxUseCache);
            checkboxUseCache
                    .setChecked(new MobileSecurityPreferences(getApplicationContext()).isCachePhishingResponsesEnabled());
            checkboxUseCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    new MobileSecurityPreferences(getApplicationContext()).setCachePhishingResponsesEnabled(isChecked);
                }
            });

            buttonClearPhishingRequestsCache = (Button) findViewById(R.id.button_clear_phishing_requests_cache);
            buttonClearPhishingRequestsCache.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clears the phishing request cache held by SecSrv.
                    SecSrv.clearPhishingRequestsCache();
                }
            });
            //Test Plishings END

            //TODO find a better solution
            final EditText packageNameEditText = (EditText) findViewById(R.id.debug_options_edit_package_name);
            // The field starts with the stored debug package name; the button stores the text
            // exactly as typed.
            packageNameEditText.setText(mPreferences.getDebugPackageName());
            Button setPackageNameToButton = (Button) findViewById(R.id.debug_options_set_package_name);
            setPackageNameToButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mPreferences.setDebugPackageName(packageNameEditText.getText().toString());
                }
            });

            // Set plasma options
            Button setPlasmaOptions = (Button) findViewById(R.id.debug_options_set_plasma_options);
            setPlasmaOptions.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads three fields and passes them to static setters in the order item
                    // group, flag, period. The setters run only after both int parses succeed.
                    String itemGroup = ((EditText) findViewById(R.id.debug_options_item_group)).getText().toString();
                    int flag = Integer.parseInt(((EditText) findViewById(R.id.debug_options_developer_flag)).getText().toString());
                    int period = Integer.parseInt(((EditText) findViewById(R.id.debug_options_license_validity)).getText().toString());

                    AccountManagementPlasmaFragment.setItemGroupId(itemGroup);
                    AccountManagementPlasmaFragment.setDeveloperFlag(flag);
                    AccountManagementPlasmaFragment.setLicenseValidityPeriod(period);
                }
            });

            // Set Mii debug box
            final CheckBox miiBoxSend = (CheckBox) findViewById(R.id.debug_option_send_mii_protocol);
            // The send-MII-report flag is read and written through the MiiPreferences singleton
            // for the application context.
            miiBoxSend.setChecked(MiiPreferences.getInstance(getApplicationContext()).getMiiReportInDebugMode());
            miiBoxSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    MiiPreferences.getInstance(getApplicationContext()).setMiiReportInDebugMode(isChecked);
                }
            });

            // Set Delete MII debug box
            final CheckBox miiBoxDelete = (CheckBox) findViewById(R.id.debug_option_delete_mii_protocol);
            // Same pattern for the delete-MII-report flag.
            miiBoxDelete.setChecked(MiiPreferences.getInstance(getApplicationContext()).getDeleteMiiReportInDebugMode());
            miiBoxDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    MiiPreferences.getInstance(getApplicationContext()).setDeleteMiiReportInDebugMode(isChecked);
                }
            });

            ((TextView) findViewById(R.id.debug_options_memory_info))
                    .setText("Memory: " + Long.valueOf(MyUtil.getFreeMemoryInBytes(this) / (1024 * 1024)).toString()
                            + "MB free");

            //SQL
            Button loadSqlFileFromAssetsButton = (Button) findViewById(R.id.debug_options_load_sql_from_assets);
            loadSqlFileFromAssetsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Loads the named SQL file from the app assets; any exception is logged with
                    // the file name and nothing is rethrown.
                    SqlLoader loader = new SqlLoader(getApplicationContext());
                    String fileName = ((EditText) findViewById(R.id.debug_options_sql_file)).getText().toString();
                    try
                    {
                        Log.debug("Loading SQL file " + fileName + " from assets", getClass().getName());
                        loader.loadAssetFile(fileName);
                    }
                    catch (Exception e)
                    {
                        Log.error("Loading SQL file " + fileName + " failed: " + e, getClass().getName());
                    }
                }
            });

            Button loadSqlFileButton = (Button) findViewById(R.id.debug_options_load_sql);
            loadSqlFileButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same as the asset button and reads the same field, but calls loadFile
                    // instead of loadAssetFile.
                    SqlLoader loader = new SqlLoader(getApplicationContext());
                    String fileName = ((EditText) findViewById(R.id.debug_options_sql_file)).getText().toString();
                    try
                    {
                        Log.debug("Loading SQL file " + fileName, getClass().getName());
                        loader.loadFile(fileName);
                    }
                    catch (Exception e)
                    {
                        Log.error("Loading SQL file " + fileName + " failed: " + e, getClass().getName());
                    }
                }
            });

            Button connectToReg = (Button) findViewById(R.id.connect_reg_Server);
            connectToReg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens SigCloudConnector as a new activity on top of this one.
                    Intent i = new Intent(getApplication(), SigCloudConnector.class);
                    startActivity(i);

                }
            });
        }
        catch (SecurityException ex)
        {
            // Hands the message to MyUtil; the rest of createGui after the throwing call is not
            // run.
            MyUtil.handleSecurityException(getApplicationContext(), ex.getMessage());
        }
    }

    /**
     * Called when the activity handles the configuration change itself instead of being recreated.
     * The layout is inflated again, so text typed into fields is replaced by stored values and all
     * listeners are re-attached.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        createGui();
    }

    /**
     * Shows a dialog titled "Debug" with the given message and one button that dismisses it, under
     * fragment tag "DIALOG_MESSAGE_BOX".
     */
    public void showMessageBox(String message)
    {
        final GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this);
        final DialogFragment dialog;

        builder.setTitle("Debug").setMessage(message)
                .setPositiveButton("Ok..", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });

        dialog = builder.create();
        dialog.show(getSupportFragmentManager(), "DIALOG_MESSAGE_BOX");
    }

    /**
     * Looks up the URL field again on every call, stores it in the field the task uses, and
     * rejects input shorter than four characters: "a.de" passes and "a.d" is refused.
     */
    private void sendPhishingRequest()
    {

        editTextPhishingUrl = (EditText) findViewById(R.id.editTextMockPhishingUrl);
        final String urlToTestAgainstPhishing = editTextPhishingUrl.getText().toString();

        if (urlToTestAgainstPhishing.length() < 4)
        {
            Toast.makeText(getApplicationContext(), "URL is too short!", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Starts a new task with a try counter of 1, passing the URL as the only parameter.
            new PhishingRequestTask(1).execute( urlToTestAgainstPhishing );
        }
    }

    /**
     * Checks one URL against the phishing service in the background. It disables the button and
     * URL field while running, and shows elapsed milliseconds with the verdict in a toast.
     */
    private class PhishingRequestTask extends AsyncTask<String, Void, Boolean>
    {
        private long startTime;
        private long endTime;
        private String urlToTestAgainstPhishing;
        /**
         * Starts at the constructor value and is incremented once in doInBackground.
         */
        private int timesTried;

        PhishingRequestTask(int times)
        {
            super();
            timesTried = times;
        }

        protected void onPreExecute()
        {
            // Runs on the main thread before doInBackground; the start time is recorded before and
            // again after the views are disabled.
            startTime = System.currentTimeMillis();
            sendPhishingRequestButton.setEnabled(false);
            editTextPhishingUrl.setEnabled(false);
            startTime = System.currentTimeMillis();
        }

        protected Boolean doInBackground(String... params)
        {
            MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(
                    getApplicationContext());
            // Region and cache flag are read from preferences at request time, so a change to the
            // cache box applies to the next lookup.
            final String updateServerRegion = mobileSecurityPreferences.getUpdateServerRegion();
            final boolean useCache = mobileSecurityPreferences.isCachePhishingResponsesEnabled();

            urlToTestAgainstPhishing = params[0];

            // The counter goes from 1 to 2 on the first run.
            timesTried++;

            Boolean isPhishing = null;

            try
            {
                // Passes region, URL, cache flag and false; a result of true means phishing and
                // false means not phishing.
                isPhishing = SecSrv.checkForPhishing(updateServerRegion, urlToTestAgainstPhishing, useCache, false);
            }
            catch (ServerNotReachableException e)
            {
                Log.error(
                        "Exception happened while trying to verify url: " + urlToTestAgainstPhishing + "   " + e
                                .getLocalizedMessage(), FlowName.PHISHING, getClass().getName());
            }
            return isPhishing;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            endTime = System.currentTimeMillis();
            // Elapsed time covers both thread hops: a start of 1000 and an end of 1350 give
            // "Execution time: 350".
            long totalTime = endTime - startTime;

            // The controls are enabled again before the verdict is shown, whatever the outcome.
            sendPhishingRequestButton.setEnabled(true);
            editTextPhishingUrl.setEnabled(true);

            String toastMessage = "Execution time: " + totalTime + "\nServer response: ";

            // no result when the server could not be reached
            if (result == null)
            {
                toastMessage += "No response";
            }
            else if (result)
            {
                // Unboxing is reached only after the null check above, so a missing response never
                // gets here.
                toastMessage += "Phishing url detected!";
            }
            else
            {
                toastMessage += "Safe";
            }

            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
