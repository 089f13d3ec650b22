/*
 * Shows a full-screen PIN lock screen while MobileSecurityPreferences reports the phone as locked.
 * Digits from an on-screen numpad build up in promptValue, and setDots mirrors them into
 * textViewDots. The unlock button checks the first five characters against the stored password
 * and, on a match, calls the static unlockThePhone, which clears the lock state, finishes the
 * instance held in the static weak reference and removes overlays. A forgot-password link offers
 * either an email resend of the stored password, sent from a background task, or a security
 * question. Across the lifecycle, WindowManager overlays cover the top and bottom screen edges
 * while the activity is shown, and a large center overlay covers the screen once it is paused or
 * destroyed while still locked.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.lang.ref.WeakReference;

/**
 * Locks the phone.
 */
public class GDataLockscreenActivity extends FragmentActivity {

    /**
     * Intent extra key read in onCreate; its boolean value lands in isApplock, which picks the
     * email body template in showPasswordDialog.
     */
    public static final String IS_APPLOCK = "APPLOCK";

    /**
     * Points at the most recent instance, set by initAll from onCreate and onResume. The static
     * unlockThePhone and the dialog builders read it, and while it is null or cleared they skip
     * showing dialogs and calling finish().
     */
    private static WeakReference<GDataLockscreenActivity> gDataLockScreenActivityWeakReference;
    /**
     * Stored through setLastLockedLC when an unlock happens; unlockThePhone treats a stored value
     * of -1L as no remembered locked location.
     */
    private static final Integer UNLOCKED = -1;
    private TextView textViewInfo;
    private TextView tvLockscreenName;
    private TextView mTextViewForgot;
    private TextView tvLockscreenOrt;
    private TextView tvLockscreenZeitraum;
    /**
     * Joins name, location and time in setLabels and separates them again in setTexts;
     * String.split reads it as a regex, but it has no metacharacters, so it matches literally.
     */
    private String splitter = "#splitter#";
    private String value = ""; // holds the calculated value from the keys
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnC;
    private Button btnUnlock;
    /**
     * When set to 1, appendNumber writes "*" into promptValue instead of the digit; at 0 the real
     * digit is kept.
     */
    private int flag_hideInput = 0;

    /**
     * Static so the background email task can hand its result to onPostExecute; it is written in
     * doInBackground and read on the UI thread afterwards.
     */
    private static boolean sentSuccessfully = false;

    TextView promptValue;
    TextView textViewDots;

    /**
     * Read by setDots: true shows one asterisk per entered character, false shows the entered text
     * itself.
     */
    public static boolean showDots = true;

    private View.OnClickListener unlockOnClickListener;

