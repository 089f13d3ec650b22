/*
 * Shows one installed app's requested permissions grouped into categories, under a header with the
 * app's icon, label and version and two actions: uninstall and add to app lock. onCreate reads the
 * package name from the "PACKAGE_NAME" argument, loads the requested permissions and sorts them
 * into numbered category sets kept in a TreeMap. onActivityCreated wraps that map in a list
 * adapter that draws one row per non-empty category. onCreateView builds the header and enables or
 * disables the buttons from preferences, profile type, teen mode and whether the app has a
 * launcher activity. If the package is not installed at creation, or is gone after an uninstall
 * request returns, the fragment pops the back stack.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.SelectProtectedFragment;
import de.melteza.mobilesecurity.activities.applock.Selection;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class AppPermissionsFragment extends ListFragment {

    /**
     * Package whose details are shown. It is read from the "PACKAGE_NAME" argument in onCreate and
     * used by every lookup, the uninstall URI and the app lock intent.
     */
    private String mPackageName;
    /**
     * Requested permission names of that package. It starts empty, so it is non-null even if
     * onCreate never loads it.
     */
    private Vector<String> mPermissions = new Vector<>();
    /**
     * Maps a category number to that category's permissions, ordered by description. TreeMap keeps
     * keys ascending, so rows come out as 1 to 11 and then Integer.MAX_VALUE. It stays null if the
     * package is missing or the lookup fails, which the adapter treats as zero rows.
     */
    private Map<Integer, SortedSet<PermissionsBean>> permissionsBean;
    /**
     * Request code sent with the uninstall intent and matched in onActivityResult to start the
     * post-uninstall check.
     */
    public static final int REQUEST_UNISTALL = 667;

    /**
     * Created in onCreateView and read later by the click listeners, so the buttons depend on the
     * view having been built first.
     */
    private MobileSecurityPreferences prefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager manager = getActivity().getPackageManager();
        // The creator of this fragment must supply arguments; with no arguments bundle this call
        // throws NullPointerException.
        mPackageName = getArguments().getString("PACKAGE_NAME");

        // If the package is gone, the fragment removes itself by popping the back stack.
        // permissionsBean is then left null, so the adapter built later shows no rows.
        if (!isInstalled()) {
            FragmentManager managerF = getActivity().getSupportFragmentManager();
            managerF.popBackStack();
        } else {
            try {
                PackageInfo info = manager.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);
                // requestedPermissions is null for apps that request no permissions
                mPermissions = info.requestedPermissions != null
                        ? new Vector<String>(Arrays.asList(info.requestedPermissions)) : new Vector<String>();
                // The map is created only after getPackageInfo has succeeded, so a
                // NameNotFoundException leaves it null rather than half-filled.
                permissionsBean = new TreeMap<Integer, SortedSet<PermissionsBean>>();
                fillPermissionsBeanList(getActivity().getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                Log.error(e.toString(), getClass().getName());
            }
        }
    }

    /**
     * Scans the whole installed-package list and reports whether any entry's packageName equals
     * mPackageName. Both onCreate and onCreateView call it.
     */
    private boolean isInstalled() {
        List<PackageInfo> packages = getActivity().getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        boolean isInstalled = false;
        for (PackageInfo pi : packages) {
            if (pi.packageName.equals(mPackageName)) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.app_permissions_fragment, container, false);

        prefs = new MobileSecurityPreferences(getActivity());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        ImageView icon = (ImageView) v.findViewById(R.id.app_permissions_app_icon);
        TextView appTitle = (TextView) v.findViewById(R.id.app_permissions_app_title);
        TextView appSubTitle = (TextView) v.findViewById(R.id.app_permissions_app_subtitle);
        Button btRemove = (Button) v.findViewById(R.id.app_permissions_bt_remove);
        Button btAppLock = (Button) v.findViewById(R.id.app_permissions_bt_applock);

        // App lock starts enabled only when bit 0x100 of the app lock permission flags is set. For
        // example, flags 0x1FF give 0x100 and enable it, while 0x0FF gives 0 and disables it.
        // Later steps can still turn the button off.
        if ((prefs.getApplockPermissions() & 0x100) == 0) {
            btAppLock.setEnabled(false);
        } else {
            btAppLock.setEnabled(true);
        }

        // This repeats the installed check from onCreate because the package can be removed
        // between the two callbacks. If it is gone, the header stays empty.
        if (!isInstalled()) {
            FragmentManager managerF = getActivity().getSupportFragmentManager();
            managerF.popBackStack();
        } else {
            try {
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);

                Drawable draw = info.applicationInfo.loadIcon(manager);
                String appName = (String) info.applicationInfo.loadLabel(manager);

                icon.setImageDrawable(draw);
                icon.setAdjustViewBounds(true);
                appTitle.setText(appName);
                // The subtitle is the localized version label, a colon and a space, then the
                // package's versionName.
                appSubTitle.setText(getString(R.string.PacketViewerGui_version) + ": " + info.versionName);

            } catch (PackageManager.NameNotFoundException e) {
                Log.error(e.getMessage(), getClass().getName());
            }
        }

        // Removal is blocked on corporate phone types, on corporate profiles and while teen mode
        // is active. When none of these hold, teen mode is off, so the else branch's expression is
        // true and the button is enabled.
        if ((prefs.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue() || prefs.isKidsguardTeenagerActive() || prefs.getProfileType() == Profile.Types.CORPORATE.intValue())) {
            btRemove.setEnabled(false);
        } else {
            btRemove.setEnabled(!prefs.isKidsguardTeenagerActive() || !getActivity().getPackageName().equals(mPackageName));
        }

        btRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click checks the rule again: in teen mode it does nothing when the package
                // shown is this app itself. The uninstall screen is started for a result so that
                // onActivityResult can check whether the package is gone.
                if (!prefs.isKidsguardTeenagerActive() || !getActivity().getPackageName().equals(mPackageName)) {
                    // ACTION_DELETE with a "package:<name>" URI opens the system uninstall dialog
                    // for that package.
                    Uri uri = Uri.parse("package:" + mPackageName);
                    Intent uninstall = new Intent(Intent.ACTION_DELETE, uri);
                    startActivityForResult(uninstall, REQUEST_UNISTALL);
                }
            }
        });


        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        // A MAIN/LAUNCHER intent limited to mPackageName resolves only if the app has a launcher
        // activity. App lock is therefore offered only for apps that can be launched.
        Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(mPackageName);

        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            btAppLock.setEnabled(false);
        } else {
            // For launchable apps the button state is decided here, so the 0x100 bit test is
            // applied again.
            btAppLock.setEnabled((prefs.getApplockPermissions() & 0x100) != 0);
            btAppLock.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    Activity activity = getActivity();
                    BasePreferences basePreferences = new BasePreferences(activity);
                    // This local prefs hides the field of the same name. The condition below
                    // reaches the field explicitly through AppPermissionsFragment.this.prefs.
                    MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

                    // The dialog appears only when the trial state blocks the feature (outside the
                    // trial period, protect-until-registration, or an invalid trial) and there is
                    // no valid login: no login limit, a limit already passed, or an empty stored
                    // username. For example, an expired trial with a future login limit and a
                    // non-empty username goes to the else branch. The cast on the next line
                    // requires the host activity to be a Main.
                    if ((Trial.getI(activity).isTrialOutOfTrialPeriod() || Trial.getI(activity).isProtectFeaturesUntilRegistration() || Trial.getI(activity).isInvalidTrial()) && (basePreferences.getLoginLimit() == null || new Date().after(basePreferences.getLoginLimit()) || AppPermissionsFragment.this.prefs.getDecryptedUsername().equals(""))) {
                        ((Main) activity).showNotAllowedOutOfTrialPeriodDialog((AppCompatActivity) activity);
                    } else {
                        // If app protection is off, the user is sent to the app lock settings
                        // screen and the app is not added.
                        if (!prefs.isAppProtectionActivated()) {
                            MyUtil.startActivity(activity, Settings.class);
                        } else {
                            Intent appLock = new Intent();
                            appLock.putExtra("PACKAGE_NAME", mPackageName);
                            // The package is added to the app lock list before the selection
                            // screen opens, and its name also travels as the PACKAGE_NAME extra.
                            SelectProtectedFragment.LockActionMode.addAppToApplock(activity.getApplicationContext(), mPackageName);
                            appLock.setClass(activity, Selection.class);
                            startActivity(appLock);
                        }
                    }
                }
            });
        }

        // This must stay after the launcher check above, because that branch sets the button's
        // enabled state. Running last lets corporate profiles and teen mode always win.
        if ((prefs.getProfileType() == Profile.Types.CORPORATE.intValue() || prefs.isKidsguardTeenagerActive())) {
            btAppLock.setEnabled(false);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter copies the map's keys when it is constructed, so it must be created after
        // onCreate has filled permissionsBean. onActivityCreated runs after onCreate, which gives
        // that order.
        setListAdapter(new AppPermissionsListAdapter(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. The outcome is read from the package manager instead, and that
        // check works whether the user confirmed or cancelled.
        if (requestCode == REQUEST_UNISTALL) {
            onUninstallActions();
        }
    }

    /**
     * Asks the package manager for mPackageName. A NameNotFoundException leaves pi null, meaning
     * the package was removed, and the fragment then pops itself off the back stack. If the user
     * cancelled, the package is still found and the screen stays.
     */
    private void onUninstallActions() {
        Log.debug("on uninstall", getClass().getName());
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(mPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(e.getMessage(), getClass().getName());
        }
        if (pi == null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.popBackStack();
        }
    }

    /**
     * Sorts each requested permission into a category set. Each known name maps to a fixed
     * category number, a display string and a shared icon, and any other name goes to
     * Integer.MAX_VALUE. It must run after permissionsBean is created and mPermissions is loaded,
     * as onCreate does. Empty categories are removed at the end, so every remaining key has at
     * least one entry.
     */
    public void fillPermissionsBeanList(final Context context) {

        // Orders by description, with null descriptions after all others. A TreeSet treats a
        // compare result of 0 as a duplicate, so of two permissions with the same description only
        // the first is kept. ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION both add the location
        // description, so an app asking for both shows one location line.
        Comparator<PermissionsBean> c = new Comparator<PermissionsBean>() {
            public int compare(PermissionsBean lhs, PermissionsBean rhs) {
                return lhs.getDescription() == null && rhs.getDescription() == null ? 0 : lhs.getDescription() == null
                        ? 1
                        : rhs.getDescription() == null ? -1 : lhs.getDescription().compareTo(rhs.getDescription());
            }
        };

        // Every category used below must be registered here first, because addStructPermission
        // calls get() and would throw NullPointerException for a missing key. Put order does not
        // matter: the TreeMap sorts its keys, so 8 put before 4 still iterates 1, 2, 3, 4 and so
        // on.
        permissionsBean.put(1, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(2, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(8, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(4, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(3, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(5, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(6, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(9, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(7, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(10, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(11, new TreeSet<PermissionsBean>(c));
        permissionsBean.put(Integer.MAX_VALUE, new TreeSet<PermissionsBean>(c));

        for (int i = 0; i < mPermissions.size(); i++) {
            // Categories by the permissions they receive: 1 calls, 2 SMS, 8 network and store, 4
            // contacts and logs, 3 location, 5 bookmarks, 6 storage, 9 tasks and boot, 7 accounts,
            // 10 sync, 11 system settings.
            if ("android.permission.CALL_PHONE".equals(mPermissions.get(i))) {
                addStructPermission(1, context.getResources().getString(R.string.permission_outgoing_calls_name), context.getResources().getString(R.string.permission_call_phone_desc), R.drawable.ic_call_phone_n);
            } else if ("android.permission.PROCESS_OUTGOING_CALLS".equals(mPermissions.get(i))) {
                // Some entries pass a localized name and others pass the raw permission string as
                // the name. The description always comes from string resources, and it is the
                // value the sets sort and deduplicate on.
                addStructPermission(1, "android.permission.PROCESS_OUTGOING_CALLS", context.getResources().getString(R.string.permission_process_outgoing_calls_desc), R.drawable.ic_call_phone_n);
            } else if ("android.permission.READ_PHONE_STATE".equals(mPermissions.get(i))) {
                addStructPermission(1, "android.permission.READ_PHONE_STATE", context.getResources().getString(R.string.permission_read_phone_state_desc), R.drawable.ic_call_phone_n);
            } else if ("android.permission.SEND_SMS".equals(mPermissions.get(i))) {
                addStructPermission(2, context.getResources().getString(R.string.permission_outgoing_sms_name), context.getResources().getString(R.string.permission_send_sms_desc), R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.RECEIVE_SMS".equals(mPermissions.get(i))) {
                addStructPermission(2, "android.permission.RECEIVE_SMS", context.getResources().getString(R.string.permission_receive_sms_desc), R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.READ_SMS".equals(mPermissions.get(i))) {
                addStructPermission(2, "android.permission.READ_SMS", context.getResources().getString(R.string.permission_read_sms_desc), R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.WRITE_SMS".equals(mPermissions.get(i))) {
                addStructPermission(2, "android.permission.WRITE_SMS", context.getResources().getString(R.string.permission_write_sms_desc), R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.INTERNET".equals(mPermissions.get(i))) {
                addStructPermission(8, "android.permission.INTERNET", context.getResources().getString(R.string.permission_full_network_access_desc), R.drawable.ic_action_permissions_internet);
            } else if ("com.android.vending.CHECK_LICENSE".equals(mPermissions.get(i))) {
                addStructPermission(8, "com.android.vending.CHECK_LICENSE", context.getResources().getString(R.string.permission_check_license_desc), R.drawable.ic_action_permissions_internet);
            } else if ("com.android.vending.BILLING".equals(mPermissions.get(i))) {
                addStructPermission(8, "com.android.vending.BILLING", context.getResources().getString(R.string.permission_billing_desc), R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.ACCESS_NETWORK_STATE".equals(mPermissions.get(i))) {
                addStructPermission(8, "android.permission.ACCESS_NETWORK_STATE", context.getResources().getString(R.string.permission_access_network_state_desc), R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.ACCESS_WIFI_STATE".equals(mPermissions.get(i))) {
                addStructPermission(8, "android.permission.ACCESS_WIFI_STATE", context.getResources().getString(R.string.permission_access_wifi_state_desc), R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.CHANGE_WIFI_STATE".equals(mPermissions.get(i))) {
                addStructPermission(8, "android.permission.CHANGE_WIFI_STATE", context.getResources().getString(R.string.permission_change_wifi_state_desc), R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.READ_CONTACTS".equals(mPermissions.get(i))) {
                addStructPermission(4, context.getResources().getString(R.string.permission_read_contacts_name), context.getResources().getString(R.string.permission_read_contacts_desc), R.drawable.ic_action_permissions_log);
            } else if ("android.permission.WRITE_CALL_LOG".equals(mPermissions.get(i))) {
                addStructPermission(4, "android.permission.WRITE_CALL_LOG", context.getResources().getString(R.string.permission_write_call_logs_desc), R.drawable.ic_action_permissions_log);
            } else if ("android.permission.READ_CALL_LOG".equals(mPermissions.get(i))) {
                addStructPermission(4, "android.permission.READ_CALL_LOG", context.getResources().getString(R.string.permission_read_call_logs_desc), R.drawable.ic_action_permissions_log);
            } else if ("android.permission.WRITE_CONTACTS".equals(mPermissions.get(i))) {
                addStructPermission(4, "android.permission.WRITE_CONTACTS", context.getResources().getString(R.string.permission_write_contacts_desc), R.drawable.ic_action_permissions_log);
            } else if ("android.permission.READ_LOGS".equals(mPermissions.get(i))) {
                addStructPermission(4, context.getResources().getString(R.string.permission_read_logs_name), context.getResources().getString(R.string.permission_read_logs_desc), R.drawable.ic_action_permissions_log);
            } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(mPermissions.get(i)) || "android.permission.ACCESS_FINE_LOCATION".equals(mPermissions.get(i))) {
                addStructPermission(3, context.getResources().getString(R.string.permission_location_coarse_name), context.getResources().getString(R.string.permission_location_desc), R.drawable.ic_device_access_location);
            } else if ("com.android.browser.permission.READ_HISTORY_BOOKMARKS".equals(mPermissions.get(i))) {
                addStructPermission(5, "com.android.browser.permission.READ_HISTORY_BOOKMARKS", context.getResources().getString(R.string.permission_read_history_bookmarks_desc), R.drawable.ic_action_permissions_bookmark);
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(mPermissions.get(i))) {
                addStructPermission(6, "android.permission.WRITE_EXTERNAL_STORAGE", context.getResources().getString(R.string.permission_write_external_storage_desc), R.drawable.ic_device_access_usb);
            } else if ("android.permission.GET_TASKS".equals(mPermissions.get(i))) {
                addStructPermission(9, "android.permission.GET_TASKS", context.getResources().getString(R.string.permission_get_tasks_desc), R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.REORDER_TASKS".equals(mPermissions.get(i))) {
                addStructPermission(9, "android.permission.REORDER_TASKS", context.getResources().getString(R.string.permission_reorder_tasks_desc), R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.RECEIVE_BOOT_COMPLETED".equals(mPermissions.get(i))) {
                addStructPermission(9, "android.permission.RECEIVE_BOOT_COMPLETED", context.getResources().getString(R.string.permission_receive_boot_completed_desc), R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.GET_ACCOUNTS".equals(mPermissions.get(i))) {
                addStructPermission(7, "android.permission.GET_ACCOUNTS", context.getResources().getString(R.string.permission_get_accounts_desc), R.drawable.action_antitheft);
            } else if ("android.permission.MANAGE_ACCOUNTS".equals(mPermissions.get(i))) {
                addStructPermission(7, "android.permission.MANAGE_ACCOUNTS", context.getResources().getString(R.string.permission_manage_accounts_desc), R.drawable.action_antitheft);
            } else if ("android.permission.AUTHENTICATE_ACCOUNTS".equals(mPermissions.get(i))) {
                addStructPermission(7, "android.permission.AUTHENTICATE_ACCOUNTS", context.getResources().getString(R.string.permission_authenticate_accounts_desc), R.drawable.action_antitheft);
            } else if ("android.permission.USE_CREDENTIALS".equals(mPermissions.get(i))) {
                addStructPermission(7, "android.permission.USE_CREDENTIALS", context.getResources().getString(R.string.permission_use_credentials_desc), R.drawable.action_antitheft);
            } else if ("android.permission.WRITE_SYNC_SETTINGS".equals(mPermissions.get(i))) {
                addStructPermission(10, "android.permission.WRITE_SYNC_SETTINGS", context.getResources().getString(R.string.permission_write_sync_settings_desc), R.drawable.navigation_refresh_n);
            } else if ("android.permission.READ_SYNC_SETTINGS".equals(mPermissions.get(i))) {
                addStructPermission(10, "android.permission.READ_SYNC_SETTINGS", context.getResources().getString(R.string.permission_read_sync_settings_desc), R.drawable.navigation_refresh_n);
            } else if ("android.permission.BROADCAST_STICKY".equals(mPermissions.get(i))) {
                addStructPermission(11, "android.permission.BROADCAST_STICKY", context.getResources().getString(R.string.permission_broadcast_sticky_desc), R.drawable.ic_device_access_system);
            } else if ("android.permission.WRITE_SETTINGS".equals(mPermissions.get(i))) {
                addStructPermission(11, "android.permission.WRITE_SETTINGS", context.getResources().getString(R.string.permission_write_settings_desc), R.drawable.ic_device_access_system);
            } else {
                // unknown permissions are listed last, under their raw name
                addStructPermission(Integer.MAX_VALUE, mPermissions.get(i), mPermissions.get(i), 0);
            }
        }

        // The keys are copied into an array first, because removing from the map while iterating
        // its keySet directly would throw ConcurrentModificationException.
        Integer[] keys = permissionsBean.keySet().toArray(new Integer[permissionsBean.size()]);
        for (int j = 0; j < keys.length; j++) {
            SortedSet<PermissionsBean> ss = permissionsBean.get(keys[j]);
            // Both tests detect an empty set. For example, an app that requests only INTERNET
            // leaves just key 8, so the list gets one row.
            if (ss.size() < 1 || ss.isEmpty()) {
                permissionsBean.remove(keys[j]);
            }
        }
    }

    /**
     * Precondition: category must be a key registered in fillPermissionsBeanList. The set's
     * comparator decides whether the new bean is kept, so a later bean with an already present
     * description is silently dropped.
     */
    private void addStructPermission(int category, String name, String description, int iconId) {
        permissionsBean.get(category).add(new PermissionsBean("", name, description, "", iconId, category));
    }

    /**
     * Adapter with one list row per category, in ascending key order. Each row shows that
     * category's icon and all its descriptions joined by newlines.
     */
    private class AppPermissionsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Snapshot of the map's keys taken at construction; position n maps to the n-th smallest
         * category number. It is null when permissionsBean is null, and getItem is then never
         * reached because getCount returns 0.
         */
        private Integer[] mKeys;

        public AppPermissionsListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            if (permissionsBean != null) {
                mKeys = permissionsBean.keySet().toArray(new Integer[permissionsBean.size()]);
            }
        }

        public int getCount() {
            // Counts categories, not permissions. The count must match the key snapshot, so the
            // map must not change after the adapter is built.
            return permissionsBean != null ? permissionsBean.size() : 0;
        }

        public SortedSet<PermissionsBean> getItem(int position) {
            return permissionsBean.get(mKeys[position]);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. The icon and text are overwritten below for every
            // non-empty set, so content from an earlier row does not show.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_apppermissions, null);
            }

            SortedSet<PermissionsBean> ss = getItem(position);
            if (ss != null && ss.size() > 0) {

                StringBuilder sb = new StringBuilder();

                // Iterates in comparator order, so a row's lines are sorted by description.
                for (PermissionsBean structPermissions : ss) {

                    int resId = structPermissions.getIconId();
                    ImageView listItemIcon = (ImageView) convertView.findViewById(R.id.list_img);
                    // Entries with icon 0 clear the image. Within a known category all
                    // entries share one icon, so setting it on each pass gives the same result.
                    if (resId != 0) {
                        listItemIcon.setImageResource(resId);
                    } else {
                        listItemIcon.setImageDrawable(null);
                    }

                    sb.append(structPermissions.getDescription());
                    // Appends a newline between descriptions but not after the last one, so three
                    // descriptions A, B and C give "A\nB\nC".
                    if (!ss.last().equals(structPermissions)) {
                        sb.append("\n");
                    }

                }

                TextView listItemTitle = (TextView) convertView.findViewById(R.id.list_header);
                listItemTitle.setText(sb.toString());
            }

            // The font is applied again on every bind, so both newly inflated and recycled rows
            // use the chosen typeface.
            BasePreferences prefs = new BasePreferences(getActivity());
            Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
            MyUtil.setAppFont(convertView, font);
            return convertView;
        }
    }
}
