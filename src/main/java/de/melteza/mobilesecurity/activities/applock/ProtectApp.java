/*
 * Shows the lock screen when a protected app is started and lets the user in only after a valid
 * code is entered on a numpad dialog. A successful unlock registers the component with
 * WatcherService, records the time in lastUnlock, and then moves tasks depending on the Android
 * version. A wrong code starts a Countdown that blocks input for SECONDS_TO_WAIT seconds; the
 * remaining time lives in a static field, so it carries over to a new instance of this activity.
 * The hint link leads to recovery by mailing the code or by answering a security question. Backing
 * out goes to the home screen instead of the protected app.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * The Activity appears when starting one of the protected programs.
 * If no access code is entered, it moves back to the home screen.
 * If a code is entered wrong, it waits for several seconds before the next entering is possible.
 * <p/>
 * On Android versions newer than KitKat this activity closes as soon as it is paused.
 */
public class ProtectApp extends GdActivity {
    // Intent extras
    public static final String EXTRA_RETURN_TO_TASK = "returnToTask";
    /**
     * Task ids are read with getIntExtra and a default of -1; the unlock listener treats -1 as "no
     * task to move".
     */
    public static final String EXTRA_PROTECTED_TASK = "protectedTask";
    /**
     * Holds the package name of the locked app, optionally followed by "/" and more text. The part
     * from the first slash on is stripped before the label lookup, and the whole value is compared
     * with this app's package name.
     */
    public static final String EXTRA_PROTECTED_COMPONENT = "protectedComponent";

    /* Dialog ids */
    private static final int ENTER_PASSWORD = 1;
    /**
     * These ids go to showDialog and are built in onCreateDialog. The Activity creates each
     * managed dialog once per instance and reuses it after that.
     */
    private static final int SEND_PASSWORD = 2;
    private static final int ANSWER_QUESTION = 3;
    private static final int CHOOSE_METHOD = 4;
    private static final int SEND_PROGRESS = 5;

    /**
     * Kept in a field so that the OK handler can look up the answer field inside this dialog.
     */
    private AlertDialog questionDialog;

    /**
     * The unlock listener and Countdown read the password field through this dialog. It is set
     * when ENTER_PASSWORD is shown in onCreate, before any Countdown runs.
     */
    private Dialog unlockDialog;
    /**
     * Assigned when SEND_PROGRESS is created and dismissed by the mail task once sending is done.
     */
    private ProgressDialog progressDialog;

    /* waiting after wrong input was done, before next input is possible*/
    private static final int SECONDS_TO_WAIT = 4;
    /**
     * Because this is static, a ProtectApp started while a penalty is still running sees the
     * remaining seconds. The value must stay between 0 and 4, because onProgressUpdate uses it as
     * a substring index into a four-character string.
     */
    private static int waitUntilFieldsEditable = 0; // remaining wait time in seconds

    /**
     * Wall-clock milliseconds of the last successful unlock. It is volatile so that reads from
     * other threads see the newest value.
     */
    public static volatile long lastUnlock = 0l;


    /**
     * Preferences holding the code, the recovery e-mail, the question and answer, and the lock
     * configuration.
     */
    private MobileSecurityPreferences mMobSecPreferences;

