/*
 * Fragment that builds the web-protection settings screen. It applies the app font, shows or hides
 * a claim image by OEM flag, and either shows the full intro text (extra-large screens) or a
 * link-styled tail that expands it on tap. It binds a checkbox to the webshield preference. On
 * Android M and later the preference can only be switched on while GdAccessibilityService reports
 * enabled, and an AccessibilityInfoDialog is shown otherwise. onCreateView normalises the stored
 * flag, and onResume re-syncs the checkbox each time the fragment returns.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity.webprotection.AccessibilityInfoDialog;
import de.melteza.mobilesecurity.webprotection.GdAccessibilityService;

public class PhishingFragment extends Fragment {
    /**
     * Request code handed to AccessibilityInfoDialog so a result can be routed back to this
     * fragment.
     */
    private static final int REQUEST_CODE = 42;
    /**
     * Assigned in onCreateView and read again in onResume and in the click listener.
     */
    private CheckBox phishingBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phishing, container, false);

        final MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(getActivity().getApplicationContext());

        Typeface font = TypeFaces.getTypeFace(this.getActivity().getApplicationContext(),
                mPrefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        if (mPrefs.isOrangeOemVersion()) {
			View claimImage = v.findViewById(R.id.claim_img);
			if(claimImage!=null) {
				claimImage.setVisibility(View.VISIBLE);
			}
		} else {
			View claimImage = v.findViewById(R.id.claim_img);
			if(claimImage!=null) {
				claimImage.setVisibility(View.GONE);
			}
		}

		// Masks out the size bits of screenLayout. Extra-large screens get the short and long
		// intro joined directly, with no link.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ((TextView) v.findViewById(R.id.phishing_intro_text)).setText(getString(R.string.phishing_intro)
                    + " " + getString(R.string.phishing_intro_long));
        } else {
            final TextView textView_intro = (TextView) v.findViewById(R.id.phishing_intro_text);
            String introText = textView_intro.getText().toString();
            String more = "\n" + getString(R.string.detailed_texts);
            // The link style covers only the appended tail. For example, an intro of 40 chars and
            // a tail of 20 gives a span from 40 to 60.
            SpannableStringBuilder ssb = MyUtil.getStringDesignedAsLink(introText + more,
                    introText.length(), introText.length() + more.length());
            textView_intro.setText(ssb);
            textView_intro.setOnClickListener(new View.OnClickListener() {
                // Replacing the text with a plain string also drops the link span.
                @Override
                public void onClick(View v) {
                    // text with the link is clicked
                    ((TextView) getView().findViewById(R.id.phishing_intro_text)).setText(getString(R.string.phishing_intro)
                            + " " + getString(R.string.phishing_intro_long));
                }
            });
        }
        
        phishingBox = (CheckBox) v.findViewById(R.id.phishing_checkbox);

        // keep web protection only for valid accounts and, on Android 6+,
        // only while the accessibility service is enabled
        mPrefs.setWebshieldActivated(
                mPrefs.isWebshieldActivated() &&
                        !MyUtil.isExpiredAccount(getActivity()) &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || GdAccessibilityService.isEnabled(getActivity())));

        phishingBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read after the click has toggled the box, so this is the state the user asked
                // for.
                boolean isChecked = phishingBox.isChecked();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (GdAccessibilityService.isEnabled(getActivity())) {
                        mPrefs.setWebshieldActivated(isChecked);
                        // After the user switches protection off, the info dialog opens with mode
                        // 0.
                        if (!mPrefs.isWebshieldActivated()) {
                            AccessibilityInfoDialog.newInstance(PhishingFragment.this, REQUEST_CODE, 0).show(getFragmentManager(), AccessibilityInfoDialog.TAG);
                        }
                    } else {
                        // The service is off, so the box is forced back unchecked. The dialog with
                        // mode 1 appears only if the user tried to check it.
                        phishingBox.setChecked(false);
                        if (isChecked) {
                            AccessibilityInfoDialog.newInstance(PhishingFragment.this, REQUEST_CODE, 1).show(getFragmentManager(), AccessibilityInfoDialog.TAG);
                        }
                    }
                } else {
                    // Before Android M the choice is stored directly, with no accessibility check.
                    mPrefs.setWebshieldActivated(isChecked);
                }
            }
        });

        // Compass OEM builds show an extra fully link-styled text that opens the Android browser.
        if (mPrefs.isCompassOemVersion()) {
            final String litcityLinkText = getString(R.string.phishing_litcity_explanation_link_text);
            SpannableStringBuilder ssb = MyUtil.getStringDesignedAsLink(litcityLinkText, 0, litcityLinkText.length());
            TextView litcityLink = (TextView) v.findViewById(R.id.phishing_litcity_explanation_text);
            litcityLink.setVisibility(View.VISIBLE);
            litcityLink.setText(ssb);
            litcityLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtil.startAndroidBrowser(getActivity(), "http://partner.example/webfilter");
                }
            });
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked only when the stored flag is set and, on Android M and later, the accessibility
        // service is enabled.
        phishingBox.setChecked(new MobileSecurityPreferences(getActivity()).isWebshieldActivated() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || GdAccessibilityService.isEnabled(getActivity())));
        // Enabled only when bit 0 of the permissions bitmask is set. For example, 3 enables the
        // box and 2 disables it.
        phishingBox.setEnabled((new MobileSecurityPreferences(getActivity()).getAntiphishingPermissions() & 1) != 0);
	}

}
