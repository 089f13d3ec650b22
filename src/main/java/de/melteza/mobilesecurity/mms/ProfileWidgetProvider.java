/*
 * Drives a home-screen widget that shows the current profile and opens profile selection on a tap.
 * onUpdate renders every widget id through updateAppWidget. That method reads the stored profile
 * and turns it into a display name via ProfileSelector. It then wires the button to WidgetService
 * with the CHOOSE_PROFILE action. The other lifecycle callbacks only log.
 */
package de.melteza.mobilesecurity.mms;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.ProfileSelector;
import de.melteza.mobilesecurity.services.WidgetService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class ProfileWidgetProvider extends AppWidgetProvider {
    /**
     * Action string sent to WidgetService when the choose-profile button is tapped.
     */
    public static String CHOOSE_PROFILE = "CHOOSE_PROFILE";

    public ProfileWidgetProvider() {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.debug("ProfileWidgetProvider::onUpdate", this.getClass().getName());
        // Every widget instance is redrawn with the same content, since the view depends only on
        // the stored profile.
        for (int widgetId : appWidgetIds) {
            String titlePrefix = "Profile Changer";
            updateAppWidget(context, appWidgetManager, widgetId, titlePrefix);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.debug("ProfileWidgetProvider::onDeleted", this.getClass().getName());
    }

    @Override
    public void onEnabled(Context context) {
        Log.debug("ProfileWidgetProvider::onEnabled", this.getClass().getName());
    }

    @Override
    public void onDisabled(Context context) {
        Log.debug("ProfileWidgetProvider::onDisabled", this.getClass().getName());
    }

    /**
     * Builds the full RemoteViews each time, replacing whatever the widget showed before.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, String titlePrefix) {
        Log.debug("ProfileWidgetProvider::updateAppWidget " + appWidgetId, ProfileWidgetProvider.class.getName());
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.profile_widget_provider);

        // The stored profile key is mapped to its display name before being shown.
        String currentProfile = ProfileSelector.getProfileName(context, preferences.getProfile());

        views.setTextViewText(R.id.current_profile, currentProfile);

        Intent intent = new Intent(context, WidgetService.class);
        intent.setAction(CHOOSE_PROFILE);
        // Request code 0 and flags 0 give every widget instance the same PendingIntent.
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);

        views.setOnClickPendingIntent(R.id.choose_profile, pIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
