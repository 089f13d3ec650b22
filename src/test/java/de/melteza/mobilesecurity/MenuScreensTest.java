/*
 * Opens each of several menu screens in Robolectric and checks that the text its window shows
 * contains an expected phrase, then checks that the list screens' base activity shows its title in
 * the action bar. collect walks a screen's view tree depth first and gathers the text of each
 * visible TextView into one string, which the assertion searches.
 */
package de.melteza.mobilesecurity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.activities.info.Info;
import de.melteza.mobilesecurity.intents.GdListActivity;
import de.melteza.mobilesecurity.intents.Preferences;
import de.melteza.mobilesecurity.intents.TermsOfUsePreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens of Main's options menu open and show their content. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void menuScreensShowTheirContent() {
        // A LinkedHashMap keeps insertion order, so the screens start in the listed order and a
        // failure names the first screen that lacks its text.
        Map<Class<? extends Activity>, String> shows = new LinkedHashMap<>();
        shows.put(Preferences.class, "Automatic updates");
        shows.put(TermsOfUsePreferences.class, "Licence agreement");
        shows.put(Help.class, "Help");
        shows.put(Info.class, "26.3.1.1284fe53");
        for (Class<? extends Activity> screen : shows.keySet()) {
            // The same help extras go on every intent, so one loop serves all four screens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("helpTitle", "Help").putExtra("helpBody", "<html></html>");
            // setup() drives the activity through create, start and resume, so its views exist and
            // have their text before they are read.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            // The message carries all gathered text, so a failure shows what the screen did show;
            // indexOf is a substring match, so the expected phrase may be part of a longer label.
            assertTrue(screen.getName() + ": " + texts, texts.indexOf(shows.get(screen)) >= 0);
        }
    }

    /** The list screens' base takes its toolbar as the action bar and shows its title there. */
    @Test
    public void aListScreenStartsWithItsActionBar() {
        GdListActivity screen = Robolectric.buildActivity(GdListActivity.class).setup().get();
        // DISPLAY_SHOW_TITLE is one bit of the display options mask, so the test holds whatever
        // other options are set.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }

    private static void collect(View view, StringBuilder texts) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden group
        // is still gathered; groups are always descended into.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            // The separator keeps neighbouring texts apart in the failure message.
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
