/*
 * Builds the EULA entry of the terms-of-use screen: the raw EULA HTML gets its year placeholder
 * replaced and is rendered, and its first 100 characters plus a link-styled "more" label become
 * the entry's summary. Tapping the entry opens the full EULA dialog.
 */
package de.melteza.mobilesecurity.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Calendar;

public class TermsOfUseEULAPreferencesFragment extends PreferenceFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.terms_of_use_eula_preferences);

        Preference eula = findPreference(getString(R.string.terms_of_use_eula_key));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        StringBuilder eulaText = MyUtil.convertStreamToSB(getResources().openRawResource(R.raw.eula));
        String html = eulaText.toString();
        // Every ##current_year## token becomes the current calendar year written as a number.
        html = html.replace("##current_year##", "" + year);
        SpannableString intro = new SpannableString(Html.fromHtml(html));
        String more = " " + getString(R.string.detailed_texts);
        SpannableStringBuilder ssb = MyUtil.getStringDesignedAsLink(more, 0, more.length());
        // The rendered text must be at least 100 characters long, because subSequence(0, 100)
        // throws otherwise.
        CharSequence summary = TextUtils.concat(intro.subSequence(0, 100), ssb);
        eula.setSummary(summary);
        eula.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MyUtil.showEulaDialog(getActivity(), null, false);
                // Returning false leaves the preference's default click handling in place after
                // the dialog is shown.
                return false;
            }
        });
    }
}