    /* Standard methods **********************************************************************************************************/

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);

        mMobSecPreferences = new MobileSecurityPreferences(this);

        getIntent().getStringExtra(ProtectApp.EXTRA_PROTECTED_COMPONENT);

        // The numpad dialog must exist before a Countdown starts, because Countdown reads views
        // through unlockDialog.
        showDialog(ENTER_PASSWORD);

        // set Countdown
        if (waitUntilFieldsEditable > 0) {
            // A justWait counter neither resets nor decrements the shared seconds. It only keeps
            // the field disabled until the counter from an earlier instance brings the value to
            // zero.
            Countdown counter = new Countdown(true);
            counter.execute();
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The stored intent is replaced because the unlock listener reads the component and task
        // extras through getIntent(). A reused instance therefore acts on the newest request.
        super.onNewIntent(intent);

        // when starting new Intent, this new intent is returned
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // close the window immediately in android versions newer than KitKat
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Above KitKat, leaving the screen ends this instance, so the next launch of a
            // protected app starts from a fresh lock screen.
            finish();
        }
    }



    /* helper methods **********************************************************************************************************/

    private String getSecurityQuestion(){

        // The custom question is the default. The stored values "1" to "4" select entries 0 to 3
        // of applock_questions; for example "3" selects index 2. Any other value keeps the custom
        // text.
        String question = mMobSecPreferences.getAppProtectionCustomQuestion();

        if("1".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question =  getResources().getStringArray(R.array.applock_questions)[0];
        } else if("2".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question =  getResources().getStringArray(R.array.applock_questions)[1];
        }else if("3".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question =  getResources().getStringArray(R.array.applock_questions)[2];
        } else if("4".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question =  getResources().getStringArray(R.array.applock_questions)[3];
        }


        return question;
    }

    /**
     * @param id which dialog has to be shown
     * @return dialog with given id
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;

        switch (id) {
            case SEND_PROGRESS:

                // An indeterminate spinner with an empty title, shown while the mail task runs.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.applock_progress_sending_email), true);
                dialog = progressDialog;

                break;
            case ENTER_PASSWORD: {

                LayoutInflater inflater = LayoutInflater.from(this);
                final View view = inflater.inflate(R.layout.kidsguard_leave, null);


                // A plain Dialog with no title, wrap-content size and a transparent window
                // background, so only the inflated layout is visible.
                unlockDialog = new Dialog(this);

                unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                unlockDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                unlockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                unlockDialog.setContentView(view);

                final TextView tv = (TextView)view.findViewById(R.id.kidsguard_leave_hint);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View button) {
                        onHintClick(button);
                    }
                });

                //Numpad
                NumpadHelper.initNumpad(view);

                // OK Button
                final Button okButton = (Button) view.findViewById(R.id.buttonUnlock);
                okButton.setOnClickListener(unlockButtonClickListener);

                // Reset the numpad on cancel
                unlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        NumpadHelper.initNumpad(view);
                    }
                });

                /* Handle Cancel Button */
                unlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        // Cancelling with the back key leaves for the home screen and does not
                        // reveal the protected app.
                        cancel();
                    }
                });

                // Touching outside the dialog does nothing, while the back key still cancels it
                // and reaches the listener above.
                unlockDialog.setCanceledOnTouchOutside(false);
                unlockDialog.setCancelable(true);

                dialog = unlockDialog;

                break;
            }
            case SEND_PASSWORD: {

                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_password_title)
                        .setMessage(R.string.applock_resend_text)

                                /* Send e-mail button */
                        .setPositiveButton(R.string.applock_resend_bt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                                // The progress dialog is shown first. The task dismisses it in
                                // onPostExecute, which runs on the UI thread.
                                showDialog(SEND_PROGRESS);

                                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                                    private boolean sentSuccessfully = false;

                                    @Override
                                    protected Void doInBackground(final Void... params) {

                                        // The application context is used inside the background
                                        // work, and separate preferences are read from it.
                                        final Context context = ProtectApp.this.getApplicationContext();
                                        final MobileSecurityPreferences mobPreferences = new MobileSecurityPreferences(context);

                                        final String empfaenger = mobPreferences.getAppProtectionEmail();

                                        String geheimZahl = mobPreferences.getApplockPassword();

                                        // When no app-lock code is stored, the anti-theft code is
                                        // mailed instead.
                                        if (TextUtils.isEmpty(geheimZahl)) {
                                            geheimZahl = mobPreferences.getAntitheftPassword();
                                        }

                                        final String betreff = MyUtil.getStringAppNameReplaced(ProtectApp.this, R.string.applock_email_subject);

                                        String nachricht = ProtectApp.this.getString(R.string.applock_email_body);
                                        // The "#code#" placeholder in the message body is replaced
                                        // with the code.
                                        nachricht = nachricht.replace("#code#", geheimZahl);

                                        // The outcome is kept in a field so that onPostExecute can
                                        // choose the success or error toast.
                                        sentSuccessfully = EmailClient.send(context, empfaenger, betreff, nachricht);

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(final Void param) {

                                        progressDialog.dismiss();

                                        final String successMessage = ProtectApp.this.getString(R.string.applock_email_success);
                                        final String errorMessage = MyUtil.getStringAppNameReplaced(ProtectApp.this, R.string.applock_email_error);

                                        final Toast toastSuccess = Toast.makeText(ProtectApp.this.getApplicationContext(), successMessage, Toast.LENGTH_LONG);
                                        final Toast toastError = Toast.makeText(ProtectApp.this.getApplicationContext(), errorMessage, Toast.LENGTH_LONG);

                                        if (sentSuccessfully) {
                                            toastSuccess.show();
                                        } else {
                                            // Sending failed: show the error twice so it stays longer
                                            toastError.show();
                                            toastError.show();
                                        }
                                    }
                                };

                                // AsyncTask.execute must be called on the UI thread, which a
                                // button click handler satisfies.
                                task.execute();

                            }
                        })

                                /* Cancel Button */
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                            }
                        })

                                /* Handle Cancel Button */
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {

                            }
                        })

                        .create();

                dialog.setCanceledOnTouchOutside(false);

                break;
            }
            case ANSWER_QUESTION:{

                LayoutInflater inflater = LayoutInflater.from(this);
                final View view = inflater.inflate(R.layout.applock_question, null);

                final TextView txt = (TextView) view.findViewById(R.id.applock_question_text);
                // The question text is set only when the dialog is created. Because managed
                // dialogs are cached, later changes to the question show only in a new activity
                // instance.
                txt.setText(getSecurityQuestion());

                questionDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_security_question_title)
                        .setView(view)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                                // The answer field is looked up through the dialog rather than the
                                // inflated view variable.
                                final EditText eAnswer = (EditText) questionDialog.findViewById(R.id.applock_question_edit);
                                String antwort;
                                final String mAntwort = mMobSecPreferences.getAppProtectionAnswer();

                                antwort = eAnswer.getText().toString();

                                // The entered text must match the stored answer exactly, including
                                // case.
                                if (mAntwort.equals(antwort)) {
                                    // A correct answer turns off app protection as a whole, not
                                    // only for this app, and then closes the lock screen.
                                    mMobSecPreferences.setAppProtectionActivated(false);

                                    final Toast notification = Toast.makeText(getApplicationContext(), R.string.applock_deactivated, Toast.LENGTH_LONG);
                                    notification.show();

                                    finish();
                                } else {
                                    final Toast notification = Toast.makeText(getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG);
                                    notification.show();
                                    // A wrong answer sends the user to the home screen, the same
                                    // as backing out.
                                    cancel();

                                }

                                // The field is cleared in both cases, because the cached dialog
                                // would otherwise show the old answer next time.
                                eAnswer.setText("");
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {

                            }
                        })
                        .create();

                questionDialog.setCanceledOnTouchOutside(false);

                dialog = questionDialog;

                break;

            }

            case CHOOSE_METHOD : {


                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_forgot_password_title)
                        .setMessage(R.string.applock_choose_text)

                                /* E-Mail Button */
                        .setPositiveButton(R.string.applock_choose_email_bt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                                // Both recovery buttons open another managed dialog on top of this
                                // activity.
                                showDialog(SEND_PASSWORD);

                            }
                        })

                                /* Question Button */
                        .setNeutralButton(R.string.applock_choose_question_bt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                showDialog(ANSWER_QUESTION);

                            }
                        })

                                /* Cancel Button */
                        .setNegativeButton(R.string.dialog_cancel_short, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {

                            }
                        })

                        .create();

                // There is no break here, so control falls into default, which only breaks; the
                // built dialog is still returned.
                dialog.setCanceledOnTouchOutside(false);

            }


            default:
                break;
        }

        // Returns null for an id that is not handled.
        return dialog;
    }

    /**
     * Shows the password recovery options that are configured.
     *
     * @param button
     *         not used
     */
    public void onHintClick(final View button) {

        // The recovery options come from the stored e-mail, question choice, custom question and
        // answer.
        final String email = mMobSecPreferences.getAppProtectionEmail();
        final String question = mMobSecPreferences.getAppProtectionQuestion();
        final String customQuestion = mMobSecPreferences.getAppProtectionCustomQuestion();
        final String answer = mMobSecPreferences.getAppProtectionAnswer();

        // check if an Option is available
        boolean useEmail = !"".equals(email);
        // Answering is offered only when an answer exists and a question can be shown. For
        // example, if the choice equals the custom-question value and the custom text is empty,
        // useAnswer is false.
        boolean useAnswer = !"".equals(answer) && ( !"".equals(customQuestion) || !getString(R.string.applock_custom_question_value).equals(question) );

        // When neither option is configured, the tap does nothing.
        if ( useEmail || useAnswer )
        {
            // if both are available show both
            if ( useEmail && useAnswer ) {
              showDialog(CHOOSE_METHOD);
            }
            // use Question
            else if (useAnswer) {
                showDialog(ANSWER_QUESTION);
            }
            // use Email
            else   if (useEmail) {
                showDialog(SEND_PASSWORD);
            }

        }


    }

    /**
     * Leaves the lock window and returns to the home screen.
     */
    private void cancel() {
        // notify the uninstall protection to finish
        sendBroadcast(new Intent("de.melteza.FINISH_UNINSTALL_PROTECTION"));

        // Launches the launcher's home activity so that the protected app stays hidden behind it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        // The lock screen is closed after the home screen is started.
        finish();
    }



    /* listener for GUI **********************************************************************************************************/

    /* overwrites the behavior of the return-key */
    @Override
    public void onBackPressed() {
        // Back leaves to the home screen and never returns to the locked app.
        cancel();
    }


    // listener for Button
    private View.OnClickListener unlockButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {

            // Gives tactile feedback before the code is checked.
            NumpadHelper.vibrate(view);

            final TextView textView = (TextView) unlockDialog.findViewById(R.id.textViewPassword);
            final String eingabe = textView.getText().toString();

            // The component is read from the current intent, which onNewIntent keeps up to date.
            final String protectedProcess = getIntent().getStringExtra(ProtectApp.EXTRA_PROTECTED_COMPONENT);

            // Validation is delegated to the preferences, which hold the stored code.
            boolean valid = mMobSecPreferences.isPasswordValid(eingabe);

            if (valid) {

                // A task id of -1 means the extra was absent, and that task is not moved.
                final int startTaskId = getIntent().getIntExtra(ProtectApp.EXTRA_PROTECTED_TASK, -1);
                final int returnToTaskId = getIntent().getIntExtra(ProtectApp.EXTRA_RETURN_TO_TASK, -1);

                // The lock screen finishes first. The component is then marked as unlocked in
                // WatcherService so that it is not locked again right away.
                ProtectApp.this.finish();

                // add unlocked process
                WatcherService.addUnlockedApp(protectedProcess);

                Context context = getApplication();

                // save timestamp
                lastUnlock = System.currentTimeMillis();

                // On KitKat and older, the return task is brought up first and the protected task
                // second, so the protected task ends up on top.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // return to previous task
                    if (returnToTaskId != -1) {
                        MyUtil.moveTaskToFront(context, returnToTaskId);
                    }

                    // bring the protected task to the front
                    if (startTaskId != -1) {
                        MyUtil.moveTaskToFront(context, startTaskId);
                    }
                } else if (Build.VERSION.SDK_INT <= 22) {
                    // this app itself was unlocked: nothing to move
                    if( protectedProcess != null && protectedProcess.equals(getPackageName()) ) {
                    }
                    // otherwise move the current task back
                    else {
                        // On API 21 and 22, this activity's own task is moved back through MyUtil
                        // unless the unlocked component is this app.
                        MyUtil.moveTaskToBack(getApplicationContext(), getTaskId());
                    }
                } else {
                    // unless this app itself was unlocked, move this task to the back of the activity stack
                    if( ! protectedProcess.equals( getApplicationContext().getPackageName() ) )
                    {
                        // On newer versions, the whole task containing this activity goes to the
                        // back, which uncovers the unlocked app.
                        ProtectApp.this.moveTaskToBack(true);
                        finish();
                    }
                }
            } else {

                // Failed attempts are written to the log unless the lock configuration is
                // "Private".
                if (! "Private".equals(mMobSecPreferences.getApplockConfig()) ) {

                    PackageManager pm = getPackageManager();
                    String appName = "";

                    try {
                        // Only the package part is kept, for example "com.example.app/.Main"
                        // becomes "com.example.app".
                        ApplicationInfo ai = pm.getApplicationInfo(protectedProcess.replaceAll("/.*", ""), 0);

                        appName = pm.getApplicationLabel(ai).toString();
                        WatcherService.insertLogEntry(getApplicationContext(), LogEntry.ENTRY_APP_LOCKED, appName, true, 0);
                    } catch (final Exception e) {
                        // If the label cannot be found, the attempt is only logged as an error,
                        // and the penalty below still runs.
                        Log.error("App name for logging not found.", getClass().getName());
                    }
                }
                // wrong code: block the input for a few seconds
                final Countdown counter = new Countdown(false);
                // A non-waiting counter resets the shared seconds to SECONDS_TO_WAIT and counts
                // them down.
                counter.execute();
            }
        }
    };


    /* Background-Tasks **********************************************************************************************************/

    /**
     * Task for counting the time for waiting of next input when the old input was wrong.
     */
    private class Countdown extends AsyncTask<Void, String, Void> {

        /**
         * True when the counter only waits for a penalty started by another counter.
         */
        boolean justWait = true;


        public Countdown(boolean justWait) {
            super();

            this.justWait = justWait;

            // Only a counter started by a wrong entry resets the penalty to the full wait time.
            if (! justWait ) {
                waitUntilFieldsEditable = SECONDS_TO_WAIT;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The wrong-password toast appears only for a fresh penalty, not when a new instance
            // resumes a running one.
            if (! justWait) {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.applock_wrong_password, Toast.LENGTH_LONG);

                toast.show();
            }

            // show the Hint
            unlockDialog.findViewById(R.id.kidsguard_leave_hint).setVisibility(View.VISIBLE);

            // clear the passwordfield and disable it
            TextView tv = (TextView) unlockDialog.findViewById(R.id.textViewPassword);
            // The field is emptied and disabled so that no digits can be entered during the wait.
            tv.setText("");
            tv.setEnabled(false);

            // clear the bullet inside the password field
            tv.setTransformationMethod(null);
            // Masking is switched off so that the progress dots written below show as plain text.
            NumpadHelper.showDots = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loops once per second until the shared counter reaches zero. A justWait counter
            // depends on another counter to decrement it.
            while (waitUntilFieldsEditable > 0) {

                try {
                    publishProgress();
                    Thread.sleep(1000);
                    if (! justWait) {
                        // Only the counter that owns the penalty decrements it. If two counters
                        // both decremented, the wait would be shorter.
                        waitUntilFieldsEditable--;
                    }
                } catch (InterruptedException e) {

                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            TextView tv = (TextView) unlockDialog.findViewById(R.id.textViewPassword);

            // one dot per elapsed second
            final String spaces = "....";
            // Shows one dot per elapsed second: a value of 4 shows "", 3 shows ".", and 1 shows
            // "...". A value above 4 would throw an exception.
            tv.setText(spaces.substring(waitUntilFieldsEditable));
            NumpadHelper.setDots();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the wait ends and restores normal input.
            super.onPostExecute(null);

            TextView tv = (TextView) unlockDialog.findViewById(R.id.textViewPassword);
            tv.setText("");
            tv.setEnabled(true);

            // Masking and the numpad dot display are turned back on for the next entry.
            tv.setTransformationMethod(new PasswordTransformationMethod());
            NumpadHelper.showDots = true;
            NumpadHelper.setDots();

        }
    }

}
