/*
 * Handles a tel: link by showing the number and deciding whether to offer a call. If the decoded
 * number begins with '*' or '#', the screen shows a warning icon and only a copy button. Any other
 * number gets a call button that dials the URI as received. Without intent data, the screen shows
 * a localized info image and a test message with clickable links. Data that is not a tel: URI only
 * gets the font applied.
 */
package de.melteza.mobilesecurity.intents;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

/**
 * The UssdFilter receives tel: URIs and warns before numbers
 * that start with a USSD code.
 *
 */
public class UssdFilter extends GdActivity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tel_blocker);
		BasePreferences prefs = new BasePreferences(this);
		Typeface tf = TypeFaces.getTypeFace(getApplicationContext(), prefs.getApplicationFont());
		MyUtil.setAppFont(findViewById(R.id.ussd_root_layout), tf);
		
		final LinearLayout btn = (LinearLayout) findViewById(R.id.bt_startCall);
		final TextView telnr = (TextView) findViewById(R.id.tel_nr);

		final Uri data = getIntent().getData();
		if(data!=null){
			final String theData = data.toString();
			if (theData.startsWith("tel:")) {
				final String telNumber = theData.substring(4);
				// Lower-casing first lets upper-case escapes match too. For example,
				// "tel:%2A123%23" becomes "%2A123%23", then "%2a123%23", then "*123#". Only these
				// three escapes are rewritten, and letters elsewhere stay lower-cased.
				final String displayString = telNumber.toLowerCase().replace("%23", "#").replace("%2a", "*").replace("%2b", "+");
				telnr.setText(displayString);
				TextView test = (TextView) findViewById(R.id.tel_test);
				test.setVisibility(View.GONE);

				// Checked on the decoded number without leading whitespace, so a leading '*' or '#'
				// counts whether it is written literally or escaped. In that case no call button
				// is offered, only copying.
				final String decodedNumber = Uri.decode(telNumber).trim();
				if (decodedNumber.startsWith("*") || decodedNumber.startsWith("#")) {
					TextView explain = (TextView) findViewById(R.id.tel_explain);
					explain.setVisibility(View.VISIBLE);

					TextView hello = (TextView) findViewById(R.id.tel_hello);
					
					hello.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.action_warn_n, 0, 0, 0);
					btn.setVisibility(View.GONE);
					LinearLayout bt_copy = (LinearLayout) findViewById(R.id.bt_copy);
					bt_copy.setOnClickListener(new View.OnClickListener() {

						@Override
				        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				        public void onClick(View v) {
				            // Before Honeycomb only the text ClipboardManager exists. Later
				            // versions get a ClipData whose label and text are both the displayed
				            // number.
				            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				            	android.text.ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				                clipboard.setText(displayString);
				            } else {
				            	android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				                ClipData clip = ClipData.newPlainText(displayString, displayString);
				                clipboard.setPrimaryClip(clip);
				            }
				        }

			        });

				} else {
					LinearLayout bt_copy = (LinearLayout) findViewById(R.id.bt_copy);
					bt_copy.setVisibility(View.GONE);
					this.setTitle(R.string.title_activity_tel_ok);
					TextView hello = (TextView) findViewById(R.id.tel_hello);
					
					hello.setText(R.string.hello_world_clean);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							Intent intent = new Intent("android.intent.action.CALL");
							// Dials the URI as received rather than the display string, so any
							// escapes are passed on unchanged.
							intent.setData(Uri.parse(theData));
							// ACTION_CALL needs the CALL_PHONE permission. A SecurityException
							// from a missing grant is passed to MyUtil instead of ending the
							// activity.
							try{
								startActivity(intent);
							}catch(SecurityException e){
								MyUtil.handleSecurityException(getApplicationContext(), e.getMessage());
							}

						}
					});
				}
			}
			

		}else{

			// The language code is upper-cased, so "de" becomes "DE". Every other language gets
			// the English image.
			String locale =  getApplicationContext().getResources().getConfiguration().locale.getLanguage().toUpperCase();
			ImageView img = (ImageView)findViewById(R.id.img_filter);
			if(!locale.equals("DE")){
				img.setImageResource(R.drawable.tray_info_en);
			}else  {
				img.setImageResource(R.drawable.tray_info);
			}

			img.setVisibility(View.VISIBLE);
			LinearLayout bt_copy = (LinearLayout) findViewById(R.id.bt_copy);
			bt_copy.setVisibility(View.GONE);
			this.setTitle(R.string.app_name);
			
			telnr.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
			TextView hello = (TextView) findViewById(R.id.tel_hello);
			hello.setText(R.string.hello_world_empty);
			TextView test = (TextView) findViewById(R.id.tel_test);
			test.setText(R.string.test_msg);
			// LinkMovementMethod makes the links inside the test message clickable.
			test.setMovementMethod(LinkMovementMethod.getInstance());

		}

	}

}
