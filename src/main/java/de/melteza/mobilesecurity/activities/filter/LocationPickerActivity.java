/*
 * Lets the user choose a place and a radius, and returns them as the activity result. onCreate
 * builds the form in code and fills in coordinates when the LAT and LNG extras are present. The OK
 * button runs returnLocation, which checks the input on the UI thread and then resolves the place
 * on a worker thread. The worker hands back through runOnUiThread to showNotFound or
 * finishWithResult, and OK stays disabled while a lookup runs.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.Manifest;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdActionBarActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks a place without a map: an address (found with the Geocoder), coordinates or the current
 * location, plus a radius in kilometres. Optional extras "LAT", "LNG" preset the place; RESULT_OK
 * returns "ADDRESS" (String), "LAT", "LNG" (double) and "RADIUS" (float).
 */
public class LocationPickerActivity extends GdActionBarActivity {

	/**
	 * Two decimal numbers, each optionally negative, separated by a comma or semicolon with
	 * optional spaces, as in "52.5, 13.4" or "-33.9;151.2". Group 1 is read as latitude and group
	 * 2 as longitude. Text such as ".5, 1" has no digit before the point, so it does not match and
	 * goes to the Geocoder as an address.
	 */
	private static final Pattern COORDINATES = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*[,;]\\s*(-?\\d+(?:\\.\\d+)?)\\s*$");

	private EditText mAddress;
	private EditText mRadius;
	private Button mOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.locationpicker_add);

		// 16 dp in pixels; at density 2.0 this gives 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView addressLabel = new TextView(this);
		addressLabel.setText("Address or coordinates (latitude, longitude)");
		layout.addView(addressLabel);

		mAddress = new EditText(this);
		mAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("LAT") && extras.containsKey("LNG")) {
			// The preset is written in the same form COORDINATES parses, so OK on an unchanged
			// field returns the preset rounded to six decimals.
			mAddress.setText(formatCoordinates(extras.getDouble("LAT"), extras.getDouble("LNG")));
		}
		layout.addView(mAddress);

		Button currentLocation = new Button(this);
		currentLocation.setText("Use current location");
		currentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				useCurrentLocation();
			}
		});
		layout.addView(currentLocation);

		TextView radiusLabel = new TextView(this);
		radiusLabel.setText("Radius in km");
		layout.addView(radiusLabel);

		mRadius = new EditText(this);
		mRadius.setInputType(InputType.TYPE_CLASS_NUMBER);
		mRadius.setText("1");
		layout.addView(mRadius);

		mOk = new Button(this);
		mOk.setText(R.string.dialog_ok);
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnLocation();
			}
		});
		layout.addView(mOk);

		Button cancel = new Button(this);
		cancel.setText(R.string.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(cancel);

		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private static String formatCoordinates(double lat, double lng) {
		// Locale.US keeps a dot as the decimal separator, so (52.5, 13.4) becomes "52.500000,
		// 13.400000". A comma separator would produce text that COORDINATES cannot split.
		return String.format(Locale.US, "%.6f, %.6f", lat, lng);
	}

	private void useCurrentLocation() {
		// Checks run in this order: permission, then location services, then a known fix. Each
		// failure returns early and leaves the field unchanged.
		if (!PermissionsHelperActivity.isPermissionsGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			MyUtil.handleSecurityException(this, Manifest.permission.ACCESS_FINE_LOCATION, LocationPickerActivity.class.toString());
			return;
		}
		if (!MyUtil.locationServicesEnabled(this)) {
			Toast.makeText(this, R.string.activate_location_services, Toast.LENGTH_LONG).show();
			return;
		}
		Location location = MyUtil.getLocation(this);
		if (location == null) {
			Toast.makeText(this, "The current location is not known yet. Please try again in a moment.", Toast.LENGTH_LONG).show();
			return;
		}
		mAddress.setText(formatCoordinates(location.getLatitude(), location.getLongitude()));
	}

	/**
	 * Callers keep the radius as whole kilometres, so it must be at least 1. The Geocoder may go to
	 * the network, so the place is resolved off the main thread.
	 */
	private void returnLocation() {
		final String input = mAddress.getText().toString().trim();
		final int radius;
		try {
			// Empty text, a decimal such as "1.5" or a value beyond int range such as
			// "99999999999" throws here and gets the same message as a value below 1.
			radius = Integer.parseInt(mRadius.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Please enter a radius of at least 1 km.", Toast.LENGTH_LONG).show();
			return;
		}
		if (radius < 1) {
			Toast.makeText(this, "Please enter a radius of at least 1 km.", Toast.LENGTH_LONG).show();
			return;
		}
		if (input.length() == 0) {
			Toast.makeText(this, "Please enter an address or coordinates.", Toast.LENGTH_LONG).show();
			return;
		}

		// It is enabled again only by showNotFound; on success the activity finishes instead.
		mOk.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				double lat;
				double lng;
				String address;
				Matcher matcher = COORDINATES.matcher(input);
				if (matcher.matches()) {
					lat = Double.parseDouble(matcher.group(1));
					lng = Double.parseDouble(matcher.group(2));
					// Typed coordinates are kept as typed. The Geocoder only supplies a display
					// name, and the input text is used when it finds none or fails.
					address = getAddressOf(lat, lng, input);
				} else {
					PointF point = MyUtil.getLocationFromAddress(LocationPickerActivity.this, input);
					// null or (-1, -1): nothing found
					if (point == null || (point.x == -1 && point.y == -1)) {
						showNotFound();
						return;
					}
					// PointF holds floats, so a geocoded place keeps float precision only, while
					// typed coordinates keep double precision.
					lat = point.x;
					lng = point.y;
					address = MyUtil.getLocationAdressFromAddress(LocationPickerActivity.this, input);
					if (address.length() == 0) {
						address = input;
					}
				}
				finishWithResult(address, lat, lng, radius);
			}
		}).start();
	}

	/**
	 * The first address line the Geocoder finds for the coordinates, else the fallback.
	 */
	private String getAddressOf(double lat, double lng, String fallback) {
		try {
			// At most one result is asked for. The call may go to the network and can throw when
			// no service is reachable; any exception falls through to the fallback.
			List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
			if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
				return addresses.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			Log.error("Geocoder failed: " + e, getClass().getName());
		}
		return fallback;
	}

	private void showNotFound() {
		// mOk and the Toast belong to the UI thread, and this method is called from the worker
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOk.setEnabled(true);
				Toast.makeText(LocationPickerActivity.this, "The address could not be found.", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void finishWithResult(final String address, final double lat, final double lng, final int radius) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("ADDRESS", address);
				data.putExtra("LAT", lat);
				data.putExtra("LNG", lng);
				data.putExtra("RADIUS", (float) radius);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
