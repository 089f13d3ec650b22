/*
 * Hosts one BrowserFragment full screen and hands it the URL taken from the launching intent's
 * data. onNewIntent stores the incoming intent and raises isNewIntent; the next onResume then
 * drops any fragment tagged with the BrowserFragment class name, adds a fresh one for the current
 * URL and clears the flag, so ordinary resumes keep the existing fragment. onCreate touches the
 * browser database once, and the menu key is swallowed.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import de.melteza.mobilesecurity.intents.GdNoTitleBarActivity;

public class BrowserActivity extends GdNoTitleBarActivity
{

    public static final String ARGUMENT_INTENT_URL_ADDRESS = "IntentUrlAddress";
    /**
     * Starts true so the first onResume of each activity instance builds the fragment.
     */
    private boolean isNewIntent = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Opening a readable database makes SQLiteOpenHelper create browser.db and its table when
        // the file is missing; the handle is closed at once.
        BrowserDatabase browserDatabase = new BrowserDatabase(getApplicationContext());
        browserDatabase.getReadableDatabase().close();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Stays empty when the intent carries no data URI, and the fragment receives the empty
        // string.
        String requestedUrl = "";
        Intent intent = getIntent();

        Uri data = intent.getData();
        if (data != null)
        {
            requestedUrl = data.toString();
        }

        FragmentManager fm = getSupportFragmentManager();
        // Also catches a fragment restored by the fragment manager after the activity is
        // recreated, since the new instance starts with the flag set.
        if (fm.findFragmentByTag(BrowserFragment.class.getName()) != null && isNewIntent)
        {
            fm.beginTransaction().remove(fm.findFragmentByTag(BrowserFragment.class.getName())).commit();
        }
        if (isNewIntent)
        {
            fm.beginTransaction().add(android.R.id.content, getFragment(requestedUrl), BrowserFragment.class.getName()).commit();
        }
        isNewIntent = false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent in the following onResume reads the new URL.
        setIntent(intent);
        isNewIntent = true;
    }


    private BrowserFragment getFragment(String url)
    {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_INTENT_URL_ADDRESS, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void onHintClick(View view)
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Returning true consumes the menu key so the default handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
