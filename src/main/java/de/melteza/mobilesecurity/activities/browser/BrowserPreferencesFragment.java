/*
 * A fragment that lets the user choose the browser startup page: blank, a child-safe URL, the
 * default URL, or a URL they type in. Each radio button's listener writes its choice straight to
 * MobileSecurityPreferences, so there is no separate save step. The typed URL is saved when the
 * field loses focus and again in onPause. The listeners are attached before the stored choice is
 * applied, so the first setChecked call writes that value back to the preferences.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

public class BrowserPreferencesFragment extends Fragment {

    /**
     * These ints are what getBrowserStartupPage stores and returns, so renumbering them changes
     * the meaning of values already saved.
     */
    public static final int STARTUP_BLANK               = 0;
    public static final int STARTUP_CHILD_SAFE_ACTIVATED = 1;
    public static final int STARTUP_SPECIFIC = 2;
    public static final int STARTUP_DEFAULT             = 3;


    Activity                        mActivity;
    RadioButton                     mSelectBlank;
    RadioButton                     mSelectChildSafe;
    RadioButton                     mSelectDefault;
    RadioButton                     mSelectSpecific;
    EditText                        mSpecificUrl;
    MobileSecurityPreferences       mMobileSecurityPreferences;



    @Override
    public void onCreate ( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The preferences object is created here, before onCreateView runs, because every listener
        // and the initial selection use it.
        mMobileSecurityPreferences = new MobileSecurityPreferences(mActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.browser_preference_fragment, container, false);

        mSelectBlank = (RadioButton) root.findViewById(R.id.browser_preferences_startup_rb_blank);

        mSelectBlank.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_BLANK);
                }
            }
        });

        mSelectChildSafe = (RadioButton) root.findViewById(R.id.browser_preferences_startup_rb_child_safe);

        // The shared label template receives the child-safe URL, so the button shows the address
        // it will open.
        String s = String.format(getString(R.string.browser_preferences_rb_default_text), getString(R.string.browser_preferences_child_safe_url));
        mSelectChildSafe.setText(s);

        mSelectChildSafe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_CHILD_SAFE_ACTIVATED);
                } else if (!mSelectBlank.isChecked() && !mSelectDefault.isChecked() && !mSelectSpecific.isChecked()) {
                    if(!mMobileSecurityPreferences.getBrowserSpecificPage().isEmpty()){
                        mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_SPECIFIC);
                    } else {
                        mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_DEFAULT);
                    }
                }
            }
        });

        mSelectDefault = (RadioButton) root.findViewById(R.id.browser_preferences_startup_rb_default);
        s = String.format(getString(R.string.browser_preferences_rb_default_text), getString(R.string.browser_preferences_default_url));
        mSelectDefault.setText(s);

        mSelectDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_DEFAULT);
                }
            }
        });

        mSelectSpecific = (RadioButton) root.findViewById(R.id.browser_preferences_startup_rb_specific);
        mSelectSpecific.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The URL field can be edited only while the specific option is selected.
                mSpecificUrl.setEnabled(isChecked);
                if (isChecked){
                    mMobileSecurityPreferences.setBrowserStartupPage(STARTUP_SPECIFIC);
                }
            }
        });

        // This assignment comes before any setChecked call below, so the specific listener never
        // sees a null field.
        mSpecificUrl = (EditText) root.findViewById(R.id.browser_preferences_startup_specific_url);
        mSpecificUrl.setEnabled(mSelectSpecific.isChecked());

        mSpecificUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only non-empty text is stored, so clearing the field keeps the URL saved before.
                if (!hasFocus && !"".equals(mSpecificUrl.getText().toString())){
                    mMobileSecurityPreferences.setBrowserSpecificPage(mSpecificUrl.getText().toString());
                }
            }
        });

        // Only one of the child-safe and default options is shown. Toddler mode hides the default
        // option, and otherwise the child-safe option is hidden.
        if(mMobileSecurityPreferences.isKidsguardToddlerActive()){
            mSelectDefault.setVisibility(View.GONE);
        }else {
            mSelectChildSafe.setVisibility(View.GONE);
        }

        // Checking a button fires its listener, which saves the same value again. An unknown
        // stored value selects blank, and the blank listener then saves STARTUP_BLANK.
        switch (mMobileSecurityPreferences.getBrowserStartupPage()){
            case STARTUP_BLANK:
                mSelectBlank.setChecked(true);
                break;
            case STARTUP_CHILD_SAFE_ACTIVATED:
                mSelectChildSafe.setChecked(true);
                break;
            case STARTUP_DEFAULT:
                mSelectDefault.setChecked(true);
                break;
            case STARTUP_SPECIFIC:
                mSelectSpecific.setChecked(true);
                // The saved URL is loaded into the field only when the specific option is the
                // stored choice.
                mSpecificUrl.setText(mMobileSecurityPreferences.getBrowserSpecificPage());
                break;
            default:
                mSelectBlank.setChecked(true);
                break;
        }

        BasePreferences prefs = new BasePreferences(mActivity);

        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(),prefs.getApplicationFont());
        // The configured application font is applied across the whole inflated view tree.
        MyUtil.setAppFont(root,font);

        return root;
    }


    /*
    *   Stores the entered URL as well when the fragment is paused.
    * */
    @Override
    public void onPause() {
        super.onPause();
        // This uses the same non-empty rule as the focus listener, so pausing with an empty field
        // does not erase the stored URL.
        if (!"".equals(mSpecificUrl.getText().toString())){
            mMobileSecurityPreferences.setBrowserSpecificPage(mSpecificUrl.getText().toString());
        }
    }
}
