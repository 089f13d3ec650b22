package de.melteza.mobilesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the launcher activity named in the manifest under
 * Robolectric, the app's host here, and goes through the first run as a new user: the wizard's
 * trial registration with the EULA accepted. It prints each screen's texts and writes screenshots
 * of the wizard and of its answer to target/start.png and target/start-dialog.png. Not a test:
 * surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantRequestedPermissions(app);
        Intent launch = launchIntent(app);
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        show(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            return;
        }
        Activity wizard = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        show(wizard);
        System.out.println("== the user takes the trial, enters a name and e-mail, accepts the EULA, activates");
        firstRun(wizard, "Alex", "Example", "alex@example.org");
        Dialog dialog = awaitDialog();
        show(wizard);
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        screenshot(wizard.getWindow().getDecorView(), true, new File("target/start.png"));
        if (dialog != null) {
            screenshot(dialog.getWindow().getDecorView(), false, new File("target/start-dialog.png"));
        }
    }

    /**
     * The launcher intent as a device resolves it for the app's package: its first launcher
     * activity in the manifest (Main, before the secure browser's own entry). Robolectric's
     * getLaunchIntentForPackage takes them by name instead.
     */
    static Intent launchIntent(Application app) throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        for (ActivityInfo activity : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (entries.contains(activity.name)) {
                return launcher.setClassName(app, activity.name);
            }
        }
        return null;
    }

    /**
     * The device: it grants the manifest's permissions (on install, or when the user is asked) and
     * has an Android id, as every device has and Robolectric's lacks.
     */
    static void grantRequestedPermissions(Application app) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2c3d4b5f6071");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A device without a SIM names no operator with "", not null.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("");
        shadowOf(telephony).setNetworkCountryIso("");
    }

    /** The wizard's first page as a new user fills it in, then its activate button. */
    static void firstRun(Activity wizard, String firstName, String lastName, String mail) {
        wizard.findViewById(R.id.checkbox_trial).performClick();
        ((EditText) wizard.findViewById(R.id.wizard_accman_register_field_forename)).setText(firstName);
        ((EditText) wizard.findViewById(R.id.wizard_accman_register_field_surename)).setText(lastName);
        ((EditText) wizard.findViewById(R.id.wizard_accman_register_field_email)).setText(mail);
        wizard.findViewById(R.id.wizard_accman_register_checkbox_eula).performClick();
        wizard.findViewById(R.id.wizard_bt_configure).performClick();
    }

    /** Runs the main looper until the registration task's answer shows a dialog, for up to 10 s. */
    static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + ": " + activity.getTitle()
                + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View view, boolean window, File png) throws Exception {
        // Measured as the phone's screen is: a window fills it, a dialog takes what it needs of it.
        android.util.DisplayMetrics screen = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, window ? View.MeasureSpec.EXACTLY
                        : View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        System.out.println("== screenshot " + png.getPath());
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
