/*
 * Shows the apps whose stored access state is set against the configured default, and lets the
 * user select them and clear that state. onResume copies the applock configuration and both
 * default flags from preferences into static fields and restarts the loader. BlockedAppListLoader
 * then queries the protectedapps table on a background thread, matches each row to a launcher
 * activity, sorts the result and hands it to onLoadFinished, which fills AppListAdapter. The
 * static selectedItems vector is shared by row clicks, select-all, checkbox drawing and
 * UnlockActionMode, whose remove action rewrites lockmode in the database and asks WatcherService
 * to reload. SelectTimeDialog stores a per-app unlock time and triggers a reload; the static
 * fields must be set before a loader or action mode is built, because their SQL is assembled from
 * them.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * View to show the list of all apps which require access
 * <p/>
 * TABLE (USED): protectedapps
 * <p/>
 * DELETE: when using "remove" button on selected items
 */
public class DenialFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<List<LockedApp>> {
	/**
	 * Created in onActivityCreated; every loader result replaces its whole contents through
	 * setData.
	 */
	AppListAdapter mAdapter;
	// Ressources
	public ListView mList;
	/**
	 * The list and progress containers are swapped by setListShown, and mListShown records which
	 * one is currently visible.
	 */
	View mListContainer;
	View mProgressContainer;
	boolean mListShown;
	// Menu
	private static int ACTION_SELECT_ALL = 5101;
	private static int ACTION_ADD = 5105;
	private static int ACTION_SETTINGS = 5106;
	private static int ACTION_REQUEST_ACCESS = 5102;
	private static int ACTION_REMOVE = 5103;
	private static int ACTION_HELP = 5104;
	@IdRes
	protected static int INTERNAL_EMPTY_ID = 0x00ff0001;
	/**
	 * Kept so onResume can update the add item's visibility; it stays null until
	 * onCreateOptionsMenu has run.
	 */
	Menu menu = null;

	// Sort entries alphabetically.
	public static final Comparator<LockedApp> ALPHA_COMPARATOR = new Comparator<LockedApp>() {
		// The collator compares names by the rules of the default locale rather than by raw
		// character codes.
		private final Collator sCollator = Collator.getInstance();

        @Override
		public int compare(LockedApp object1, LockedApp object2) {
			return sCollator.compare(object1.getName(), object2.getName());
		}
	};

	// Name of the current applock configuration
	private static String applockConfiguration;
	/**
	 * Static copies of preference flags, refreshed in onResume. The loader query, the adapter's
	 * row enabling and the action mode's choice of UPDATE statement all read them.
	 */
	private static boolean denyByDefault;
	private static boolean protectByDefault;

	/**
	 * Identifiers of the selected rows. The vector is static, so a selection outlives a recreated
	 * fragment; a non-empty vector means an action mode is running.
	 */
	private static Vector<String> selectedItems = new Vector<String>();
	/**
	 * Replaced as a whole by the loader at the end of each background load; it is volatile so the
	 * UI thread sees the new list. It is handed to the Selector activity and trimmed when entries
	 * are removed.
	 */
	private static volatile ArrayList<String> blockedApps = new ArrayList<String>();
	private static ActionMode actionMode = null;
	/**
	 * Static and first assigned in onCreateView; onCreateOptionsMenu creates it if it is still
	 * null.
	 */
	private static MobileSecurityPreferences prefs = null;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
	 */
	private PackageIntentReceiver mPackageObserver = new PackageIntentReceiver();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        boolean addAllowed;
        // The 0x100 bit of the applock permissions decides whether the extra hint is added to the
        // empty text; the same bit test gates the add menu item.
        addAllowed = (prefs.getApplockPermissions() & 0x100) != 0;

		// Change empty list text depending on access state
		if (prefs.isAppDeniedByDefault() || prefs.isPhoneLockedByAC()) {
			// The empty text uses the deny-by-default wording when apps are denied by default or
			// the phone is locked, and an MMS variant of that wording when MMS is enabled.
			setEmptyText(getResources().getString(prefs.isMMSEnabled() ? R.string.applock_denial_no_entries_mms_deny_default : R.string.applock_denial_no_entries_deny_default)
					+ (addAllowed ? getResources().getString(R.string.applock_denial_no_entries_deny_add_default) : ""));
		} else {
			setEmptyText(getResources().getString(prefs.isMMSEnabled() ? R.string.applock_denial_no_entries_mms : R.string.applock_denial_no_entries)
					+ (addAllowed ? getResources().getString(R.string.applock_denial_no_entries_add) : ""));
		}

		// Create an empty adapter we will use to display the loaded data.
		mAdapter = new AppListAdapter(getActivity());
		setListAdapter(mAdapter);

