/*
 * Runs a full-screen paged setup wizard whose pages are WizardFragment instances built on demand
 * by the inner pager adapter. onPageSelected screens each page change: reaching page 1 without
 * EULA acceptance or successful authorization shows a toast and steps back, page 2 re-attaches its
 * fragment, and page 0 skips ahead once both are satisfied. pressNext moves forward until the last
 * page for the active variant and then calls pressExit, which records the wizard as shown. Once
 * that flag is set, onResume and onPause finish the activity. The current page survives recreation
 * through the saved-state key lastPagePosition.
 */
package de.melteza.mobilesecurity.activities.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.intents.GdNoTitleBarActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.RemotePreferences;

import java.util.HashMap;
import java.util.Map;

public class WizardActivity extends GdNoTitleBarActivity {

	/**
	 * Intent extra key holding the page index to open first.
	 */
	public static final String SELECTED_PAGE = "SELECTED_PAGE";
	/**
	 * Page counts for the two variants; getCount and pressNext both choose between them using
	 * isOrangeOemVersion, so the two must stay in step.
	 */
	private static final int NUM_PAGES = 1;
	private static final int NUM_PAGES_ORANGE = 1;
	private ViewPager mPager;
	private WizardPagerAdapter mPagerAdapter;
	private MobileSecurityPreferences mPreferences;

	private int maxSelected = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_wizard);
		MyUtil.setWidgetComponentsEnabled(this, false);

		// Preferences
		mPreferences = new MobileSecurityPreferences(this);
		RemotePreferences rmp = new RemotePreferences(this);
		rmp.setStarted(this);

		// View Pager
		mPager = (ViewPager) findViewById(R.id.wizard_pager);
		mPagerAdapter = new WizardPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// Returning false leaves the touch event unconsumed, so the pager still handles swipes
		// itself.
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Each unmet condition adds its warning, separated by a blank line, so both
				// warnings can appear in one toast before onBackPressed sends the user back to
				// page 0.
				if (position == 1) {
					String message = null;
					boolean error = false;

					if (!mPreferences.isEulaAccepted()) {
						error = true;
						message = getString(R.string.wizard_eula_not_accpted_warning);
					}

					// The authorization requirement is waived when either of the two package or
					// variant checks passes.
					if (!mPreferences.wasWizardAuthSuccessful()
							&& !MyUtil.isGoogleMarketPackage(getApplicationContext())
							&& !mPreferences.isMicrostationOemVersion()) {
						error = true;
						if (message != null) {
							message += "\n\n"
									+ getString(R.string.dialog_no_auth_data_entered);
						} else {
							message = getString(R.string.dialog_no_auth_data_entered);
						}
					}

					if (error) {
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						// Here at least one condition is unmet, so onBackPressed takes its page-1
						// branch and sets the current item to 0.
						onBackPressed();
					}
				}

				// Detaching and re-attaching the page-2 fragment rebuilds its view on each visit;
				// if the adapter has not created that page, getFragment returns null and nothing
				// happens.
				if (position == 2) {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					WizardFragment wf = mPagerAdapter.getFragment(2);
					if (wf != null) {
						if (!wf.isDetached()) {
							ft.detach(wf);
						}
						ft.attach(wf);
						ft.addToBackStack(null);
						ft.commitAllowingStateLoss();
					}
				}

				// On page 0, a user who has already accepted the EULA and authenticated is moved
				// on at once through pressNext.
				if (position == 0) {
					if (mPreferences.isEulaAccepted() && mPreferences.wasWizardAuthSuccessful()) {
						pressNext();
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The extra is applied first and saved state second, so a restored position overrides the
		// requested page.
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey(SELECTED_PAGE)) {
			mPager.setCurrentItem(b.getInt(SELECTED_PAGE));
		}
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("lastPagePosition")) {
				mPager.setCurrentItem(savedInstanceState.getInt("lastPagePosition"));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Once pressExit has marked the wizard as shown, returning to or leaving the activity
		// closes it.
		if (mPreferences.wasWizardShown()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mPreferences.wasWizardShown()) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("lastPagePosition", mPager.getCurrentItem());
	}

	@Override
	public void onBackPressed() {
		// On page 0 back leaves the activity; on page 1 it is ignored when both conditions hold
		// and otherwise goes to page 0; later pages step back by one.
		if (mPager.getCurrentItem() == 0) {
			super.onBackPressed();
		} else if (mPager.getCurrentItem() == 1) {
			if (mPreferences.isEulaAccepted() && mPreferences.wasWizardAuthSuccessful()) {
				return;
			} else {
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
		} else {
			mPager.setCurrentItem(mPager.getCurrentItem() - 1);
		}
	}

	/**
	 * With a page count of 1, current item 0 is not below 0, so pressExit runs instead of
	 * advancing.
	 */
	public void pressNext() {
		if (mPreferences.isOrangeOemVersion()) {
			if (mPager.getCurrentItem() < NUM_PAGES_ORANGE - 1) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			} else {
				pressExit();
			}
		} else {
			if (mPager.getCurrentItem() < NUM_PAGES - 1) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			} else {
				pressExit();
			}
		}
	}

	/**
	 * wizardShown is set only after the EULA is accepted; without that the wizard comes back next
	 * time. The wizard finishes 3000 ms later, without blocking the calling thread.
	 */
	public void pressExit() {
		if (mPreferences.isEulaAccepted()) {
			mPreferences.setWizardShown(true);
		}

		// Wait a few seconds before closing the wizard.
		mPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	/**
	 * Keeps a position-to-fragment map so onPageSelected can reach a live page; getItem adds
	 * entries and destroyItem removes them, so lookups return null for pages not currently
	 * instantiated.
	 */
	private class WizardPagerAdapter extends FragmentStatePagerAdapter {

		private Map<Integer, WizardFragment> mPageReferenceMap = new HashMap<Integer, WizardFragment>();

		public WizardPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public WizardFragment getFragment(int key) {
			return mPageReferenceMap.get(key);
		}

		@Override
		public Fragment getItem(int position) {

			WizardFragment wf = WizardFragment.create(position);
			mPageReferenceMap.put(position, wf);

			return wf;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(position);
		}

		@Override
		public int getCount() {

			return mPreferences.isOrangeOemVersion() ? NUM_PAGES_ORANGE : NUM_PAGES;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 0 advances the wizard as if the user pressed next.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			pressNext();
		}
	}

}
