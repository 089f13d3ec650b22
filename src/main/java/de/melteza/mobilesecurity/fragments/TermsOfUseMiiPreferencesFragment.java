/*
 * Shows the telemetry agreement entry, whose summary is the first 100 characters of the rendered
 * telemetry EULA, with its year placeholder filled in, followed by a link-styled "more" label.
 * Tapping it opens the TelemetryEula activity. Each onResume sets the checkbox from the stored
 * telemetry value, so the box matches the preference whenever the screen comes back.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.TelemetryEula;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Calendar;

public class TermsOfUseMiiPreferencesFragment extends PreferenceFragment {

    /**
     * Stored telemetry value that counts as consent; onResume checks the box only on an exact
     * match, so any other value leaves it unchecked.
     */
    public static final String allow = "yes";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.terms_of_use_mii_preferences);

        Preference MiiPreferences = findPreference(getString(R.string.terms_of_use_mii_agreement_key));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        StringBuilder eulaText = MyUtil.convertStreamToSB(getResources().openRawResource(R.raw.eula_telemetry));
        String html = eulaText.toString();
        html = html.replace("##current_year##", "" + year);
        SpannableString intro = new SpannableString(Html.fromHtml(html));
        String more = " " + getString(R.string.detailed_texts);
        SpannableStringBuilder ssb = MyUtil.getStringDesignedAsLink(more, 0, more.length());
        // As on the EULA screen, the rendered telemetry text must have at least 100 characters for
        // subSequence(0, 100).
        CharSequence summary = TextUtils.concat(intro.subSequence(0, 100), ssb);
        MiiPreferences.setSummary(summary);
        MiiPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK starts the agreement activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getActivity(), TelemetryEula.class);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume rather than once in onCreate, so the box follows the stored
        // value after returning from another screen; the key is the same as the summary entry
        // above, which must therefore be a CheckBoxPreference.
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.terms_of_use_mii_agreement_key));
        BasePreferences prefs = new BasePreferences(getActivity().getApplicationContext());
        if (checkBoxPreference != null) {
            checkBoxPreference.setChecked(prefs.getAllowTelemetry().equals(allow));
        }
    }
}
