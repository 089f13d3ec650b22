/*
 * Shows blocked call entries for one direction, read from the DIRECTION extra and defaulting to
 * incoming; here the direction only picks the title, and the action bar's up button closes the
 * activity.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * Displays call blocked listItems.
 *
 */
public class Blockings extends GdFragmentActivity {

	private ActionBar mActionBar;
	private int direction;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createGui();
	}

	private void createGui() {
		setContentView(R.layout.callfilter_blockings);
		final Bundle extras = getIntent().getExtras();
		// getExtras is dereferenced directly, so the starting intent must carry an extras bundle.
		direction = extras
				.containsKey("DIRECTION") ? extras.getInt("DIRECTION")
				: BlockConfiguration.DIRECTION_IN;
		if (direction == BlockConfiguration.DIRECTION_IN) {
			setTitle(R.string.callfilter_blockings_title_in);
		} else {
			setTitle(R.string.callfilter_blockings_title_out);
		}
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home finishes the activity; every item, home included, reports false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
}
