/*
 * Screen that shows the filter list layout under a toolbar, titled from the intent's "title"
 * extra. It closes on the up button or on back.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.os.Bundle;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.materialdesign.GdToolbarActivity;
import de.melteza.mobilesecurity.util.MyUtil;

public class FilterListActivity extends GdToolbarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_list_activity);
		setTitle(getIntent().getStringExtra("title"));
		if(getSupportActionBar() != null) {
			getSupportActionBar().setIcon(R.drawable.actionbar_icon_gdata);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Records this app's package name, then the caller's package. getCallingActivity is only
		// non-null when the activity was started for a result; otherwise an empty string is added,
		// so two entries are appended on every create.
		MyUtil.lastOpenedActivities.add(this.getComponentName().getPackageName());
		MyUtil.lastOpenedActivities.add(this.getCallingActivity()!=null ? this.getCallingActivity().getPackageName(): "");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// Runs MyUtil's check before the default back handling finishes the activity.
		MyUtil.checkOpenedBySecureChat(this);
		super.onBackPressed();
	}
}