    /**
     * Scaled-density multiplier for the center overlay; addHomescreenProection multiplies it by
     * ten, so at a scaledDensity of 2.0 the overlay is 75*2 = 150 px, times 10 = 1500 px tall.
     */
    private static final float SIZE_FACTOR = 75;
    private boolean isApplock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lockscreen);

        // finish() only schedules closing, so the rest of onCreate still runs and wires up the
        // views even when the phone is not locked.
        if (!new MobileSecurityPreferences(this).isPhoneLocked()) {
            finish();
        }

        // check if isapplock extra is passed
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey(IS_APPLOCK)) {
                isApplock = b.getBoolean(IS_APPLOCK, false);
            }
        }

        promptValue = (TextView) findViewById(R.id.textViewPassword);
        // Validates the entry on the unlock button, and on failure resets both text views and
        // reveals the forgot-password link.
        unlockOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumpadHelper.vibrate(v);
                String pwdstring = "" + promptValue.getText();
                // Only the first five characters are checked, so an entry of "1234567" is compared
                // as "12345".
                if (pwdstring.length() > 5) {
                    pwdstring = pwdstring.substring(0, 5);
                }

                MobileSecurityPreferences pref = new MobileSecurityPreferences(getApplicationContext());
                if (pref.isPasswordValid(pwdstring)) {
                    // autoUnlocked is false, so unlockThePhone records the unlocked location and
                    // may show its toast.
                    unlockThePhone(getApplicationContext(), false);
                    mTextViewForgot.setVisibility(View.GONE);
                } else {
                    MyUtil.SingleToast.makeText(getApplicationContext(), getString(R.string.applock_wrong_password), Toast.LENGTH_SHORT);
                    promptValue.setText("");
                    textViewDots.setText(" ");
                    promptValue.setText("");
                    mTextViewForgot.setVisibility(View.VISIBLE);
                }
            }
        };
        mTextViewForgot = (TextView) findViewById(R.id.textViewForgotLockscreen);
        mTextViewForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides which recovery routes are available; if neither applies, the tap does
                // nothing.
                MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
                String recipient = mMobSecPreferences.getEmailForLocation();
                String question = mMobSecPreferences.getAppProtectionQuestion();
                String customQuestion = mMobSecPreferences.getAppProtectionCustomQuestion();
                String answer = mMobSecPreferences.getAppProtectionAnswer();

                boolean hasEmail = false;
                boolean hasQuestion = false;
                if (!"".equals(recipient)) {
                    hasEmail = true;
                }
                // A question counts only when an answer is stored and either a custom question
                // text exists or a predefined question is chosen (anything other than the
                // custom-question marker). For example, question "2" with answer "blue" qualifies
                // even with an empty custom text.
                if (!"".equals(answer) && (!"".equals(customQuestion) || !getString(R.string.applock_custom_question_value).equals(question))) {
                    hasQuestion = true;
                }

                if (hasEmail && hasQuestion) {
                    // The dialog builder needs the live activity; if the weak reference is empty,
                    // no chooser appears.
                    GDataLockscreenActivity activity = gDataLockScreenActivityWeakReference == null ? null : gDataLockScreenActivityWeakReference.get();
                    if (activity != null) {
                        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(activity);
                        builder.setTitle(R.string.applock_forgot_password_title).setMessage(R.string.applock_choose_text).setPositiveButton(R.string.applock_choose_email_bt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showPasswordDialog();
                            }
                        }).setNeutralButton(R.string.applock_choose_question_bt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showQuestionDialog();
                            }
                        }).setNegativeButton(R.string.dialog_cancel_short, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        GDDialogFragment dialogFragment = builder.create();
                        dialogFragment.show(getSupportFragmentManager(), "PASSWORD_CHOOSE_DIALOG");
                    }
                } else if (hasEmail) {
                    showPasswordDialog();
                } else if (hasQuestion) {
                    showQuestionDialog();
                }
            }
        });

        // Starts from an empty entry; textViewDots gets a single space rather than an empty
        // string.
        textViewDots = (TextView) findViewById(R.id.textViewPasswordDots);
        value = "";
        promptValue.setText("");
        textViewDots.setText(" ");
        btn1 = (Button) findViewById(R.id.button1);
        btn2 = (Button) findViewById(R.id.button2);
        btn3 = (Button) findViewById(R.id.button3);
        btn4 = (Button) findViewById(R.id.button4);
        btn5 = (Button) findViewById(R.id.button5);
        btn6 = (Button) findViewById(R.id.button6);
        btn7 = (Button) findViewById(R.id.button7);
        btn8 = (Button) findViewById(R.id.button8);
        btn9 = (Button) findViewById(R.id.button9);
        btn0 = (Button) findViewById(R.id.button0);
        btnC = (Button) findViewById(R.id.buttonC);
        btnUnlock = (Button) findViewById(R.id.buttonUnlock);

        btnUnlock.setOnClickListener(unlockOnClickListener);

        // A tap removes the last character, so "123" becomes "12", and an empty entry is left as
        // is; value is wiped entirely rather than shortened.
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NumpadHelper.vibrate(arg0);
                value = "";
                if (("" + promptValue.getText()).length() > 0) {
                    promptValue.setText(("" + promptValue.getText()).substring(0, ("" + promptValue.getText()).length() - 1));
                }
                setDots();
            }
        });
        // A long press wipes the whole entry. Returning false leaves the long press unconsumed, so
        // the tap handler above can still run on release; on the now-empty text it only refreshes
        // the dots.
        btnC.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NumpadHelper.vibrate(v);
                value = "";
                promptValue.setText("");
                textViewDots.setText("");
                return false;
            }
        });
        // add events to the key buttons
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("1");
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("2");
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("3");
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("4");
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("5");
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("6");
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("7");
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("8");
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("9");
            }
        });

        btn0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                appendNumber("0");
            }
        });

        // initAll must come before setTexts, because setTexts does nothing while textViewInfo is
        // still null, and the weak reference it sets is needed by the dialogs.
        initAll();
        setTexts(this);

        addNotificationBarProtection();
    }

    /**
     * Builds parameters for a system-level overlay of the given height and gravity across the full
     * width. It is not focusable, and with FLAG_NOT_TOUCH_MODAL, touches outside its bounds pass
     * to the windows behind. It is 90% opaque.
     */
    private WindowManager.LayoutParams createWindowManagerLayout(int height, int gravity){
        WindowManager.LayoutParams r = new WindowManager.LayoutParams();
        r.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        r.gravity = gravity;
        r.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        r.width = WindowManager.LayoutParams.MATCH_PARENT;
        r.height = height;
        r.format = PixelFormat.RGB_888;
        r.alpha = 0.9f;
        return r;
    }

    /**
     * Adds top and bottom strips 50 scaled pixels tall (150 px at scaledDensity 3.0), but only
     * with overlay permission and with toddler mode off. The getParent() check keeps a view that
     * is already attached from being added to the WindowManager a second time.
     */
    private void addNotificationBarProtection() {
        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
        if (MyUtil.canDrawOverlays(getApplicationContext()) && !mMobSecPreferences.isKidsguardToddlerActive()) {
            WindowManager manager = ((WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE));

            int height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);

            WindowManager.LayoutParams topParams = createWindowManagerLayout(height, Gravity.TOP);
            WindowManager.LayoutParams bottomParams = createWindowManagerLayout(height, Gravity.BOTTOM);

            if (KidsGuardHome.getNoNotTopBarView(this).getParent() == null) {
                manager.addView(KidsGuardHome.getNoNotTopBarView(this), topParams);
            }
            if (KidsGuardHome.getNoNotBottomBarView(this).getParent() == null) {
                manager.addView(KidsGuardHome.getNoNotBottomBarView(this), bottomParams);
            }
        }
    }

    /**
     * Adds the tall center overlay used while the lock screen is not in front. The exact API 26
     * check matches the one in removeHomescreenProtection, so adding and removing stay paired.
     */
    private void addHomescreenProection() {

        // not on API 26
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }

        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
        // Uses the same permission and toddler-mode conditions as the edge strips; the view is
        // added only if it has no parent yet.
        if (MyUtil.canDrawOverlays(getApplicationContext()) && !mMobSecPreferences.isKidsguardToddlerActive()) {
            WindowManager manager = ((WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE));

            int height = (int) (SIZE_FACTOR * getResources().getDisplayMetrics().scaledDensity);

            WindowManager.LayoutParams middleParams = createWindowManagerLayout(10 * height, Gravity.CENTER);

            if (KidsGuardHome.getNoNotMiddleBarView(this).getParent() == null) {
                manager.addView(KidsGuardHome.getNoNotMiddleBarView(this), middleParams);
            }
        }
    }

    /**
     * Maps a stored choice of "1" to "4" to entries 0 to 3 of applock_questions. Any other value
     * keeps the custom question text, which immediately replaces the initial placeholder.
     */
    private String getSecurityQuestion() {
        String question = "Custom question";

        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
        question = mMobSecPreferences.getAppProtectionCustomQuestion();

        if ("1".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question = getResources().getStringArray(R.array.applock_questions)[0];
        } else if ("2".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question = getResources().getStringArray(R.array.applock_questions)[1];
        } else if ("3".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question = getResources().getStringArray(R.array.applock_questions)[2];
        } else if ("4".equals(mMobSecPreferences.getAppProtectionQuestion())) {
            question = getResources().getStringArray(R.array.applock_questions)[3];
        }

        return question;
    }

    /**
     * toggleSoftInput with HIDE_NOT_ALWAYS hides a keyboard that was shown implicitly, such as one
     * opened by focusing the answer field.
     */
    private void hideVirturalKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the question from getSecurityQuestion with an answer field. The stored answer must
     * match the typed text exactly, case included; a match unlocks through the captured activity,
     * and a mismatch shows a toast and closes the dialog.
     */
    private void showQuestionDialog() {
        final LayoutInflater inflater = LayoutInflater.from(GDataLockscreenActivity.this);
        final View questionView = inflater.inflate(R.layout.applock_question, null);

        TextView text = (TextView)questionView.findViewById(R.id.applock_question_text);
        text.setText(getSecurityQuestion());

        GDataLockscreenActivity activity = gDataLockScreenActivityWeakReference == null ? null : gDataLockScreenActivityWeakReference.get();
        if (activity != null) {
            GDDialogFragment.Builder builder = null;
            final GDataLockscreenActivity lockScreenActivity = activity;
            builder = new GDDialogFragment.Builder(activity);
            builder.setTitle(R.string.applock_security_question_title)
                    .setView(questionView)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            EditText configAnswer = (EditText)questionView.findViewById(R.id.applock_question_edit);

                            MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
                            String answer = mMobSecPreferences.getAppProtectionAnswer();

                            if (answer.equals(configAnswer.getText().toString())) {
                                hideVirturalKeyboard();
                                unlockThePhone(lockScreenActivity, false);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.applock_wrong_answer, Toast.LENGTH_LONG).show();

                                dialog.dismiss();
                            }

                            // Clears the answer field whichever branch ran.
                            configAnswer.setText("");
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            GDDialogFragment dialogFragment = builder.create();
            dialogFragment.show(getSupportFragmentManager(), "QUESTION_DIALOG");
        }
    }

    /**
     * Offers to email the stored password to the address from getEmailForLocation. Sending runs in
     * an AsyncTask so the network work stays off the UI thread, and the outcome reaches the UI
     * only through the static sentSuccessfully.
     */
    private void showPasswordDialog() {
        GDataLockscreenActivity activity = gDataLockScreenActivityWeakReference == null ? null : gDataLockScreenActivityWeakReference.get();
        if (activity != null) {
            GDDialogFragment.Builder builder = null;
            builder = new GDDialogFragment.Builder(activity);
            builder.setTitle(R.string.applock_resend_password_title)
                    .setMessage(R.string.applock_resend_text)
                    .setPositiveButton(R.string.applock_resend_bt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(getApplicationContext());
                                    String recipient = mMobSecPreferences.getEmailForLocation();
                                    // The antitheft password is preferred; the applock password is
                                    // used only when that one is empty.
                                    String pwd = mMobSecPreferences.getAntitheftPassword();

                                    if (TextUtils.isEmpty(pwd)) {
                                        pwd = mMobSecPreferences.getApplockPassword();
                                    }

                                    String subject = MyUtil.getStringAppNameReplaced(getApplicationContext(), R.string.applock_email_subject);
                                    String text = getString(R.string.kidsguard_email_body);
                                    text = text.replace("#code#", pwd);

                                    // The kidsguard body is built first and replaced by the
                                    // applock body when the activity was started with IS_APPLOCK
                                    // true; either way "#code#" becomes the password.
                                    if (isApplock) {
                                        text = getString(R.string.applock_email_body);
                                        text = text.replace("#code#", pwd);
                                    }

                                    sentSuccessfully = EmailClient.send(getApplicationContext(), recipient, subject, text);

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    String success = getString(R.string.applock_email_success);
                                    String error = MyUtil.getStringAppNameReplaced(getApplicationContext(), R.string.applock_email_error);

                                    Toast toastSuccess = Toast.makeText(getApplicationContext(), success, Toast.LENGTH_LONG);
                                    Toast toastError = Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG);

                                    // On success the forgot link is hidden; on failure the error
                                    // toast is shown.
                                    if (sentSuccessfully) {
                                        toastSuccess.show();
                                        mTextViewForgot.setVisibility(View.GONE);
                                    } else {
                                        toastError.show();
                                        toastError.show();
                                    }
                                }
                            }.execute();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

            GDDialogFragment dialogFragment = builder.create();
            dialogFragment.show(getSupportFragmentManager(), "PASSWORD_DIALOG");
        }
    }

    /**
     * Sets the dots for the keyboard to the replacement for writing the password
     */
    public void setDots() {
        // Rebuilds the display from scratch on each call. With showDots on, it appends one "*" per
        // character, so a three-character entry gives "***"; trim() removes the leading space left
        // by the initial " ".
        textViewDots.setText("");

        if (showDots) {
            for (int i = 0; i < promptValue.getText().length(); i++) {
                String temp = textViewDots.getText() + "*";
                textViewDots.setText(temp.trim());
            }
        } else {
            textViewDots.setText("" + promptValue.getText());
        }
        textViewDots.invalidate();
    }

    /**
     * Unlocks by clearing lock state in preferences, finishing the current lock screen and
     * removing the center overlay. When autoUnlocked is true and the lock came from AC, it returns
     * at once, so an automatic unlock never lifts that lock.
     */
    public static void unlockThePhone(Context context, boolean autoUnlocked) {

        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(context);

        if (autoUnlocked && mMobSecPreferences != null && mMobSecPreferences.isPhoneLockedByAC()) {
            return;
        }

        GDataLockscreenActivity activity = gDataLockScreenActivityWeakReference == null ? null : gDataLockScreenActivityWeakReference.get();
        if (activity != null) {
            // A location is treated as locked when WatcherService holds one or a remembered id
            // other than -1 is stored; the live one takes priority for the id.
            if (WatcherService.currentLockedLocation != null || mMobSecPreferences.getLastLockedLC() != -1L) {
                Long id = WatcherService.currentLockedLocation != null ? (long) WatcherService.currentLockedLocation.getId() : mMobSecPreferences.getLastLockedLC();
                mMobSecPreferences.setLockedLocationsChanged(true);
                // Only a manual unlock records the location as last unlocked and shows the toast,
                // and the toast appears only when the lock did not come from AC.
                if (!autoUnlocked) {
                    mMobSecPreferences.setLastUnlockedLC("" + id);
                    if (!mMobSecPreferences.isPhoneLockedByAC()) {
                        if (!mMobSecPreferences.isKidsguardToddlerActive()) {
                            Toast.makeText(context, context.getString(R.string.restriction_locked_for_till_restart), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.restriction_locked_for_till_restart), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Clears both the live locked location and the remembered id so that later calls
                // take the else branch.
                WatcherService.currentLockedLocation = null;
                mMobSecPreferences.setLastLockedLC(UNLOCKED);
            } else {
                mMobSecPreferences.setLockedLocationsChanged(false);
            }

            activity.finish();
        }

        if (mMobSecPreferences != null) {
            // Restriction locks are cleared together with the saved label string, so setTexts
            // later restores nothing from it.
            if (mMobSecPreferences.isPhoneLockedByRestriction()) {
                mMobSecPreferences.setPhoneLockedByRestriction(false);
                mMobSecPreferences.saveLockString("");
                if (mMobSecPreferences.isKidsguardToddlerActive()) {
                    // retry until the kids home screen could be started
                    boolean restartSuccess = false;
                    // Retries starting KidsGuardHome every 100 ms until startActivity stops
                    // throwing, blocking the calling thread meanwhile; an interrupt during the
                    // pause is ignored and the loop goes on.
                    while (!restartSuccess) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(context, KidsGuardHome.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(intent);
                            restartSuccess = true;
                        } catch (Exception e) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e1) {
                            }
                        }
                    }
                }
            } else if (mMobSecPreferences.isPhoneLockedByAC()) {
                // An AC lock is cleared by resetting the flag and calling
                // MyUtil.deactivateKidsGuard with the activity from the weak reference.
                mMobSecPreferences.setPhoneLockedByAC(false);
                MyUtil.deactivateKidsGuard(activity);
            }
            removeHomescreenProtection(context);
        }
    }

    /**
     * Not calling super skips Activity's default key handling, so Back does not close the lock
     * screen; false reports every key as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * On each return to the foreground, refreshes labels, re-adds the edge strips and removes the
     * center overlay, since the lock screen itself now covers the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTexts(this);
        initAll();
        addNotificationBarProtection();
        removeHomescreenProtection(getApplicationContext());
        UsageStatisticsHelper.pushActivity(getClass().getName());
    }

    /**
     * While locked and not behind the system lock screen, the center overlay goes up when this
     * activity leaves the foreground. Behind the system lock screen, both overlay kinds come down.
     * Once unlocked, only the edge strips are removed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobileSecurityPreferences pref = new MobileSecurityPreferences(this);
        if (pref.isPhoneLocked()) {
            if (!MyUtil.deviseIsLockedBySystemLockscreen(this)) {
                addHomescreenProection();
            } else {
                removeStatusBarProtection(this);
                removeHomescreenProtection(this);
            }
        } else {
            removeStatusBarProtection(this);
        }
    }

    /**
     * Appends one digit with no length limit; the unlock check later uses only the first five
     * characters of promptValue.
     */
    void appendNumber(String inNumb) {
        NumpadHelper.vibrate(promptValue);
        value += inNumb;
        if (flag_hideInput == 1)
            promptValue.setText(promptValue.getText() + "*");
        else {
            promptValue.setText(promptValue.getText() + inNumb);
        }
        setDots();
    }

    /**
     * Sets the texts for the Labels.
     *
     * @param context
     */
    private void setTexts(Context context) {
        String lockStringName = "";
        String lockStringLocation = "";
        String lockStringTime = "";
        if (textViewInfo != null) {
            GDataLockscreenActivity a = gDataLockScreenActivityWeakReference == null ? null : gDataLockScreenActivityWeakReference.get();
            if (WatcherService.currentLockedLocation != null && a != null) {
                lockStringName = WatcherService.currentLockedLocation.getName();
                if (WatcherService.currentLockedLocation.getEndTime() != 0 || WatcherService.currentLockedLocation.getStartTime() != 0) {
                    lockStringTime = a.getString(R.string.lockscreen_from_till);
                    lockStringTime = lockStringTime.replace("#from#", WatcherService.currentLockedLocation.getStringStartTime());
                    lockStringTime = lockStringTime.replace("#till#", WatcherService.currentLockedLocation.getStringEndTime());
                }
                if (WatcherService.currentLockedLocation.getmLocation(a) != null) {
                    lockStringLocation = a.getString(R.string.lockscreen_location);
                    lockStringLocation = lockStringLocation.replace("#adress#", WatcherService.currentLockedLocation.getmLocation(a).getmAddress());
                    lockStringLocation = lockStringLocation.replace("#range#", WatcherService.currentLockedLocation.getmLocation(a).getmRadius() + "");
                    lockStringLocation = lockStringLocation.replace("#kilometer#", a.getString(R.string.kidsguard_usage_control_kilometer));
                }
            } else if (tvLockscreenName != null) {
                MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(context);
                String lockString = "" + mMobSecPreferences.getLockString();
                String[] txt = lockString.split(splitter);
                if (txt.length > 2) {
                    lockStringName = txt[0];
                    lockStringLocation = txt[1];
                    lockStringTime = txt[2];
                }
            }
            setLabels(context, lockStringName, lockStringLocation, lockStringTime);
        }
    }

    /**
     * Sets the labels for the current locked location.
     *
     * @param context
     * @param name
     * @param location
     * @param time
     */
    private void setLabels(Context context, String name, String location, String time) {
        // Saves the joined labels every time, so a later instance without a live location can show
        // them again; for example, "Park", "Main St" and "8-12" are stored as "Park#splitter#Main
        // St#splitter#8-12".
        tvLockscreenName.setText(name);
        tvLockscreenOrt.setText(location);
        tvLockscreenZeitraum.setText(time);
        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(context);
        mMobSecPreferences.saveLockString("" + name + splitter + location + splitter + time);
    }


    /**
     * Repoints the static weak reference at this instance and looks up the label views; it runs
     * from both onCreate and onResume.
     */
    private void initAll() {

        gDataLockScreenActivityWeakReference = new WeakReference<GDataLockscreenActivity>(this);

        textViewInfo = (TextView) findViewById(R.id.textViewInfoLockscreen);
        tvLockscreenName = (TextView) findViewById(R.id.textViewName_content);
        tvLockscreenOrt = (TextView) findViewById(R.id.textViewLocation_content);
        tvLockscreenZeitraum = (TextView) findViewById(R.id.textViewTime_content);

    }

    /**
     * Always removes the edge strips, and if the phone is still locked, replaces them with the
     * center overlay so the screen stays covered after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        removeStatusBarProtection(this);
        MobileSecurityPreferences pref = new MobileSecurityPreferences(this);
        if (pref.isPhoneLocked()) {
            addHomescreenProection();
        }
        super.onDestroy();
    }

    /**
     * Removes each edge strip only when it is attached, then clears the matching KidsGuardHome
     * field. The same permission and toddler-mode conditions as addNotificationBarProtection
     * apply, so strips added under those conditions can be removed.
     */
    public static void removeStatusBarProtection(Context context) {
        MobileSecurityPreferences mMobSecPreferences = new MobileSecurityPreferences(context);
        if (MyUtil.canDrawOverlays(context) && !mMobSecPreferences.isKidsguardToddlerActive()) {
            if (KidsGuardHome.getNoNotTopBarView(context) != null) {
                WindowManager manager = ((WindowManager) context.getSystemService(WINDOW_SERVICE));
                if (KidsGuardHome.getNoNotTopBarView(context).getParent() != null) {
                    manager.removeView(KidsGuardHome.getNoNotTopBarView(context));
                    KidsGuardHome.disableNotTopBarView = null;
                }
            }
            if (KidsGuardHome.getNoNotBottomBarView(context) != null) {
                WindowManager manager = ((WindowManager) context.getSystemService(WINDOW_SERVICE));
                if (KidsGuardHome.getNoNotBottomBarView(context).getParent() != null) {
                    manager.removeView(KidsGuardHome.getNoNotBottomBarView(context));
                    KidsGuardHome.disableNotBottomBarView = null;
                }
            }
        }
    }

    /**
     * Takes down the center overlay when it is attached and clears its KidsGuardHome field. On API
     * 26 it returns early, just as the add method does, and a null context is accepted.
     */
    public static void removeHomescreenProtection(Context context) {

        // not on API 26
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }

        if (context != null && MyUtil.canDrawOverlays(context) && KidsGuardHome.getNoNotMiddleBarView(context) != null) {
            WindowManager manager = ((WindowManager) context.getSystemService(WINDOW_SERVICE));
            if (KidsGuardHome.getNoNotMiddleBarView(context).getParent() != null) {
                manager.removeView(KidsGuardHome.getNoNotMiddleBarView(context));
                KidsGuardHome.disableNotMiddleBarView = null;
            }
        }
    }
}