		// The progress indicator stays up until onLoadFinished shows the list.
		setListShown(false);

		// Restore the action mode if items are still selected.
		if (!selectedItems.isEmpty()) {
			// A selection that survived recreation gets its rows redrawn and its action mode
			// started again, so the checkboxes and the remove action match it.
			mAdapter.notifyDataSetInvalidated();
			actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(
					getActivity(), mAdapter));
		}

		// Prepare the loader; either re-connect with an existing one, or start a new one
		getLoaderManager().initLoader(0, null, this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Watch for installed and removed packages.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Any package install or removal triggers PackageIntentReceiver, which restarts the loader
		// so the list follows the installed apps.
		getActivity().registerReceiver(mPackageObserver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.permissions_fragment, container, false);

		// This static field must be set here, because onActivityCreated runs after onCreateView
		// and reads it at once.
		prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());

        // This local instance only supplies the font setting for the root view.
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(root, font);

		root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);

		mList = (ListView) root.findViewById(android.R.id.list);
		mListContainer = root.findViewById(R.id.listContainer);
		mProgressContainer = root.findViewById(R.id.progressContainer);
		// Marks the list as shown, so the setListShown(false) in onActivityCreated gets past the
		// early return and really switches to the progress indicator.
		mListShown = true;

		// The title reads the preference directly, because the static denyByDefault is only
		// refreshed later, in onResume.
		boolean denyByDefault = prefs.isAppDeniedByDefault();
		TextView tvTitle = (TextView) root.findViewById(R.id.permission_title);
		if (denyByDefault) {
			tvTitle.setText(R.string.applock_denial_selection_title_invert);
		} else {
			tvTitle.setText(R.string.applock_denial_selection_title);
		}

		return root;
	}

	/**
	 * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it. During this time an
	 * indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress indicator. The initial value is true.
	 * @param animate
	 *            If true, an animation will be used to transition to the new state.
	 */
    public void setListShown(boolean shown, boolean animate) {
		// Returns early when the state is unchanged, so repeated calls replay no animation.
		if (mListShown == shown) {
			return;
		}
		mListShown = shown;
		if (shown) {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the list's layout space while the progress
			// indicator shows.
			mListContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Control whether the list is being displayed. You can make it not displayed if you are waiting for the initial data to show in it. During this time an
	 * indeterminant progress indicator will be shown instead.
	 * 
	 * @param shown
	 *            If true, the list view is shown; if false, the progress indicator. The initial value is true.
	 */
    @Override
    public void setListShown(boolean shown) {
		// Overriding the base method sends the base class's own calls to these containers,
		// animated.
		setListShown(shown, true);
	}

	/**
	 * Like {@link #setListShown(boolean)}, but no animation is used when transitioning from the previous state.
	 */
    @Override
    public void setListShownNoAnimation(boolean shown) {
		setListShown(shown, false);
	}

	/**
	 * Replaces the app name placeholder in the resource, formats it with no arguments, then parses
	 * it as HTML and flattens it to plain text.
	 */
	private static String getResourceString(Activity activity, int resourceId) {
		String rawMsg = MyUtil.getStringAppNameReplaced(activity, resourceId);
		return Html.fromHtml(String.format(rawMsg)).toString();
	}

	/**
	 * The title is plain text. The body is a full HTML page in which the intro keeps its HTML
	 * markup, while the request section is flattened to plain text by getResourceString.
	 */
	public static void startAppblockHelp(final Activity activity) {
        Intent helpIntent = new Intent(activity, Help.class);
		helpIntent.putExtra("helpTitle", getResourceString(activity, R.string.applock_help_title));
		helpIntent.putExtra("helpBody", "<html><head><title></title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body style='background-color:#ffffff;color:#404040;font-size:14'><div>"
				+ MyUtil.getStringAppNameReplaced(activity, R.string.applock_denial_help_intro) + "<br /><hr />" + getResourceString(activity, R.string.applock_denial_help_request)
				+ "<p /></div></body></html>");
        activity.startActivity(helpIntent);
    }

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// prefs is normally set in onCreateView; a fallback instance is made here if the menu is
		// built first.
		if (prefs == null) {
			prefs = new MobileSecurityPreferences(getActivity());
		}

        MenuItem mi;
        if ((prefs.getApplockPermissions() & 0x100) != 0) {
			mi = menu.add(Menu.NONE, ACTION_ADD, 0, R.string.applock_selection_add_action).setIcon(R.drawable.ic_content_new);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}

		String profile = prefs.getProfile();
		// Select-all is offered only for the Private, Teenager and Toddler profiles.
		if ("Private".equals(profile) || "Teenager".equals(profile) || "Toddler".equals(profile)) {
			mi = menu.add(Menu.NONE, ACTION_SELECT_ALL, 0, R.string.applock_selection_select_all).setIcon(R.drawable.action_select_all);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}

        // Help is shown only when its UI option is on and kidsguard is neither being configured
        // nor running in teenager mode.
        if (prefs.getUiOptionBus() && !prefs.isKidsguardConfiguring() && !prefs.isKidsguardTeenagerActive()) {
			mi = menu.add(Menu.NONE, ACTION_HELP, 0, R.string.applock_help).setIcon(R.drawable.action_help);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}

		this.menu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.debug("Option item selected: " + item.toString(), this.getClass().getName());
        // Select-all walks every adapter row against every loaded identifier. It selects a row if
        // kidsguard is being configured, or else if its permissions contain ALLOW_REQUEST or the
        // flag for the default direction (ALLOW_DENY when denying by default, otherwise
        // ALLOW_GRANT). Duplicates are skipped.
        if (item.getItemId() == ACTION_SELECT_ALL) {
			// A selection means the action mode runs; starting it again would end it and clear the
			// selection.
			boolean modeRunning = !selectedItems.isEmpty();
			for (int n = 0; n < mAdapter.getCount(); n++) {
				for (String entry : blockedApps) {
					if (mAdapter.getItem(n).getIdentifier().equals(entry)) {
						if (prefs.isKidsguardConfiguring()) {
							if (!selectedItems.contains(entry)) {
								selectedItems.add(entry);
							}
						} else if ((mAdapter.getItem(n).getPermissions() & (LockedApp.ALLOW_REQUEST + (denyByDefault ? LockedApp.ALLOW_DENY : LockedApp.ALLOW_GRANT))) != 0) {
							if (!selectedItems.contains(entry)) {
								selectedItems.add(entry);
							}
						}
					}
				}
			}
            // When nothing qualified, no action mode starts, but the change notification below
            // still refreshes the checkboxes.
            if (selectedItems.size() > 0 && !modeRunning) {
                mAdapter.notifyDataSetInvalidated();
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(getActivity(), mAdapter));
            }
			mAdapter.notifyDataSetChanged();
			return true;
        } else if (item.getItemId() == ACTION_ADD) {
            Bundle extras = new Bundle();
            extras.putStringArrayList("blockedApps", blockedApps);
            Intent intent = new Intent();
            intent.putExtras(extras);
            intent.setClass(getActivity().getApplicationContext(), Selector.class);
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK; the current blockedApps list travels in the extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(intent);
			return true;
        } else if (item.getItemId() == ACTION_HELP) {
            startAppblockHelp(getActivity());
			return true;
        }
		// Returning false leaves unhandled items to other handlers.
		return false;
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The menu is null until onCreateOptionsMenu has run; the add item is looked up by its id.
		MenuItem addItem = menu == null ? null : menu.findItem(ACTION_ADD);
		if (addItem != null) {
            addItem.setVisible((prefs.getApplockPermissions() & 0x100) != 0);
		}

		// These statics must be refreshed before the restart below, because the loader's query and
		// any later UnlockActionMode build their SQL from them.
		applockConfiguration = prefs.getApplockConfig();
		denyByDefault = prefs.isAppDeniedByDefault();
		protectByDefault = prefs.isAppProtectedByDefault();

		// Analog to AsyncTask: Restart the loader to ensure that it re-executes its task.
		getLoaderManager().restartLoader(0, null, this);
	}

	public void reloadApps() {
		// Analog to AsyncTask: Restart the loader to ensure that it re-executes its task.
		getLoaderManager().restartLoader(0, null, this);
		// The restart finishes asynchronously; this notification only redraws the rows that are
		// shown now.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mPackageObserver);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.debug("Item clicked: " + id + " " + mAdapter.getItem(position).getIdentifier(), getClass().getName());

		CheckBox checkbox = (CheckBox) v.findViewById(R.id.list_checkbox);

		LockedApp app = mAdapter.getItem(position);
		String appIdentifier = app.getIdentifier();
		// Keeps the package part through the slash, e.g. "com.example/.Main" gives "com.example/".
		// Because the slash is included, the prefix test below matches every activity of that
		// package but not "com.example2/...".
		String packageName = appIdentifier.substring(0, appIdentifier.indexOf("/") + 1);

		// Deselecting drops the clicked row and all rows of the same package, and ends the action
		// mode once nothing is left selected.
		if (selectedItems.contains(app.getIdentifier())) {
			selectedItems.remove(app.getIdentifier());
			checkbox.setChecked(false);
			for (int n = 0; n < mAdapter.getCount(); n++) {
				if (mAdapter.getItem(n).getIdentifier().startsWith(packageName)) {
					selectedItems.remove(mAdapter.getItem(n).getIdentifier());
				}
			}
			mAdapter.notifyDataSetChanged();

			if (selectedItems.isEmpty() && actionMode != null) {
				actionMode.finish();
			}
		} else {
			// The action mode is started before the first addition, because an empty selection is
			// what shows that no mode is running yet.
			if (selectedItems.isEmpty()) {
				mAdapter.notifyDataSetInvalidated();
				actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new UnlockActionMode(
						getActivity(), mAdapter));
			}

			// Selecting one activity selects every listed activity of the same package, the
			// clicked one included.
			for (int n = 0; n < mAdapter.getCount(); n++) {
				if (mAdapter.getItem(n).getIdentifier().startsWith(packageName)) {
					selectedItems.add(mAdapter.getItem(n).getIdentifier());
				}
			}
			mAdapter.notifyDataSetChanged();

			checkbox.setChecked(true);
		}
	}

	public class AppListAdapter extends ArrayAdapter<LockedApp> {
		private final LayoutInflater mInflater;

		public AppListAdapter(Context context) {
			// The base layout is only a placeholder; getView inflates its own row layout.
			super(context, android.R.layout.simple_list_item_2);
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Clears first, so a null list (as passed by onLoaderReset) leaves the adapter empty.
		 */
		public void setData(List<LockedApp> data) {
			clear();
			if (data != null) {
				for (LockedApp lockedApp : data) {
					add(lockedApp);
				}
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// While kidsguard is being configured every row is enabled. Otherwise a row is enabled
			// only if its permissions contain ALLOW_DENY under deny-by-default or ALLOW_GRANT
			// otherwise; disabled rows do not reach onListItemClick.
			if (prefs.isKidsguardConfiguring()) {
				return true;
			}

            int allowedPermissions = 0;
            if (denyByDefault) {
                allowedPermissions += LockedApp.ALLOW_DENY;
            } else {
                allowedPermissions += LockedApp.ALLOW_GRANT;
            }

            return (getItem(position).getPermissions() & allowedPermissions) != 0;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// Recycled rows are reused, so every view property below is set on each call rather
			// than only on inflation.
			if (convertView == null) {
                view = mInflater.inflate(R.layout.listview_boxed_items_button_right, parent, false);
            } else {
				view = convertView;
			}
			final LockedApp item = getItem(position);

			CheckBox box = (CheckBox) view.findViewById(R.id.list_checkbox);
			box.setVisibility(View.VISIBLE);
			box.setEnabled(true);
			box.setFocusable(false);
			// The checkbox takes no clicks or focus, so a tap reaches the row and onListItemClick
			// toggles the selection.
			box.setClickable(false);
			box.setChecked(selectedItems.contains(item.getIdentifier()));

			((ImageView) view.findViewById(R.id.list_img)).setImageBitmap(item.getIcon());
			((TextView) view.findViewById(R.id.list_header)).setText(item.getName());

			// The checkbox's enabled state follows the same permission rule as isEnabled.
			if (prefs.isKidsguardConfiguring()) {
				box.setEnabled(true);
			} else {
                int allowedPermissions = 0;
				if (denyByDefault) {
                    allowedPermissions += LockedApp.ALLOW_DENY;
                } else {
                    allowedPermissions += LockedApp.ALLOW_GRANT;
                }

                if ((item.getPermissions() & allowedPermissions) == 0) {
                    box.setEnabled(false);
				} else {
					box.setEnabled(true);
				}
			}

			// When the entry carries no bitmap, the icon is loaded from its ResolveInfo through
			// the package manager, if there is one.
			if (item.getIcon() == null) {
                PackageManager pm = getContext().getPackageManager();
                ResolveInfo info = item.getInfo();
                Drawable drawable =  info == null? null : info.loadIcon(pm);
                if (drawable != null) {
                    ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(drawable);
                }
            }

			// Configure unlock time button
			ImageButton button = (ImageButton) view.findViewById(R.id.list_button);
			// The unlock-time button appears only while kidsguard is being configured; it opens
			// SelectTimeDialog with the row's current time.
			if (prefs.isKidsguardConfiguring()) {
				button.setVisibility(View.VISIBLE);

				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.image_click));
                        // Create the fragment and show it as a dialog.
                        SelectTimeDialog newFragment = SelectTimeDialog.newInstance(item.getIdentifier(), item.getTimeUnlocked(), item.getName());
                        newFragment.show(getFragmentManager(), "dialog");
					}
				});

				int imageId = R.drawable.ic_action_time;
				// Picks the icon for the stored number of minutes; any other value, such as -1,
				// keeps the generic time icon.
				switch (item.getTimeUnlocked()) {
                    case 15:  imageId = R.drawable.ic_action_time_15; break;
					case 30:  imageId = R.drawable.ic_action_time_30; break;
					case 60:  imageId = R.drawable.ic_action_time_1h; break;
					case 120: imageId = R.drawable.ic_action_time_2h; break;
					case 240: imageId = R.drawable.ic_action_time_4h; break;
					default: break;
				}
				button.setImageResource(imageId);
			} else {
				button.setVisibility(View.GONE);
			}

            // This local BasePreferences hides the fragment's static prefs for the rest of the
            // method and only supplies the row font.
            BasePreferences prefs  = new BasePreferences(getActivity());
            Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
            MyUtil.setAppFont(view, font);

            return view;
		}
	}

	@Override
	public Loader<List<LockedApp>> onCreateLoader(int id, Bundle args) {
		// The fragment only uses loader id 0, so a single loader is created.
		return new BlockedAppListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<LockedApp>> loader, List<LockedApp> data) {
		// The adapter may not exist yet if a result arrives before onActivityCreated.
		if (mAdapter != null) {
			mAdapter.setData(data);
		}

		// The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

	@Override
	public void onLoaderReset(Loader<List<LockedApp>> loader) {
		if (mAdapter != null) {
			mAdapter.setData(null);
		}
	}

	private static class BlockedAppListLoader extends AsyncTaskLoader<List<LockedApp>> {
		/**
		 * mLastConfig reports configuration changes, and mApps caches the last delivered list.
		 */
		final LoaderAppListSupport.InterestingConfigChanges mLastConfig = new LoaderAppListSupport.InterestingConfigChanges();
		List<LockedApp> mApps;

		public BlockedAppListLoader(Context context) {
			super(context);
		}

        @Override
        public List<LockedApp> loadInBackground() {
            Context appContext = getContext();
            List<LockedApp> entries = new ArrayList<>();
            ArrayList<String> loadedBlockedApps = new ArrayList<String>();

			// Under deny-by-default, rows with the GRANTED bit set are chosen, otherwise rows with
			// the DENIED bit. Under protect-by-default the UNLOCKED bit must be clear, otherwise
			// the LOCKED bit. Rows must also belong to the current configuration.
			String q = "SELECT * FROM protectedapps WHERE "
					+ (denyByDefault ? "(lockmode & " + LockedApp.GRANTED + ") <> 0" : "(lockmode & " + LockedApp.DENIED + ") <> 0")
					+ " AND " + (protectByDefault ? "(lockmode & " + LockedApp.UNLOCKED + ") = 0" : "(lockmode & " + LockedApp.LOCKED + ") = 0")
					+ " AND configuration = '" + applockConfiguration + "'";

			// The tag passed here is the same one passed to DatabaseHelper.close after the cursor
			// is done.
			SQLiteDatabase db = DatabaseHelper.getDatabase(appContext, "DenialFragment.loadInBackground");
			Cursor c = db.rawQuery(q,null);
			if (c != null) {
				// Column indexes are looked up once, before the row loop.
				int nameCol = c.getColumnIndex("name");
				int identifierCol = c.getColumnIndex("identifier");
				int packageUrlCol = c.getColumnIndex("packageurl");
                int permissionsCol = c.getColumnIndex("permissions");
                int lockModeCol = c.getColumnIndex("lockmode");
				int installModeCol = c.getColumnIndex("installmode");
				int statusCol = c.getColumnIndex("status");
				int timeUnlockedCol = c.getColumnIndex("timeunlocked");
				PackageManager pm = appContext.getPackageManager();

				// One launcher intent is reused for every row; setPackage narrows it to that row's
				// package.
				Intent listAppsIntent = new Intent(Intent.ACTION_MAIN, null);
				listAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                while (c.moveToNext()) {
					String name = c.getString(nameCol);
                    String identifier = c.getString(identifierCol);
                    String packageUrl = c.getString(packageUrlCol);
                    int permissions = c.getInt(permissionsCol);
                    int lockMode = c.getInt(lockModeCol);
					int installMode = c.getInt(installModeCol);
					int status = c.getInt(statusCol);
					int timeUnlocked = c.getInt(timeUnlockedCol);

					// Identifiers take the form package/activity; the package is the text before
					// the first slash.
					listAppsIntent.setPackage(identifier.substring(0, identifier.indexOf("/")));
					List<ResolveInfo> apps = pm.queryIntentActivities(listAppsIntent, 0);

                    // Every row's identifier is recorded, even one with no matching launcher
                    // activity, so blockedApps can hold more entries than the list.
                    if (!loadedBlockedApps.contains(identifier)) {
                        loadedBlockedApps.add(identifier);
                    }

                    if (apps != null) {
						for (ResolveInfo info : apps) {
							// Builds package + "/" + class name with the package text taken out,
							// e.g. "com.example" and "com.example.ui.Main" give
							// "com.example/.ui.Main". One fixed package prefix after the slash is
							// then shortened to "/." before comparing.
							String completeName = info.activityInfo.packageName + "/"
									+ info.activityInfo.name.replace(info.activityInfo.packageName, "");

                            // Only the first matching activity adds an entry; rows whose app has
                            // no matching launcher activity are left out of the list.
                            if (completeName.replace("/de.melteza.mobilesecurity.", "/.").equals(identifier)) {
                                entries.add(new LockedApp(name, identifier, packageUrl, permissions, lockMode,
                                        installMode, status, null, info, timeUnlocked));
                                break;
                            }
						}
                    }

				}
				c.close();

                Collections.sort(entries, ALPHA_COMPARATOR);
			}
			DatabaseHelper.close("DenialFragment.loadInBackground");
			// A single reference swap publishes the new identifier list to the UI thread.
			blockedApps = loadedBlockedApps;

            return entries;
        }

		/**
		 * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here just adds a little
		 * more logic.
		 */
		@Override
        public void deliverResult(List<LockedApp> apps) {
            List<LockedApp> oldApps = apps;
            if (isReset() && oldApps != null) {
                onReleaseResources(oldApps);
            }
            // The result is cached so onStartLoading can deliver it again without querying.
            mApps = apps;

            // Results are handed to the callbacks only while the loader is started.
            if (isStarted()) {
				super.deliverResult(apps);
			}

            if (oldApps != null) {
                onReleaseResources(oldApps);
			}
		}

		/**
		 * Handles a request to start the Loader.
		 */
		@Override
		protected void onStartLoading() {
			if (mApps != null) {
				// If we currently have a result available, deliver it immediately.
				deliverResult(mApps);
			}

			// A reported configuration change also forces a fresh load.
			boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());
			if (takeContentChanged() || mApps == null || configChange) {
				// If the data has changed since the last time it was loaded or is not currently available, start a load.
				forceLoad();
			}
		}

		/**
		 * Handles a request to stop the Loader.
		 */
		@Override
		protected void onStopLoading() {
			// Attempt to cancel the current load task if possible.
			cancelLoad();
		}

		/**
		 * Handles a request to cancel a load.
		 */
		@Override
        public void onCanceled(List<LockedApp> apps) {
            super.onCanceled(apps);
            // At this point we can release the resources associated with 'apps' if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
		 */
		@Override
		protected void onReset() {
			super.onReset();

			// Ensure the loader is stopped
			onStopLoading();

			// At this point we can release the resources associated with 'apps' if needed.
            if (mApps != null) {
                onReleaseResources(mApps);
				mApps = null;
			}

        }

        /**
         * Helper function to take care of releasing resources associated with an actively loaded data set.
         */
        protected void onReleaseResources(List<LockedApp> apps) {
            // For a simple List<> there is nothing to do.  For something like a Cursor, we would close it here.
        }
    }

	private static class UnlockActionMode implements ActionMode.Callback {

		/**
		 * Clears the GRANTED bit by ANDing with Integer.MAX_VALUE minus it. For a single-bit flag
		 * F, e.g. F = 2, the mask keeps every other bit below the sign bit, so a lockmode of 3
		 * becomes 1. Outside kidsguard configuration the row must also carry ALLOW_DENY. The
		 * string is built from the static state when the action mode is constructed.
		 */
		private final String UPDATE_DENY_DEFAULT = "UPDATE protectedapps SET lockmode = (lockmode & "
				+ (Integer.MAX_VALUE - LockedApp.GRANTED)
				+ ") "
				+ "WHERE identifier = ? "
				+ (prefs.isKidsguardConfiguring() ? "" : " AND (permissions & " + LockedApp.ALLOW_DENY + ") <> 0 ")
				+ " AND configuration = '" + applockConfiguration + "'";

		/**
		 * The same pattern clears the DENIED bit and, outside kidsguard configuration, requires
		 * ALLOW_GRANT.
		 */
		private final String UPDATE_ALLOW_DEFAULT = "UPDATE protectedapps SET lockmode = (lockmode & "
				+ (Integer.MAX_VALUE - LockedApp.DENIED)
				+ ") "
				+ "WHERE identifier = ? "
				+ (prefs.isKidsguardConfiguring() ? "" : " AND (permissions & " + LockedApp.ALLOW_GRANT + ") <> 0 ")
				+ " AND configuration = '" + applockConfiguration + "'";

		/**
		 * The statement is chosen from the static denyByDefault at construction time.
		 */
		private final String UPDATE = denyByDefault ? UPDATE_DENY_DEFAULT : UPDATE_ALLOW_DEFAULT;

		/**
		 * Deletes rows of the current configuration that are left with no package URL, permissions
		 * exactly ALLOW_LOCK plus ALLOW_UNLOCK, lockmode 0, installmode ALLOWED and status 0.
		 */
		private final String DELETE = "DELETE FROM protectedapps WHERE packageurl IS NULL "
				+ "AND permissions = " + (LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK)
				+ " AND lockmode = 0"
				+ " AND installmode = " + LockedApp.ALLOWED
				+ " AND status = 0"
				+ " AND configuration = '" + applockConfiguration + "'";

        AppListAdapter appListAdapter;
        Activity activity;

        UnlockActionMode(Activity activity, AppListAdapter appListAdapter) {
            this.appListAdapter = appListAdapter;
            this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The title is left empty, and the single remove action is added with the discard
            // icon.
            mode.setTitle("");
            MenuItem mi = menu.add(Menu.NONE, ACTION_REMOVE, 0, R.string.callfilter_selection_remove).setIcon(R.drawable.ic_content_discard);
            MenuItemCompat.setShowAsAction(mi, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        /**
         * One compiled UPDATE is reused for each selected identifier by rebinding its only
         * parameter. An exception is logged and stops the loop, so the remaining identifiers are
         * not updated. The DELETE runs only for the Private, Teenager and Toddler profiles.
         */
        private void updateSelectedItems() {
            SQLiteDatabase db = DatabaseHelper.getDatabase(activity.getApplicationContext(), "onPrepareActionMode");

            MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity.getApplicationContext());
            boolean defaultProfile = prefs.getProfile().equals("Private") || prefs.getProfile().equals("Teenager") || prefs.getProfile().equals("Toddler");

            // Prepare the update statement to grant access to the selected item
            SQLiteStatement st = db.compileStatement(UPDATE);
            try {
                for (String entry : selectedItems) {
                    st.bindString(1, entry);
                    st.executeInsert();
                }
            } catch (Exception e) {
                Log.error("Statement " + UPDATE + " caused an exception", getClass().getName());
            } finally {
                st.close();
            }

            // If the default behaviour is being used we need to remove the unused entry!
            if (defaultProfile) {
                try {
                    st = db.compileStatement(DELETE);
                    try {
                        st.executeInsert();
                    } finally {
                        st.close();
                    }
                } catch (Exception e) {
                    Log.error("Statement " + DELETE + " caused an exception", getClass().getName());
                }
            }

            DatabaseHelper.close("onPrepareActionMode");
        }

        /**
         * Selected rows that lack the default-direction permission are dropped from the selection
         * before the database update, so their rows stay unchanged and remain in the list. Updated
         * rows are then removed from the adapter and from blockedApps, and the selection is
         * cleared.
         */
        private void updateEntries() {
            Vector<LockedApp> entriesToRemove = new Vector<LockedApp>();
            Vector<LockedApp> requestedAccessItems = new Vector<LockedApp>();

            // Sort the selected entries into removable ones and ones lacking the permission
            for (String itemId : selectedItems) {
                for (int no = 0; no < appListAdapter.getCount(); no++) {
                    if (appListAdapter.getItem(no).getIdentifier().equals(itemId)) {
                        if (prefs.isKidsguardConfiguring()) {
                            entriesToRemove.add(appListAdapter.getItem(no));
                        } else if ((appListAdapter.getItem(no).getPermissions() & (denyByDefault ? LockedApp.ALLOW_DENY : LockedApp.ALLOW_GRANT)) == 0) {
                            requestedAccessItems.add(appListAdapter.getItem(no));
                        } else {
                            entriesToRemove.add(appListAdapter.getItem(no));
                        }
                    }
                }
            }

            for (LockedApp app : requestedAccessItems) {
                selectedItems.remove(app.getIdentifier());
            }

            updateSelectedItems();

            // Remove all selected from the application array and from the adapter
            for (LockedApp itemToRemove : entriesToRemove) {
                appListAdapter.remove(itemToRemove);
                blockedApps.remove(itemToRemove.getIdentifier());
            }

            selectedItems.removeAllElements();
            appListAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.debug("Got click: " + item, getClass().getName());

            // Both branches end the static actionMode rather than the mode argument; only remove
            // touches the database first.
            if (item.getItemId() == ACTION_REMOVE) {
                updateEntries();
                // Finish the actionMode
                actionMode.finish();
			} else if (item.getItemId() == ACTION_REQUEST_ACCESS) {
                actionMode.finish();
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.debug("Call onDestroyActionMode" + mode, this.getClass().getName());

            // Clear the selection
            selectedItems.removeAllElements();
            // After the selection is cleared, WatcherService is asked to reload its protected app
            // list, so database changes from remove take effect there.
            WatcherService.loadProtectedAppList(activity, true);
            appListAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Uses the outer fragment's loader manager, so each package broadcast restarts the same loader
	 * 0.
	 */
	public class PackageIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analog to AsyncTask: Restart the loader to ensure that it re-executes its task.
            getLoaderManager().restartLoader(0, null, DenialFragment.this);
        }
    }

	// Keys for the time configuration dialog
	private static String SELECT_TIME_IDENTIFIER = "identifier";
	private static String SELECT_TIME_TIME = "time";
	private static String SELECT_TIME_APP_LABEL = "app_label";

	/**
	 * The values travel as fragment arguments and are read back in onCreate.
	 */
	public static class SelectTimeDialog extends DialogFragment {
		public String itemIdentifier;
		public DenialFragment fragment;
		public int time;
		public String appLabel;

        static SelectTimeDialog newInstance(String identifier, int timeUnlocked, String appLabel) {
            SelectTimeDialog f = new SelectTimeDialog();

            // Supply the item data as arguments.
            Bundle args = new Bundle();
            args.putString(SELECT_TIME_IDENTIFIER, identifier);
			args.putInt(SELECT_TIME_TIME, timeUnlocked);
			args.putString(SELECT_TIME_APP_LABEL, appLabel);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
			itemIdentifier = getArguments().getString(SELECT_TIME_IDENTIFIER);
			// Finds the list fragment by its class name as tag; onClick later calls reloadApps on
			// it.
			fragment = (DenialFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DenialFragment.class.getName());
			time = getArguments().getInt(SELECT_TIME_TIME);
			appLabel = getArguments().getString(SELECT_TIME_APP_LABEL);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.applock_select_time_fragment, null);
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.unlock_time_title)
					.setView(view)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							RadioGroup rg = (RadioGroup) view.findViewById(R.id.applock_select_time_rg);
							RadioButton rb = (RadioButton) view.findViewById(rg.getCheckedRadioButtonId());

							int value;
							// Maps the checked radio button to minutes; the rb_inf choice and any
							// unknown id give -1.
							switch (rb.getId()) {
								case R.id.applock_select_time_rb_inf: value = -1; break;
								case R.id.applock_select_time_rb_15: value = 15; break;
								case R.id.applock_select_time_rb_30: value = 30; break;
								case R.id.applock_select_time_rb_1h: value = 60; break;
								case R.id.applock_select_time_rb_2h: value = 120; break;
								case R.id.applock_select_time_rb_4h: value = 240; break;
								default: value = -1; break;
							}

							// The update is limited to the Toddler and Teenager configurations,
							// whatever configuration is current; the minutes are written into the
							// SQL text, while the identifier is bound.
							String UPDATE = "UPDATE protectedapps SET timeunlocked = " + value
									+ " WHERE identifier = ? "
									+ "AND configuration IN ('Toddler', 'Teenager')";
							SQLiteDatabase db = DatabaseHelper.getDatabase(getActivity(), "DenialFragment.onCreateDialog");
							SQLiteStatement st = db.compileStatement(UPDATE);
							try {
								st.bindString(1, itemIdentifier);
								st.executeInsert();
							} catch (Exception e) {
								Log.error("Statement " + UPDATE + " caused an exception", getClass().getName());
							} finally {
								st.close();
							}
							DatabaseHelper.close("DenialFragment.onCreateDialog");

							// Reloading makes the row's time icon show the new value.
							fragment.reloadApps();
						}
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// User cancelled the dialog
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					})
					.create();

			TextView title = (TextView) view.findViewById(R.id.applock_select_time_title);
			title.setText(String.format(getString(R.string.unlock_time_subtitle), appLabel));

			// Preselects the button for the stored minutes; values not listed fall back to rb_inf.
			int currentChecked = R.id.applock_select_time_rb_inf;
			switch (time) {
				case -1: currentChecked = R.id.applock_select_time_rb_inf; break;
				case 15: currentChecked = R.id.applock_select_time_rb_15; break;
				case 30: currentChecked = R.id.applock_select_time_rb_30; break;
				case 60: currentChecked = R.id.applock_select_time_rb_1h; break;
				case 120: currentChecked = R.id.applock_select_time_rb_2h; break;
				case 240: currentChecked = R.id.applock_select_time_rb_4h; break;
				default: break;
			}
			((RadioButton)view.findViewById(currentChecked)).setChecked(true);

			return dialog;
		}
	}
}
