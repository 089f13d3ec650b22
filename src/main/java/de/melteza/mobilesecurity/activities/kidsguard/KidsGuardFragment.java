/*
 * Shows the KidsGuard options screen, where a parent switches between a toddler mode and a
 * teenager mode. The toddler mode relies on KidsGuardHome as the home launcher, and the teenager
 * mode applies a profile and turns on app protection. onResume decides on each visit whether the
 * toggles can be used. If app protection under the "Private" profile has no password or no
 * recovery route, it wires them to the settings screen; otherwise it wires them to the
 * mode-switching logic. Turning teenager mode off goes through showDialog: a numpad password
 * dialog, with recovery either by security question, which leaves the mode on success, or by
 * emailing the password. A wrong password starts a Countdown that locks the field for a few
 * seconds using a static counter. Because the instance is retained, onDetach records which dialogs
 * were open and onAttach reopens them against the new activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.EnforceUsageStatistics;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

public class KidsGuardFragment extends Fragment {
    /**
     * Dialog ids passed to showDialog and passed again by onAttach; the switch in showDialog only
     * needs them to be distinct from one another.
     */
    private static final int HOME_HINT = 2;
    private static final int ENTER_PASSWORD = 1;
    private static final int ANSWER_QUESTION = 4;
    private static final int SEND_PASSWORD = 3;
    private static final int CHOOSE_METHOD = 5;
    private static final int SEND_PROGRESS = 6;
    /**
     * Menu item id that onOptionsItemSelected matches to open ParentsPreferences.
     */
    private static final int MENU_SETTINGS = 1121;
    /**
     * Lockout length in seconds after a wrong password. It must not exceed the four characters of
     * the dot string sliced in onProgressUpdate, or substring would throw.
     */
    private static final int SECONDS_TO_WAIT = 4;
    /**
     * Remaining lockout seconds. It is static, so it is shared by every Countdown and outlives
     * fragment instances. Countdown(false) sets it to SECONDS_TO_WAIT and its background loop
     * brings it down to 0.
     */
    private static int waitUntilFieldsEditable = 0;
    /**
     * Assigned in onResume and captured by listeners set there and in the dialogs.
     */
    private ToggleButton toddlerButton = null;
    private ToggleButton teenagerButton = null;
    /**
     * Which dialogs were open at the last onDetach; onAttach reopens those and then clears all six
     * flags.
     */
    boolean isHintDialogShown = false;
    boolean isLeaveDialogShown = false;
    boolean isChooseDialogShown = false;
    boolean isQuestionDialogShown = false;
    boolean isSendPasswordDialogShown = false;
    boolean isProgressDialogShown = false;

    /**
     * Latest dialog of each kind, replaced by every showDialog call for that kind; onDetach checks
     * each for null before calling isShowing.
     */
    private Dialog leaveDialog;
    private ProgressDialog progressDialog;
    private AlertDialog hintDialog;
    private AlertDialog chooseDialog;
    private AlertDialog questionDialog;
    private AlertDialog sendPasswordDialog;

    /**
     * Created in onCreate, so every other method here depends on onCreate having run first.
     */
    private MobileSecurityPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = new MobileSecurityPreferences(getActivity());
        setHasOptionsMenu(true);

        // One-time setup guarded by a stored flag: the KidsGuard configuration database is
        // initialized on the first creation only, and setting the flag afterward keeps later
        // creations from repeating it.
        if (!prefs.isKidsguardInitialized())
        {
            Configuration.initializeDatabase(getActivity());
            prefs.setKidsguardInitialized(true);
        }

    }

    /**
     * Adds nothing to the saved state; open dialogs are carried over through the retained instance
     * and the flags recorded in onDetach instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.kidsguard_options_fragment, container, false);
        new BasePreferences(getActivity());
        // Applies the font chosen in preferences to every view in the inflated layout.
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        // When the teenager UI is disabled, its label, toggle, text and configure link are removed
        // from the layout. onResume still looks them up and wires them, but they stay invisible.
        if (!prefs.isTeenagerUiEnabled()) {
            hideTeenagerViews(v);
        }

        // Keeps this instance and its fields across activity recreation, which the dialog flag
        // handoff between onDetach and onAttach relies on.
        this.setRetainInstance(true);
        return v;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden rows take up no space.
     */
    private void hideTeenagerViews(View v) {
        v.findViewById(R.id.kidsguard_options_teenager_label).setVisibility(View.GONE);
        v.findViewById(R.id.kidsguard_options_teenager).setVisibility(View.GONE);
        v.findViewById(R.id.kidsguard_options_teenager_text).setVisibility(View.GONE);
        v.findViewById(R.id.kidsguard_options_teenager_configure).setVisibility(View.GONE);
    }

    /**
     * Deactivates kidsguard teenager mode by deactivating app protection, switching back
     * to the private profile and returning to the home screen.
     */
    private void leaveTeenagerMode() {
        //Disable app protection
        prefs.setAppProtectionActivated(false);
        prefs.setKidsguardTeenagerActive(false);

        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        // Switches back to the "Private" profile while the progress spinner is shown. The spinner
        // is not turned off here because the activity is finished below, and onResume turns it off
        // on later visits.
        new ProfileSelector(getActivity()).apply("Private"); //Default

        // Broadcasts the FINISH_MAIN action so any receiver registered for it can close its screen
        // before the home launcher appears.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("FINISH_MAIN");
        getActivity().sendBroadcast(broadcastIntent);

        // Opens whichever home launcher the system resolves; FLAG_ACTIVITY_NEW_TASK starts it in
        // its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // Finishing comes last so the broadcast and the home intent are sent while the activity is
        // still valid.
        this.getActivity().finish();

    }

    @Override
    public void onAttach(Activity activity) {
        // After super.onAttach, getActivity() returns the new activity, so the dialogs below are
        // rebuilt against it.
        super.onAttach(activity);

        // Reopens each dialog the previous activity had on screen; when all flags are false, as on
        // the first attach, nothing is shown.
        if (isLeaveDialogShown)
            showDialog(ENTER_PASSWORD);
        if (isHintDialogShown) {
            showDialog(HOME_HINT);
        }
        if (isChooseDialogShown)
            showDialog(CHOOSE_METHOD);
        if (isQuestionDialogShown)
            showDialog(ANSWER_QUESTION);
        if (isSendPasswordDialogShown)
            showDialog(SEND_PASSWORD);
        if (isProgressDialogShown)
            showDialog(SEND_PROGRESS);

        // Flags are cleared after reopening, so a later attach without an onDetach in between does
        // not open the dialogs twice.
        isHintDialogShown = false;
        isLeaveDialogShown = false;
        isChooseDialogShown = false;
        isQuestionDialogShown = false;
        isSendPasswordDialogShown = false;
        isProgressDialogShown = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Records which dialogs are visible before dismissing them; each check tolerates a dialog
        // kind that was never created.
        isHintDialogShown = hintDialog != null && hintDialog.isShowing();
        isLeaveDialogShown = leaveDialog != null && leaveDialog.isShowing();
        isChooseDialogShown = chooseDialog != null && chooseDialog.isShowing();
        isQuestionDialogShown = questionDialog != null && questionDialog.isShowing();
        isProgressDialogShown = progressDialog != null && progressDialog.isShowing();
        isSendPasswordDialogShown = sendPasswordDialog != null && sendPasswordDialog.isShowing();


        // Dismissing keeps no window tied to the departing activity; the recorded flags let
        // onAttach show fresh copies.
        if (isHintDialogShown)
            hintDialog.dismiss();
        if (isChooseDialogShown)
            chooseDialog.dismiss();
        if (isQuestionDialogShown)
            questionDialog.dismiss();
        if (isLeaveDialogShown)
            leaveDialog.dismiss();
        if (isProgressDialogShown)
            progressDialog.dismiss();
        if (isSendPasswordDialogShown)
            sendPasswordDialog.dismiss();
    }

    /**
     * Builds, shows and stores the dialog for the given id, then returns it; an unknown id shows
     * nothing and returns null. Every call creates a new dialog and replaces the stored field, so
     * a reopened dialog is never the old instance.
     */
    private Dialog showDialog(int id) {
        Dialog result = null;
        LayoutInflater factory = LayoutInflater.from(getActivity());
        switch (id) {
            case ENTER_PASSWORD:
                // Password dialog for leaving teenager mode: an untitled custom layout with a
                // numpad, an Unlock button and a recovery hint label.
                final View leaveView = LayoutInflater.from(getActivity()).inflate(R.layout.kidsguard_leave, null);
                leaveDialog = new Dialog(getActivity());
                leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                leaveDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // A transparent background, so only the layout's own drawing is visible.
                leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                leaveDialog.setContentView(leaveView);

                // Tapping the hint label starts password recovery through onHintClick.
                TextView hintView = (TextView) leaveView.findViewById(R.id.kidsguard_leave_hint);
                hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHintClick(v);
                    }
                });

                // One-click option to unlock KG
                Button unlock_button = (Button) leaveView.findViewById(R.id.buttonUnlock);
                // PasswordEnteredListener reads the typed digits through leaveDialog, which is
                // already assigned above before the button can be clicked.
                unlock_button.setOnClickListener(new PasswordEnteredListener());

                // Sets up the numpad on this view; the same call runs again whenever the dialog is
                // cancelled.
                NumpadHelper.initNumpad(leaveView);

                // Cancelling, including the outside tap allowed below, reruns initNumpad on the
                // same view.
                leaveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        NumpadHelper.initNumpad(leaveView);
                    }
                });
                leaveDialog.setCanceledOnTouchOutside(true);
                leaveDialog.show();

                result = leaveDialog;
                break;
            case HOME_HINT:
                // Shown when toddler mode is switched on while KidsGuardHome is not the default
                // launcher. Back and outside taps do not cancel it, so the user must pick a
                // button.
                hintDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.kidsguard_home_hint_title)
                        .setMessage(Html.fromHtml(getString(R.string.kidsguard_home_hint)))
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Hands over to MyUtil.startKidsGuardHome; the toddler toggle
                                // stays checked.
                                MyUtil.startKidsGuardHome(getActivity());
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining undoes the toggle the user just switched on and
                                // disables the KidsGuardHome component.
                                toddlerButton.setChecked(false);
                                Log.debug(String.format("Disabled Component %1s in showDialog().", KidsGuardHome.class), FlowName.CORE, KidsGuardFragment.class.getName());
                                MyUtil.setComponentEnabled(getActivity(), false, KidsGuardHome.class);
                            }
                        })
                        .create();

                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.show();

                result = hintDialog;
                break;
            case SEND_PASSWORD:
                // Offers to email the password to the recovery address stored in preferences.
                sendPasswordDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.applock_password_title)
                        .setMessage(R.string.applock_resend_text)
                        .setPositiveButton(R.string.applock_resend_bt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The progress dialog is shown before the task starts, so
                                // progressDialog is set by the time onPostExecute dismisses it.
                                showDialog(SEND_PROGRESS);
                                new AsyncTask<Void, Void, Void>() {
                                    // Written in doInBackground and read in onPostExecute, which
                                    // AsyncTask runs after the background work completes.
                                    private boolean sentSuccessfully = false;

                                    @Override
                                    protected Void doInBackground(Void... none) {
                                        Context context = getActivity().getApplicationContext();
                                        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
                                        // The app lock password is sent, falling back to the
                                        // anti-theft password when the app lock one is null or
                                        // empty.
                                        String receiver = preferences.getAppProtectionEmail();
                                        String body = preferences.getApplockPassword();
                                        if (TextUtils.isEmpty(body))
                                            body = preferences.getAntitheftPassword();
                                        String subject = MyUtil.getStringAppNameReplaced(getActivity(), R.string.applock_email_subject);
                                        // The password replaces the #code# placeholder in the
                                        // email body text.
                                        body = getString(R.string.kidsguard_email_body).replace("#code#", body);

                                        // EmailClient.send reports the outcome as a boolean; false
                                        // leads to the error toast.
                                        sentSuccessfully = EmailClient.send(context, receiver, subject, body);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void none) {
                                        // If the fragment was detached meanwhile, onDetach has set
                                        // the flag for this progress dialog; clearing it keeps
                                        // onAttach from reopening it after the send has finished.
                                        progressDialog.dismiss();
                                        if (getActivity() == null) {
                                            isProgressDialogShown = false;
                                            return;
                                        }
                                        // Both toasts are built before the result is checked, and
                                        // only the matching one is shown.
                                        Context context = getActivity().getApplicationContext();
                                        String successString = getString(R.string.applock_email_success);
                                        String errorString = MyUtil.getStringAppNameReplaced(getActivity(), R.string.applock_email_error);
                                        Toast success = Toast.makeText(context, successString, Toast.LENGTH_LONG);
                                        Toast error = Toast.makeText(context, errorString, Toast.LENGTH_LONG);
                                        if (sentSuccessfully)
                                            success.show();
                                        else {
                                            error.show();
                                            error.show();
                                        }
                                    }
                                }.execute();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                        .create();

                // Outside taps are ignored, while back still cancels and runs the empty cancel
                // listener.
                sendPasswordDialog.setCanceledOnTouchOutside(false);
                sendPasswordDialog.show();

                result = sendPasswordDialog;
                break;
            case ANSWER_QUESTION:
                // Security question dialog; the question text comes from getSecurityQuestion.
                final View questionView = factory.inflate(R.layout.applock_question, null);
                TextView text = (TextView) questionView.findViewById(R.id.applock_question_text);
                text.setText(getSecurityQuestion());
                questionDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.applock_security_question_title)
                        .setView(questionView)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The answer is read from the dialog's own view at click time.
                                EditText answerView = (EditText) questionDialog.findViewById(R.id.applock_question_edit);
                                String correctAnswer = prefs.getAppProtectionAnswer();

                                // Exact, case-sensitive match with the stored answer; for example,
                                // a stored answer "Rex" does not match "rex".
                                if (correctAnswer.equals(answerView.getText().toString())) {
                                    // A correct answer leaves teenager mode directly, without
                                    // going through the password dialog.
                                    leaveTeenagerMode();
                                    Toast.makeText(getActivity().getApplicationContext(), R.string.kidsguard_teenager_deactivated, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity().getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();
                                    questionDialog.dismiss();
                                }

                                // The field is cleared after either outcome, so the next attempt
                                // starts empty.
                                answerView.setText("");

                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                        .create();

                questionDialog.setCanceledOnTouchOutside(false);
                questionDialog.show();

                result = questionDialog;
                break;
            case CHOOSE_METHOD:
                // Reached only when both recovery routes exist; each button opens the dialog for
                // its route.
                chooseDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.applock_forgot_password_title)
                        .setMessage(R.string.applock_choose_text)
                        .setPositiveButton(R.string.applock_choose_email_bt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showDialog(SEND_PASSWORD);
                            }
                        })
                        .setNeutralButton(R.string.applock_choose_question_bt, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showDialog(ANSWER_QUESTION);
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel_short, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            /* User clicked cancel */
                            }
                        })
                        .create();

                chooseDialog.setCanceledOnTouchOutside(false);
                chooseDialog.show();

                result = chooseDialog;
                break;
            case SEND_PROGRESS:
                // Indeterminate progress with an empty title; the email task dismisses it.
                progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.applock_progress_sending_email), true);
                result = progressDialog;
                break;
        }
        return result;
    }

    /**
     * Picks the recovery route to offer. Email counts as available when the stored address is not
     * empty. The question counts when an answer is stored and either a custom question is stored
     * or the chosen question differs from R.string.applock_custom_question_value. For example, an
     * answer with such a differing question, no custom text and no email gives questionAvailable
     * true and emailAvailable false, so ANSWER_QUESTION opens. With neither route available, the
     * tap does nothing.
     */
    public void onHintClick(View v) {
        String email = prefs.getAppProtectionEmail();
        String question = prefs.getAppProtectionQuestion();
        String customQuestion = prefs.getAppProtectionCustomQuestion();
        String answer = prefs.getAppProtectionAnswer();
        boolean emailAvailable = !"".equals(email);
        boolean questionAvailable = !"".equals(answer) &&
                (!"".equals(customQuestion) ||
                        !getString(R.string.applock_custom_question_value).equals(question));

        if (emailAvailable || questionAvailable) {
            // Both email and question are available
            if (emailAvailable && questionAvailable)
                showDialog(CHOOSE_METHOD);
            else if (questionAvailable)
                showDialog(ANSWER_QUESTION);
            else if (emailAvailable)
                showDialog(SEND_PASSWORD);
        }
    }

    /*******************************************************************************************************************

     Main Methods called from KidsGuard

     ******************************************************************************************************************/

    @Override
    public void onResume() {
        // Rebuilds the toggles' state and listeners on every resume, so changes made in the
        // settings screens show when the user returns. The spinner turned on before profile
        // switches is turned off here.
        super.onResume();
        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);

        final TextView configureToddler = (TextView) getView().findViewById(R.id.kidsguard_options_toddler_configure);
        final TextView configureTeenager = (TextView) getView().findViewById(R.id.kidsguard_options_teenager_configure);
        // Underlines the configure links by OR-ing the underline flag into the existing paint
        // flags.
        configureToddler.setPaintFlags(configureToddler.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        configureTeenager.setPaintFlags(configureTeenager.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final TextView intro = (TextView) getView().findViewById(R.id.kidsguard_options_intro_text);
        final LinearLayout toddler = (LinearLayout) getView().findViewById(R.id.kidsguard_toddler);

        toddlerButton = (ToggleButton) getView().findViewById(R.id.kidsguard_options_toddler);
        teenagerButton = (ToggleButton) getView().findViewById(R.id.kidsguard_options_teenager);

        // Check, if AppProtection is initialized properly
        boolean isAppProtectionInitialized;
        // App protection counts as not set up only under the "Private" profile, and only when no
        // password exists or neither a recovery email nor an answer is stored. For example,
        // "Private" with a password but an empty email and answer gives false; any other profile
        // gives true.
        if ((prefs.getProfile().equals("Private")) && (prefs.isPasswordEmpty() || (TextUtils.isEmpty(prefs.getAppProtectionEmail()) && (TextUtils.isEmpty(prefs.getAppProtectionAnswer())))))
            isAppProtectionInitialized = false;
        else
            isAppProtectionInitialized = true;

        // Without app protection set up, both toggles and both links lead to Settings. Each toggle
        // is set back to unchecked first, because the tap has already flipped it.
        if (!isAppProtectionInitialized) {
            configureToddler.setText(R.string.kidsguard_applock_configuration);
            configureTeenager.setText(R.string.kidsguard_applock_configuration);
            intro.setText(R.string.kidsguard_subtitle_no_applock);

            toddlerButton.setChecked(false);
            teenagerButton.setChecked(false);

            configureToddler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtil.startActivity(getActivity(), Settings.class);
                }
            });

            configureTeenager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtil.startActivity(getActivity(), Settings.class);
                }
            });

            toddlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toddlerButton.setChecked(false);
                    MyUtil.startActivity(getActivity(), Settings.class);
                }
            });

            teenagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teenagerButton.setChecked(false);
                    MyUtil.startActivity(getActivity(), Settings.class);
                }
            });

        } else {
            configureToddler.setText(R.string.kidsguard_toddler_configuration);
            configureTeenager.setText(R.string.kidsguard_teenager_configuration);

            // Toggles mirror the stored state. The toddler toggle is disabled while teenager mode
            // is active, so teenager mode has to be left first.
            toddlerButton.setChecked(prefs.isKidsguardToddlerActive());
            teenagerButton.setChecked(prefs.isKidsguardTeenagerActive());
            toddlerButton.setEnabled(!prefs.isKidsguardTeenagerActive());

            // The configure links get listeners only while teenager mode is off; with it on, the
            // toddler section is hidden and no new link listeners are set here.
            if (!prefs.isKidsguardTeenagerActive()) {
                toddler.setVisibility(View.VISIBLE);
                intro.setText(R.string.kidsguard_subtitle);
                configureToddler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                        // Configuring a mode applies its profile with protection off and the
                        // configuring flag set, then restarts Main on the KidsGuard drawer item
                        // with the drawer open.
                        new ProfileSelector(getActivity()).apply("Toddler");
                        prefs.setAppProtectionActivated(false);
                        prefs.setKidsguardConfiguring(true);
                        // finish() only schedules the close, so the activity can still start the
                        // intent that follows.
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("selectItem", 10); //kidsguard position
                        intent.putExtra("openDrawer", true);
                        startActivity(intent);
                    }
                });

                configureTeenager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                        new ProfileSelector(getActivity()).apply("Teenager");
                        prefs.setAppProtectionActivated(false);
                        prefs.setKidsguardConfiguring(true);
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), Main.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("selectItem", 10); //kidsguard position
                        intent.putExtra("openDrawer", true);
                        startActivity(intent);
                    }
                });
            } else {
                toddler.setVisibility(View.GONE);
                intro.setText(R.string.kidsguard_subtitle_teenager_on);
            }

            // Toddler toggle. The tap has already flipped the checked state, so isChecked() gives
            // the new state, and each refusal path sets it back to false.
            toddlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires that the device supports replacing the default launcher; otherwise
                    // the tap is undone.
                    if (MyUtil.isDefaultLauncherCompatible(getActivity())) {
                        // On API levels above KitKat, usage access must be granted first, and
                        // EnforceUsageStatistics is opened to request it.
                        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) && !UsageStatisticsHelper.isEnabled(getActivity().getApplicationContext())) {
                            toddlerButton.setChecked(false);
                            EnforceUsageStatistics.startActivity(getActivity());
                        } else {
                            if (((ToggleButton) v).isChecked()) {
                                // Needs permission to draw over other apps; without it an info
                                // dialog is shown and the toggle stays checked.
                                if (MyUtil.canDrawOverlays(getActivity())) {
                                    teenagerButton.setChecked(false);
                                    WatcherService.clearUnlockedAppList();
                                    prefs.setInitializeKidsguard(true);

                                    // The switch completes here only when KidsGuardHome is already
                                    // the default launcher; otherwise the hint dialog takes over.
                                    if (MyUtil.isDefaultLauncher(getActivity(), KidsGuardHome.class)) {
                                        MyUtil.setComponentEnabled(getActivity(), true, KidsGuardHome.class);
                                        Intent i = new Intent();
                                        i.setClass(getActivity().getApplicationContext(), KidsGuardHome.class);
                                        startActivity(i);
                                        ((AppCompatActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                                        new ProfileSelector(getActivity()).apply("Toddler", true);
                                        // Opens and closes the database under the same tag right
                                        // after the profile switch.
                                        DatabaseHelper.getDatabase(getActivity(), "KGF.setOnClickListener");
                                        DatabaseHelper.close("KGF.setOnClickListener");
                                        // Stored state is written after the profile switch and
                                        // before the activity finishes; the toddler and teenager
                                        // flags are set as opposites.
                                        prefs.setAppProtectionActivated(true);
                                        prefs.setKidsguardConfiguring(false);
                                        prefs.setKidsguardToddlerActive(true);
                                        prefs.setKidsguardTeenagerActive(false);

                                        // With that browser option enabled, the browser start page
                                        // is set to 1.
                                        if (prefs.isKidsguardBrowserFragFinnEnabled())
                                            prefs.setBrowserStartupPage(1);

                                        getActivity().finish();
                                    } else {
                                        showDialog(HOME_HINT);
                                    }

                                } else {
                                    MyUtil.showOverdrawInfoDialog(getActivity(), 50);
                                }
                            } else {
                                // Unchecking only resets the last-locked history; no mode flag is
                                // changed here.
                                prefs.resetAllLastLockedHistory();
                            }
                        }
                    } else {
                        toddlerButton.setChecked(false);
                    }
                }
            });

            teenagerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teenager toggle. Switching it on requires usage access on API levels above
                    // KitKat, overlay permission and location services, checked in that order.
                    if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) && !UsageStatisticsHelper.isEnabled(getActivity().getApplicationContext())) {
                        teenagerButton.setChecked(false);
                        EnforceUsageStatistics.startActivity(getActivity());
                    } else {
                        if (((ToggleButton) v).isChecked()) {
                            if (MyUtil.canDrawOverlays(getActivity())) {
                                if (MyUtil.locationServicesEnabled(getActivity())) {
                                    toddlerButton.setChecked(false);
                                    WatcherService.clearUnlockedAppList();
                                    ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
                                    // The profile is applied twice: first with the extra true
                                    // argument, then again without it after the database
                                    // open-close pair.
                                    new ProfileSelector(getActivity()).apply("Teenager", true);
                                    DatabaseHelper.getDatabase(getActivity(), "KGF.setOnClickListener");
                                    DatabaseHelper.close("KGF.setOnClickListener");

                                    new ProfileSelector(getActivity()).apply("Teenager");
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), Main.class);
                                    i.putExtra("selectItem", 1);
                                    startActivity(i);
                                    // Work continues after finish(), which only schedules the
                                    // close; the remaining writes go through the held prefs field.
                                    prefs.resetAllLastLockedHistory();
                                    getActivity().finish();
                                    // Both permission counters are reset to 0 when teenager mode
                                    // starts.
                                    prefs.setAntiphishingPermissions(0);
                                    prefs.setApplockPermissions(0);

                                    prefs.setKidsguardConfiguring(false);
                                    prefs.setKidsguardToddlerActive(false);
                                    prefs.setKidsguardTeenagerActive(true);
                                    prefs.setAppProtectionActivated(true);
                                } else {
                                    // Asks for location services with a toast and opens their
                                    // settings; the toggle stays checked.
                                    Toast.makeText(getActivity(), getString(R.string.activate_location_services), Toast.LENGTH_LONG).show();
                                    MyUtil.openLocationSettings(getActivity());
                                }
                            } else {
                                MyUtil.showOverdrawInfoDialog(getActivity(), 50);
                            }
                        } else {
                            // Leaving teenager mode requires the password
                            teenagerButton.setChecked(true);
                            // The toggle is forced back on until the password or the security
                            // answer succeeds. Those paths then call leaveTeenagerMode, which
                            // finishes the activity.
                            showDialog(ENTER_PASSWORD);
                        }
                    }
                }
            });
        }
    }

       /*******************************************************************************************************************

    END - Main Methods called from KidsGuard

     ******************************************************************************************************************/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds no items itself; onCreate enables the options menu with setHasOptionsMenu.
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the settings item is handled; any other id goes to the default
        // handling.
        switch (item.getItemId()) {

            case MENU_SETTINGS:
                MyUtil.startActivity(getActivity(), ParentsPreferences.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /*******************************************************************************************************************
     Password-Check for deactivation of teenager-mode
     ******************************************************************************************************************/

    // WaitForUnlockFields-Countdown
    private class Countdown extends AsyncTask<Void, String, Void> {
        /**
         * Whether the shared counter is left alone. Only a task built with false sets the counter
         * to SECONDS_TO_WAIT and counts it down.
         */
        boolean justWait = true;

        /**
         * Wrong input (default): waits a while
         */
        public Countdown(boolean justWait) {
            this.justWait = justWait;

            // Resets the shared counter to four seconds, so a new wrong entry during a lockout
            // starts the wait over.
            if (!justWait)
                waitUntilFieldsEditable = SECONDS_TO_WAIT;
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the wait. It reports the wrong password, shows the
            // recovery hint, and clears and disables the password field.
            Toast.makeText(getActivity().getApplicationContext(), R.string.applock_wrong_password, Toast.LENGTH_LONG).show();

            // Update password-field; here: disable password-field
            ((TextView) leaveDialog.findViewById(R.id.kidsguard_leave_hint)).setVisibility(View.VISIBLE);
            TextView textViewPassword = (TextView) leaveDialog.findViewById(R.id.textViewPassword);

            textViewPassword.setText("");
            textViewPassword.setEnabled(false);
            // Removes the password masking so the progress dots written in onProgressUpdate appear
            // as plain characters.
            textViewPassword.setTransformationMethod(null);
            NumpadHelper.showDots = false;
            NumpadHelper.setDots();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Polls once per second while the shared counter is positive; an interrupted sleep is
            // ignored and the loop goes on. With justWait true, the counter is never decremented
            // here.
            while (waitUntilFieldsEditable > 0)
                try
                {
                    publishProgress();
                    Thread.sleep(1000);

                    if (!justWait)
                        waitUntilFieldsEditable--;
                } catch (InterruptedException e) {
                }
            return null;
        }

        /**
         * Updates passwordField with the remaining wait time
         *
         * @param params unused
         */
        @Override
        protected void onProgressUpdate(String... params)
        {
            TextView textView = (TextView) leaveDialog.findViewById(R.id.textViewPassword);
            // Shows more dots as time passes: the counter, read when the update runs, selects the
            // tail of the four-dot string. For example, 4 gives "", 3 gives "." and 1 gives "...".
            textView.setText("....".substring(waitUntilFieldsEditable));
            NumpadHelper.setDots();
        }

        @Override
        protected void onPostExecute(Void none)
        {
            // Once the counter reaches 0, the field is restored as empty, enabled and masked, and
            // the numpad dots are turned back on.
            super.onPostExecute(null);

            // Set password-field editable again
            TextView textView = (TextView) leaveDialog.findViewById(R.id.textViewPassword);
            textView.setText("");
            textView.setEnabled(true);
            textView.setTransformationMethod(new PasswordTransformationMethod());
            NumpadHelper.showDots = true;
            NumpadHelper.setDots();
        }
    }



    /*******************************************************************************************************************
     CLASS - PasswordEnteredListener
     ******************************************************************************************************************/
    public class PasswordEnteredListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {

            // Reads the numpad entry through leaveDialog when Unlock is pressed. A valid password
            // unchecks the teenager toggle and leaves teenager mode; an invalid non-empty one
            // starts the lockout countdown, and an empty one is ignored.
            NumpadHelper.vibrate(view);

            TextView textViewPassword = ((TextView) leaveDialog.findViewById(R.id.textViewPassword));
            String password = textViewPassword.getText().toString();

            if (prefs.isPasswordValid(password)) // User entered correct password
            {
                teenagerButton.setChecked(false);
                leaveTeenagerMode();
            } else {
                // Wrong password
                // Wait before re-enabling the edit fields. Those will be activated again in the
                // async task after waiting
                if (!password.equals("")) {
                    Countdown countdown = new Countdown(false);
                    countdown.execute();
                }
            }
        }
    }

    /**
     * Maps the stored question codes "1" to "4" to entries 0 to 3 of R.array.applock_questions;
     * for example, "3" gives entry 2. Any other code, including null since equals is called on the
     * literal, falls back to the custom question text.
     */
    private String getSecurityQuestion() {
        String result = prefs.getAppProtectionCustomQuestion();

        if ("1".equals(prefs.getAppProtectionQuestion())) {
            result = getResources().getStringArray(R.array.applock_questions)[0];
        } else if ("2".equals(prefs.getAppProtectionQuestion())) {
            result = getResources().getStringArray(R.array.applock_questions)[1];
        } else if ("3".equals(prefs.getAppProtectionQuestion())) {
            result = getResources().getStringArray(R.array.applock_questions)[2];
        } else if ("4".equals(prefs.getAppProtectionQuestion())) {
            result = getResources().getStringArray(R.array.applock_questions)[3];
        }

        return result;
    }
}
