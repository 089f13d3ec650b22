/*
 * Settings screen for kids guard browser filtering. It has a checkbox for the FragFinn list, a
 * checkbox for an own list with two radio buttons that choose whitelist or blacklist, and two
 * links that open BrowserUrlListActivity to edit either list. Every widget is initialised from
 * MobileSecurityPreferences and writes back as soon as the user changes it. The stored mode is one
 * of GENERAL, WHITELIST or BLACKLIST. onCreate must run before onCreateView, because it sets
 * mActivity and mPreferences, which the view setup and all listeners use.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.browser.BrowserUrlListActivity;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

public class BrowserManageModesFragment extends Fragment  {

    /**
     * When the child-safe URL resource equals this value, the link under the FragFinn checkbox is
     * hidden.
     */
    public static final String URL_ABOUT_BLANK = "about:blank";

    /**
     * Browser mode stored in preferences; GENERAL means the own list is off. Any larger value
     * counts as own list on.
     */
    public static final int GENERAL = 0;

    public static final int WHITELIST = 1;

    public static final int BLACKLIST = 2;

    CheckBox mFragFinnList;

    CheckBox mOwnList;

    RadioButton mSelectWhiteList;

    RadioButton mSelectBlackList;

    TextView mConfigureBlacklist;

    TextView mConfigureWhiteList;

    RadioGroup mRadioGroup;

    MobileSecurityPreferences mPreferences;

    Activity mActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mPreferences = new MobileSecurityPreferences(mActivity);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.kidsguard_select_browser_mode_fragment, container, false);
        mFragFinnList = (CheckBox) root.findViewById(R.id.kidsguard_browser_select_mode_cb_fragfinn);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        mFragFinnList.setChecked(mPreferences.isKidsguardBrowserFragFinnEnabled());
        mFragFinnList.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.setKidsguardBrowserFragFinnEnabled(isChecked);
            }
        });

        String urlString = getString(R.string.browser_preferences_child_safe_url);
        SpannableStringBuilder ssb = new SpannableStringBuilder(urlString);
        // All three spans cover the whole string, so the entire URL is drawn red, italic and
        // underlined like a link.
        ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, urlString.length(), 0);
        ssb.setSpan(new StyleSpan(Typeface.ITALIC), 0, urlString.length(), 0);
        ssb.setSpan(new UnderlineSpan(), 0, urlString.length(), 0);

        TextView urlTextView = (TextView) root.findViewById(R.id.kidsguard_browser_select_mode_fragfinn_subtitle);
        urlTextView.setText(ssb);
        urlTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                MyUtil.startAndroidBrowser(BrowserManageModesFragment.this.getActivity(),
                        BrowserManageModesFragment.this.getString(R.string.browser_preferences_child_safe_url));
            }
        });

        // The comparison uses the same resource that is displayed, so a build whose child-safe URL
        // is "about:blank" shows no link at all.
        if (URL_ABOUT_BLANK.equals(getString(R.string.browser_preferences_child_safe_url))) {
            urlTextView.setVisibility(View.GONE);
        }

        mOwnList = (CheckBox) root.findViewById(R.id.kidsguard_browser_select_mode_cb_own);
        // For example, a stored mode of WHITELIST (1) or BLACKLIST (2) checks the box, and GENERAL
        // (0) leaves it unchecked.
        mOwnList.setChecked(mPreferences.getKidsguardBrowserMode() > GENERAL);
        // This listener uses the radio buttons and links assigned further down. That works because
        // it only fires on user changes, after onCreateView has assigned them.
        mOwnList.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mSelectBlackList.setEnabled(isChecked);
                mSelectWhiteList.setEnabled(isChecked);
                if (mConfigureWhiteList != null) {
                    mConfigureWhiteList.setEnabled(isChecked);
                }
                if (mConfigureBlacklist != null) {
                    mConfigureBlacklist.setEnabled(isChecked);
                }

                // Unchecking stores GENERAL but leaves the radio selection as it is, so checking
                // again restores whichever list was selected. If the mode was GENERAL at load,
                // neither radio is checked, and checking the box writes nothing until a radio is
                // clicked.
                if (!isChecked) {
                    mPreferences.setKidsguardBrowserMode(GENERAL);
                } else {
                    if (mSelectWhiteList.isChecked()) {
                        mPreferences.setKidsguardBrowserMode(WHITELIST);
                    } else if (mSelectBlackList.isChecked()) {
                        mPreferences.setKidsguardBrowserMode(BLACKLIST);
                    }
                }
            }
        });

        mRadioGroup = (RadioGroup) root.findViewById(R.id.kidsguard_browser_select_mode_rg);

        mSelectWhiteList = (RadioButton) root.findViewById(R.id.kidsguard_browser_select_mode_rb_whitelist);
        // The radio buttons start enabled only when the own-list box is checked, matching what its
        // listener does on later changes.
        mSelectWhiteList.setEnabled(mOwnList.isChecked());

        mSelectWhiteList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick runs after the button's checked state has changed. The mode is stored
                // only while the own list is on and this button ended up checked. The checked
                // state is then re-read from preferences so the widget shows what was actually
                // saved.
                if (mOwnList.isChecked() && ((RadioButton) v).isChecked()) {
                    mPreferences.setKidsguardBrowserMode(WHITELIST);
                    mSelectWhiteList.setChecked(mPreferences.getKidsguardBrowserMode() == WHITELIST);
                }
            }
        });

        mSelectBlackList = (RadioButton) root.findViewById(R.id.kidsguard_browser_select_mode_rb_blacklist);
        mSelectBlackList.setEnabled(mOwnList.isChecked());
        mSelectBlackList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOwnList.isChecked() && ((RadioButton) v).isChecked()) {
                    mPreferences.setKidsguardBrowserMode(BLACKLIST);
                    mSelectBlackList.setChecked(mPreferences.getKidsguardBrowserMode() == BLACKLIST);
                }
            }
        });

        // Initial radio states are set after the click listeners are attached. setChecked does not
        // trigger onClick, so nothing is written back here.
        mSelectWhiteList.setChecked(mPreferences.getKidsguardBrowserMode() == WHITELIST);
        mSelectBlackList.setChecked(mPreferences.getKidsguardBrowserMode() == BLACKLIST);

        mConfigureWhiteList = (TextView) root.findViewById(R.id.kidsguard_browser_configure_urls_link_whitelist);
        mConfigureWhiteList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BrowserUrlListActivity.class);
                // The whitelist link passes 4 under LIST_TO_LOAD and the blacklist link passes 8;
                // this value is the only difference between the two intents.
                intent.putExtra("LIST_TO_LOAD", 4);
                // FLAG_ACTIVITY_NEW_TASK starts the list editor as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });

        // The link text gets the same red, italic, underlined styling as the child-safe URL above.
        String whiteListText = getResources().getString(R.string.kidsguard_browser_configure_urls_link_whitelist_text);
        SpannableStringBuilder whiteListSpan = new SpannableStringBuilder(whiteListText);
        whiteListSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, whiteListText.length(), 0);
        whiteListSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, whiteListText.length(), 0);
        whiteListSpan.setSpan(new UnderlineSpan(), 0, whiteListText.length(), 0);

        mConfigureWhiteList.setText(whiteListSpan);

        mConfigureBlacklist = (TextView) root.findViewById(R.id.kidsguard_browser_configure_urls_link_blacklist);
        mConfigureBlacklist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mActivity, BrowserUrlListActivity.class);
                intent.putExtra("LIST_TO_LOAD", 8);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });

        String blackListText = getResources().getString(R.string.kidsguard_browser_configure_urls_link_blacklist_text);
        SpannableStringBuilder blackListSpan = new SpannableStringBuilder(blackListText);
        blackListSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, blackListText.length(), 0);
        blackListSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, blackListText.length(), 0);
        blackListSpan.setSpan(new UnderlineSpan(), 0, blackListText.length(), 0);

        mConfigureBlacklist.setText(blackListSpan);

        // The app font is applied to the root only after every text has been set.
        BasePreferences prefs = new BasePreferences(mActivity);
        final Typeface font = TypeFaces.getTypeFace(mActivity.getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);

        return root;
    }

}
