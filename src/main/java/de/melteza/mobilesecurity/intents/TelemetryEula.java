/*
 * Asks for telemetry consent in a dialog that shows bundled HTML terms with the current year
 * filled in. Answering yes or no stores that choice through initEula, which also re-initialises
 * ProtocolTransmitter, and then finishes the screen. The choice held before opening is kept in
 * mMformerChoice and saved across recreation, and onDestroy falls back to it when the screen
 * finishes while the transmitter still reports no choice. onResume closes the screen whenever a
 * choice is already defined.
 */
package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import de.melteza.androidscan.Util;
import de.melteza.mii.ProtocolTransmitter;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Calendar;

public class TelemetryEula extends GdActivity
{
    private static final String CONFIRM_TELEMETRY_TAG = "CONFIRM_TELEMETRY";
    private static final String ALLOW                 = "yes";
    private static final String DENY                  = "no";
    private static final String FORMER_CHOICE         = "FORMER_CHOICE";

    private String mFormerChoice;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // The up arrow is hidden, so only the dialog's buttons, back or cancel leave this screen.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        setContentView(R.layout.telemetry_eula);

        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this).setTitle(R.string.report_dialog_title).setPositiveButton(
                                               R.string.dialog_yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

                initEula(ALLOW);
                finish();
            }
        }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

                initEula(DENY);
                finish();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {

                finish();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {

                boolean result = false;
                // Handles back while the dialog window has focus and consumes the key by returning
                // true.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    finish();
                    result = true;
                }
                return result;
            }
        });

        Calendar tlCal = Calendar.getInstance();
        int curYear = tlCal.get(Calendar.YEAR);
        StringBuilder eula = MyUtil.convertStreamToSB(getResources().openRawResource(R.raw.eula_telemetry));
        // Runs once with an empty choice while the dialog is built, then again with yes or no from
        // the buttons. The stored choice is kept, so that leaving without one restores it.
        mFormerChoice = savedInstanceState != null ? savedInstanceState.getString(FORMER_CHOICE)
                : new BasePreferences(getApplicationContext()).getAllowTelemetry();
        initEula("");

        String convert = eula.toString();
        // Every ##current_year## token in the raw text becomes the year read from the device
        // calendar.
        convert = convert.replace("##current_year##", "" + curYear);
        Spanned span;
        // From API 24 the flag form is used; FROM_HTML_MODE_LEGACY matches what the one-argument
        // call did on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            span = Html.fromHtml(convert, Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            span = Html.fromHtml(convert);
        }
        TextView message = new TextView(new ContextThemeWrapper(this, R.style.CustomDialogTheme));
        message.setText(span);

        ScrollView scroll = new ScrollView(this);
        // Padding is given in raw pixels, not density-independent units.
        scroll.setPadding(8, 8, 8, 8);
        scroll.addView(message);
        builder.setView(scroll);

        GDDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), CONFIRM_TELEMETRY_TAG);
    }

    /**
     * Stores the choice, then reads it back from preferences, so ProtocolTransmitter is
     * initialised with the stored value along with region, version name and debug mode; it is
     * called with an empty string, yes, no or the former choice.
     */
    private void initEula(String choice)
    {

        BasePreferences prefs = new BasePreferences(getApplicationContext());
        prefs.setAllowTelemetry(choice);
        ProtocolTransmitter.init(prefs.getAllowTelemetry(), prefs.getUpdateServerRegion(),
                                 MyPackageManagerUtil.getI(getApplicationContext()).getVersionName(),
                                 Util.isDebugMode(getApplicationContext()));
    }

    @Override
    public void onResume()
    {

        super.onResume();
        // Closes the screen on any resume where ProtocolTransmitter reports a defined choice.
        if (!ProtocolTransmitter.isTelemetryUndefined())
        {
            finish();
        }
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {

        super.onSaveInstanceState(outState);
        // Keeps the former choice across recreation, since onCreate would otherwise read the
        // preference it has just cleared.
        outState.putString(FORMER_CHOICE, mFormerChoice);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        // Cancel and back record no choice, so the one stored before stays.
        if (isFinishing() && ProtocolTransmitter.isTelemetryUndefined())
        {
            initEula(mFormerChoice);
        }
    }

    @Override
    public void onBackPressed()
    {

        finish();
    }

}
