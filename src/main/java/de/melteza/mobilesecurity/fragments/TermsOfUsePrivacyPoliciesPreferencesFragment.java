/*
 * Shows the privacy policy entry and a checkbox that switches the Adjust SDK on or off. The policy
 * summary is built like the EULA screen's: year placeholder replaced, HTML rendered, the first 100
 * characters kept and a link-styled "more" label appended; tapping opens the privacy policies
 * dialog. The Adjust checkbox starts from isAdjustEnabled() and passes each change straight to
 * Adjust.setEnabled.
 */
package de.melteza.mobilesecurity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Calendar;

public class TermsOfUsePrivacyPoliciesPreferencesFragment extends PreferenceFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.terms_of_use_privacy_policies_preferences);
        Preference privacyPoliciesPreferences = findPreference(getString(R.string.terms_of_use_privacy_policies_agreement_key));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Reads R.raw.eula, the same resource as the EULA screen, so this summary shows the same
        // first 100 rendered characters.
        StringBuilder eulaText = MyUtil.convertStreamToSB(getResources().openRawResource(R.raw.eula));
        String html = eulaText.toString();
        html = html.replace("##current_year##", "" + year);
        SpannableString intro = new SpannableString(Html.fromHtml(html));
        String more = " " + getString(R.string.detailed_texts);
        SpannableStringBuilder ssb = MyUtil.getStringDesignedAsLink(more, 0, more.length());
        CharSequence summary = TextUtils.concat(intro.subSequence(0, 100), ssb);
        privacyPoliciesPreferences.setSummary(summary);
        privacyPoliciesPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                MyUtil.showPrivacyPoliciesDialog(getActivity(), null, false);
                return false;
            }
        });

        // Cast without a null check, so the preferences XML must define this key as a
        // CheckBoxPreference.
        CheckBoxPreference adjustPreferences = (CheckBoxPreference) findPreference(getString(R.string.terms_of_use_adjust_agreement_key));
        adjustPreferences.setChecked(new MobileSecurityPreferences(getActivity()).isAdjustEnabled());
        adjustPreferences.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A CheckBoxPreference delivers its new value as a Boolean; returning true lets
                // the checkbox keep the new state as well.
                boolean newVal = (Boolean) newValue;
                Adjust.setEnabled(newVal);
                return true;
            }
        });
    }

    /**
     * Syncs the checkbox with isAdjustEnabled() on attach; the null check covers attaching before
     * onCreate has loaded the preference screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        CheckBoxPreference checkBoxPreferenceAdjust = (CheckBoxPreference) findPreference(getString(R.string.terms_of_use_adjust_agreement_key));
        if (checkBoxPreferenceAdjust != null) {
            checkBoxPreferenceAdjust.setChecked(prefs.isAdjustEnabled());
        }
    }
}
