/*
 * Home-screen widget whose background shows whether headset protection is on and which toggles
 * that setting when tapped. onUpdate and updateAppWidgets redraw through updateWidget, while
 * onReceive handles the widget-enabled broadcast and the tap broadcast that getPendingSelfIntent
 * points back at this provider. Every redraw reads the stored preference, and a tap writes the new
 * value before pushing the views. Turning protection on requires a password to be set.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class AntitheftWidgetProvider extends AppWidgetProvider {

	/**
	 * Custom action carried by the tap intent; onReceive compares against it to recognise a click.
	 */
	private static final String SYNC_CLICKED = "automaticWidgetSyncButtonClick";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids) {
        if (ids != null) {
        	for (int id: ids) {
        		updateWidget(context, appWidgetManager, id);
        	}
        }
	}

	/**
	 * Updates by component name, so every placed instance of this widget gets the same views; the
	 * id ends up only in the tap intent's extras.
	 */
	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int id) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.antitheft_appwidget);
		ComponentName watchWidget = new ComponentName(context, AntitheftWidgetProvider.class);
		
		MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(context);
		views.setOnClickPendingIntent(R.id.iv_antitheft_widget, getPendingSelfIntent(context, SYNC_CLICKED, id));

		if (mobSecPreferences.isHeadsetProtectionEnabled()) {
			views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_enabled);
		} else {
			views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_disabled);
		}
		
		appWidgetManager.updateAppWidget(watchWidget, views);	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches standard widget actions such as updates to onUpdate, so the
		// code below handles only the enabled broadcast and the tap.
		super.onReceive(context, intent);   
  
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.antitheft_appwidget);
		// The widget id comes back from the tap intent's extra, or is INVALID_APPWIDGET_ID for
		// broadcasts that lack it.
		views.setOnClickPendingIntent(R.id.iv_antitheft_widget, getPendingSelfIntent(context, SYNC_CLICKED, intent.getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID)));
		ComponentName watchWidget = new ComponentName(context, AntitheftWidgetProvider.class);
		
		MobileSecurityPreferences mobSecPreferences = new MobileSecurityPreferences(context);
  
		if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())) {
			if (mobSecPreferences.isHeadsetProtectionEnabled()) {
				views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_enabled); 
			} else {
				views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_disabled);
			}			
			manager.updateAppWidget(watchWidget, views);
		} else if (SYNC_CLICKED.equals(intent.getAction())) {
			// A tap inverts the setting: when protection is on, it is switched off and
			// RemoteCommandService.stopPlayer() is called.
			if (mobSecPreferences.isHeadsetProtectionEnabled()) {

                views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_disabled);
				mobSecPreferences.setHeadsetProtectionEnabled(false);
				RemoteCommandService.stopPlayer();
			} else {
				// Switching on needs a stored password; without one, a toast shows the setup text
				// and the preference is written as false.
				if (!mobSecPreferences.isPasswordEmpty()) {
					views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_enabled); 
					mobSecPreferences.setHeadsetProtectionEnabled(true);
				} else {
					Toast.makeText(context, context.getString(R.string.wizard_bt_antitheft_text), Toast.LENGTH_LONG).show();
					views.setInt(R.id.ll_antitheft_widget, "setBackgroundResource", R.drawable.antitheft_widget_background_disabled);
					mobSecPreferences.setHeadsetProtectionEnabled(false);
				}
			}
			
			manager.updateAppWidget(watchWidget, views);
		}
	}

	protected static PendingIntent getPendingSelfIntent(Context context, String action, int appWidgetId) {
		// The intent explicitly targets this provider with the given action, so the tap arrives
		// back in onReceive.
		Intent intent = new Intent(context, AntitheftWidgetProvider.class);
		intent.putExtra("widgetId", appWidgetId);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	/**
	 * Redraws every placed instance; if none are placed, the id array is empty and nothing
	 * happens.
	 */
	public static void updateAppWidgets(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widget = new ComponentName(context, AntitheftWidgetProvider.class);
		int[] ids = widgetManager.getAppWidgetIds(widget);
		
		for (int id: ids) {
			updateWidget(context, widgetManager, id);
		}		
	}
}
