/*
 * Activity that shows a non-cancelable warning for a page flagged by web protection. The static
 * phishingPageNOrigin holds "<browser>::<url>": its prefix picks the browser and the part after
 * "::" is the URL. For Opera and Firefox only OK is offered, which adds a timed phishing
 * exception. Other browsers get accept, which blocks, or continue, which adds the exception and
 * reopens the URL in that browser. The volatile isActive flag is true while the dialog is up and
 * is cleared when a button path finishes the activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.webprotection.UrlChecker;
import de.melteza.mobilesecurity.webprotection.WebContentObserver;

public class ProtectBrowser extends GdActivity {

	private static final int PROTECT_PHISHING = 3;
	/**
	 * Static, so updatePhishingPageNOrigin can replace it while an instance is running. It is read
	 * with startsWith and substring without a null check, so it must be set before the dialog is
	 * shown.
	 */
	private static String phishingPageNOrigin;

	public static volatile boolean isActive = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			phishingPageNOrigin = null;
		else {
			phishingPageNOrigin = extras.getString("phishingPageNOrigin");
		}

		this.showProtectDialog(PROTECT_PHISHING);

	}

	@Override
	public boolean useToolbar() {
		return false;
	}

    @Override
	public void onPause() {
		super.onPause();
		final String url = phishingPageNOrigin.substring(phishingPageNOrigin.indexOf("::") + 2);
		// Leaving the screen without choosing blocks the page unless an exception for the URL is
		// already in place. Otherwise the activity just finishes.
		if (!isFinishing() && !WebContentObserver.containsPhishingException(url))
		{
			blockAndFinish();
		}
		else
		{
			if (!isFinishing())
			{
				finish();
			}
		}

	}

	protected void showProtectDialog(int id) {
		isActive = true;
		switch (id) {
		case PROTECT_PHISHING:
			GDDialogFragment.Builder builder = new GDDialogFragment.Builder(this);
			builder.setTitle(MyUtil.getStringAppNameReplaced(this, R.string.webprotection_dialog_title))
					.setMessage(R.string.webprotection_dialog_text);
			// Opera and Firefox get only an OK button, which allows the URL for the phishing
			// timeout without reopening any browser.
			if (phishingPageNOrigin.startsWith("Opera") || phishingPageNOrigin.startsWith("Firefox"))
			{
				builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());
						final String url = phishingPageNOrigin
								.substring(phishingPageNOrigin.indexOf("::") + 2);
						WebContentObserver.addPhishingException(url, prefs.getPhishingTimeout());
						Log.debug("Opening site [" + url + "]  phishing site: [" + phishingPageNOrigin + "]", getClass().getName());
						finish();
						isActive = false;
					}
				});
			}
			else
			{
				builder.setPositiveButton(R.string.webprotection_dialog_accept, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								blockAndFinish();
							}
						})
						.setNegativeButton(R.string.webprotection_dialog_continue, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								MobileSecurityPreferences prefs = new MobileSecurityPreferences(getApplicationContext());
								final String url = phishingPageNOrigin.substring(phishingPageNOrigin.indexOf("::") + 2);
								WebContentObserver.addPhishingException(url, prefs.getPhishingTimeout());

								Log.debug("Opening site [" + url + "]  phishing site: [" + phishingPageNOrigin + "]", getClass().getName());
								// The prefixes are distinct ("NewChrome" does not start with
								// "Chrome"), so at most one browser is started. An unlisted prefix
								// starts none.
								if (phishingPageNOrigin.startsWith("System"))
									MyUtil.startAndroidBrowser(getApplicationContext(), url);
								if (phishingPageNOrigin.startsWith("Chrome"))
									MyUtil.startChromeBrowser(getApplicationContext(), url);
								if (phishingPageNOrigin.startsWith("NewChrome"))
									MyUtil.startChromeBrowser(getApplicationContext(), url);
								if (phishingPageNOrigin.startsWith("Samsung"))
									MyUtil.startSamsungBrowser(getApplicationContext(), url);
								if (phishingPageNOrigin.startsWith("HTC"))
									MyUtil.startHtcBrowser(getApplicationContext(), url);
								finish();
								isActive = false;
							}
						})
						;
			}
			DialogFragment nalert = builder.create();
			// Not cancelable, so the user must use a button or leave the screen, which onPause
			// handles.
			nalert.setCancelable(false);
			// The dialog id doubles as the fragment tag.
			nalert.show(getSupportFragmentManager(), String.valueOf(PROTECT_PHISHING));
			break;
		}
	}


	public static void updatePhishingPageNOrigin(String phishingPageNOrigin) {
		ProtectBrowser.phishingPageNOrigin = phishingPageNOrigin;
	}

	private void blockAndFinish() {
		// HTC browsers are sent to the blocked page, and the other listed browsers to the forward
		// page.
		final String forwardUrl = WebPageProvider.getServer() + "/forward.html";
		final String blockUrl = WebPageProvider.getServer() + "/blocked.html";
		// Resets UrlChecker's recently checked URL before the block page opens.
		UrlChecker.setRecentlyCheckedUrl("");
		if (phishingPageNOrigin.startsWith("System"))
			MyUtil.startAndroidBrowser(getApplicationContext(), forwardUrl);
		if (phishingPageNOrigin.startsWith("Chrome"))
			MyUtil.startChromeBrowser(getApplicationContext(), forwardUrl);
		if (phishingPageNOrigin.startsWith("NewChrome"))
			MyUtil.startChromeBrowser(getApplicationContext(), forwardUrl);
		if (phishingPageNOrigin.startsWith("Samsung"))
			MyUtil.startSamsungBrowser(getApplicationContext(), forwardUrl);
		if (phishingPageNOrigin.startsWith("HTC"))
			MyUtil.startHtcBrowser(getApplicationContext(), blockUrl);

		finish();
		isActive = false;
	}
}
