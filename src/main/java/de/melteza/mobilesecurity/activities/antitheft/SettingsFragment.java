/*
 * Builds one page of the anti-theft settings pager. The page has checkboxes and switches for
 * remote SMS commands, SIM-change reactions, a signal flare and headset protection, plus an
 * optional map of the last known location. onCreate loads the two preference stores and decides
 * whether the map is used. onCreateView inflates the layout, hides the controls that belong to the
 * other page and wires the SIM update button. onResume copies the stored state into the controls,
 * enables each one from the permission mask and attaches listeners that write changes back. Most
 * listeners set mUpdateActionPortal, which onPause, onDetach and onDestroy turn into a web portal
 * sync.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.UsageStatisticsHelper;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.ActionManagerRegisterActivity;
import de.melteza.mobilesecurity.intents.PermissionsHelperActivity;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implementing OnMapReadyCallback lets setUpMapIfNeeded pass this fragment to getMapAsync, so the
 * ready map arrives in onMapReady.
 */
public class SettingsFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Tag under which the SIM update confirmation dialog is added to the activity's support
     * fragment manager.
     */
    private static final String DIALOG_TAG = "DIALOG_TAG";

    /**
     * Argument key for the page index. newInstance writes it, onCreate copies it into mPage, and
     * onCreateView compares mPage with SettingsPagerFragment.TAB_ACTIONS to decide which group of
     * controls to hide.
     */
    public final static String PAGE_POSITION = "PAGE_POSITION";

    private int mPage;

    /**
     * Static, so every instance shares one object. Each onCreate replaces it with a new one built
     * on the application context, and all listeners and helpers read through it.
     */
    private static MobileSecurityPreferences prefs = null;
    /**
     * Web portal preferences. They decide whether the action center block is hidden and whether
     * checkActionPortalSettings starts a sync.
     */
    private Preferences mActionPortalPrefs;
    /**
     * Set to true by the setting listeners. It is cleared only when a sync is actually started, so
     * it stays true while the web portal is disabled.
     */
    private boolean mUpdateActionPortal = false;

    /**
     * onActivityResult compares the request code with this value; any other request code is
     * handled as a device admin result.
     */
    private static int ACTION_CENTER_REQUEST_CODE = 333;

    private SwitchCompat mHeadsetProtection;
    private CheckBox mLocate;
    private CheckBox mLocateSimChange;
    private CheckBox mLockSimChange;
    private CheckBox mRing;
    private CheckBox mMute;
    private CheckBox mWipe;
    private CheckBox mLock;
    private CheckBox mSetDevicePassword;
    private TextView mSimUpdate;
    private CheckBox mSignalFlare;
    private View deviceAdminWarning;
    private View mAntitheftWarning;

    /**
     * Stays null until onMapReady delivers the map; setUpMapIfNeeded checks for null so that the
     * map is requested only once.
     */
    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * Decided once in onCreate. When it is false, mMapView is never assigned, so every MapView
     * lifecycle call below is guarded by this flag (onDestroy checks for null instead).
     */
    private boolean mapIsEnabled = false;

    /**
     * Factory used by the pager. The page index goes into the arguments bundle, which the
     * framework restores when it recreates the fragment, whereas a constructor parameter would be
     * lost.
     */
    static SettingsFragment newInstance(int num) {
        SettingsFragment f = new SettingsFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt(PAGE_POSITION, num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled when the fragment was made through newInstance; without it
        // this call fails on a null bundle.
        mPage = getArguments().getInt(PAGE_POSITION);
        mActionPortalPrefs = new Preferences(getActivity().getApplicationContext());
        // prefs has to be assigned here, before isMapDataAvailable and onCreateView, because both
        // read flags from it.
        prefs = new MobileSecurityPreferences(getActivity().getApplicationContext());

        //check if map is enabled
        mapIsEnabled = isMapDataAvailable();
        if (mapIsEnabled) {
            // The maps library is initialised before onCreateView creates and starts the MapView.
            MapsInitializer.initialize(getActivity());
        }

        // onSaveInstanceState stores RECREATE as true. A recreation therefore skips checkReceiver,
        // so the SMS receiver warning, the device admin request and the overlay dialog are not
        // shown again after a configuration change. On first creation the bundle is null and the
        // check runs.
        if (savedInstanceState == null || !savedInstanceState.containsKey("RECREATE") || !savedInstanceState.getBoolean("RECREATE"))
            checkReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        final View view = getView();
        // The lifecycle can reach onResume without a created view; everything below needs the
        // view's children.
        if (view == null)
            return;

        if (mapIsEnabled) {
            // A MapView only works if the fragment forwards its lifecycle. Here it gets onResume,
            // and the map is requested again if it has not been delivered yet.
            mMapView.onResume();
            setUpMapIfNeeded(view);
        }

        // The device admin warning and its divider are visible unless device admin support exists
        // and is currently active. Tapping the warning asks to add the admin.
        int visibility = View.VISIBLE;
        if (DeviceAdmin.EXISTS && DeviceAdmin.isActive(getActivity()))
            visibility = View.GONE;
        view.findViewById(R.id.antitheft_divider_device_admin).setVisibility(visibility);
        deviceAdminWarning.setVisibility(visibility);
        deviceAdminWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAdmin.requestToAdd(getActivity());
            }
        });

        boolean isAntitheftActive;
        // An empty anti-theft password counts as anti-theft not set up. The warning row and its
        // divider become visible, and tapping the row opens Intro in a new task. With a password
        // set, both are hidden.
        if (prefs.isPasswordEmpty()) {
            isAntitheftActive = false;
            visibility = View.VISIBLE;
        } else {
            isAntitheftActive = true;
            visibility = View.GONE;
        }

        if (!isAntitheftActive) {
            mAntitheftWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), Intro.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(i);
                }
            });
        }
        mAntitheftWarning.setVisibility(visibility);
        view.findViewById(R.id.antitheft_warning_divider).setVisibility(visibility);

        // The extra warning text and divider are made visible only on Lollipop and later; on older
        // versions they keep the visibility from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.antitheft_warning_text_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.antitheft_warning_more_divider).setVisibility(View.VISIBLE);
        }

        // The stored states are written into the checkboxes before the listeners below are
        // attached. On the first resume these setChecked calls therefore do not run any listener
        // code.
        updateSmsCommandCheckboxes();

        mLockSimChange.setChecked(prefs.lockOnSimChange());
        mLocateSimChange.setChecked(prefs.locateOnSimChange());
        mSignalFlare.setChecked(prefs.isSignalFlareEnabled());
        mHeadsetProtection.setChecked(prefs.isHeadsetProtectionEnabled());

        // Each remote-action checkbox is enabled only when anti-theft is active and its own bit is
        // set in getAntitheftPermissions(). For example, a mask of 0x280 enables locate (0x80) and
        // ring (0x200) but disables mute (0x400).
        mLocate.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x80) != 0));
        mRing.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x200) != 0));
        mMute.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x400) != 0));

        mLockSimChange.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x2000) != 0));

        // Without device admin support, the wipe, lock, device password and lock-on-SIM-change
        // controls are hidden rather than only disabled.
        if (DeviceAdmin.EXISTS) {
            mWipe.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x100) != 0));
            mLock.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x800) != 0));
            mSetDevicePassword.setEnabled((isAntitheftActive && (prefs.getAntitheftPermissions() & 0x1000) != 0));
            mLockSimChange.setEnabled((prefs.getAntitheftPermissions() & 0x2000) != 0);
        } else {
            mWipe.setVisibility(View.GONE);
            mLock.setVisibility(View.GONE);
            mSetDevicePassword.setVisibility(View.GONE);
            mLockSimChange.setVisibility(View.GONE);
        }
        mHeadsetProtection.setEnabled(true);
        // Locate on SIM change and the signal flare stay disabled when both the remote password
        // reset sender and the location email are empty. If either one is set, bits 0x4000 and
        // 0x8000 of the mask decide.
        if (TextUtils.isEmpty(prefs.getRemotePasswordResetSender()) && TextUtils.isEmpty(prefs.getEmailForLocation())) {
            mLocateSimChange.setEnabled(false);
            mSignalFlare.setEnabled(false);
        } else {
            mLocateSimChange.setEnabled((prefs.getAntitheftPermissions() & 0x4000) != 0);
            mSignalFlare.setEnabled((prefs.getAntitheftPermissions() & 0x8000) != 0);
        }

        mLocateSimChange.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the option on needs both SMS and location permission. If either is
                // missing, the else branch stores the option as off and clears the stored IMSI.
                if (isChecked && checkForSmsAndLocationPermission()) {
                    prefs.setLocateOnSimChange(true);
                    getActivity().startService(new Intent(getActivity(), SimChangeService.class));
                } else {
                    prefs.setLocateOnSimChange(false);
                    prefs.storeIMSI("");
                }
                mUpdateActionPortal = true;
            }
        });

        mLockSimChange.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On Lollipop and later without usage access, checking the box shows the usage
                // access info dialog and forces the option off. Unchecking in that state writes
                // nothing and does not mark the portal for sync.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageStatisticsHelper.isEnabled(getContext())) {
                    if (isChecked) {
                        MyUtil.statisticsUsageAccessPermissionInfoDialog(getActivity());
                        prefs.setLockOnSimChange(false);
                        // The setChecked call re-enters this listener with false, which takes the
                        // same branch and does nothing.
                        mLockSimChange.setChecked(prefs.lockOnSimChange());
                    }
                } else {
                    // This option needs an anti-theft password. Without one, the box is unchecked
                    // again and a centred toast explains why.
                    if (!prefs.isPasswordEmpty()) {
                        prefs.setLockOnSimChange(isChecked);
                        // The box is set again from the stored value, so it shows what the
                        // preferences hold.
                        mLockSimChange.setChecked(prefs.lockOnSimChange());
                        if (mLockSimChange.isChecked())
                            getActivity().startService(new Intent(getActivity(), SimChangeService.class));
                        else {
                            // Turning the option off clears the stored IMSI, removes the
                            // SIM-changed notification and refreshes the task icon with an empty
                            // text.
                            prefs.storeIMSI("");
                            TaskIcon iconizer = new TaskIcon(getActivity());
                            iconizer.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIM_CHANGED);
                            iconizer.show("");
                        }
                        mUpdateActionPortal = true;
                    } else {
                        mLockSimChange.setChecked(false);

                        Toast toastError = Toast.makeText(getView().getContext(), getString(R.string.wizard_bt_antitheft_text), Toast.LENGTH_LONG);
                        toastError.setGravity(Gravity.CENTER, 0, 0);
                        toastError.show();
                    }
                }
            }
        });

        mLocate.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the other command toggles: store the requested value, then, if
                // it is being turned on, overwrite it with the permission result. The box is then
                // set again from the preference, so missing permission leaves it unchecked; that
                // setChecked(false) re-enters the listener once with false.
                prefs.setAllowRemoteLocate(isChecked);
                if (isChecked) {
                    boolean isAllowed = checkForSmsAndLocationPermission();
                    prefs.setAllowRemoteLocate(isAllowed);
                }

                mLocate.setChecked(prefs.getAllowRemoteLocate());
                // checkReceiver runs after each command toggle so that its warnings reflect the
                // new set of allowed commands.
                checkReceiver();
                mUpdateActionPortal = true;
            }
        });

        mWipe.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning wipe on stores the SMS permission result. checkReceiver then
                    // withdraws wipe and requests device admin if admin support exists but is
                    // inactive. The box is unchecked whenever the admin is inactive, and that
                    // re-enters this listener with false.
                    boolean isAllowed = checkForSmsPermission();
                    prefs.setAllowRemoteWipe(isAllowed);
                    checkReceiver();
                    if (!DeviceAdmin.isActive(getContext()))
                        mWipe.setChecked(false);
                } else {
                    Preferences pref_web = new Preferences(getContext());
                    // Turning wipe off while the admin is active and the web portal is disabled
                    // shows a warning. Cancel ticks the box again; continue removes the device
                    // admin. Because the dialog is not cancelable, one of the two buttons has to
                    // be pressed.
                    if (!pref_web.isWebPortalEnabled() && DeviceAdmin.isActive(getContext())) {

                        //warn the user before the device admin gets removed
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        String msg = MyUtil.getStringAppNameReplaced(getContext(), getString(R.string.admin_receiver_status_disable_warning));

                        builder.setTitle(MyUtil.getStringAppNameReplaced(getContext(), R.string.dialog_title)).setMessage(msg);

                        // Add the buttons
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWipe.setChecked(true);
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.webprotection_dialog_continue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceAdmin.removeActiveAdmin(getContext());
                            }
                        });
                        // Set other dialog properties
                        builder.setCancelable(false);

                        // Create the AlertDialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setCanceledOnTouchOutside(false);

                        // Display the alert dialog on interface
                        alertDialog.show();

                    }
                    // This runs as soon as the dialog is shown, before any answer, so the
                    // preference follows the box as it is at that moment.
                    prefs.setAllowRemoteWipe(mWipe.isChecked());
                }

                // After either branch the box is set from the stored value and forced off while no
                // device admin is active.
                mWipe.setChecked(prefs.getAllowRemoteWipe());
                checkReceiver();
                if (!DeviceAdmin.isActive(getContext()))
                    mWipe.setChecked(false);

                mUpdateActionPortal = true;
            }
        });

        mRing.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.setAllowRemoteRing(isChecked);
                if (isChecked) {
                    boolean isAllowed = checkForSmsPermission();
                    prefs.setAllowRemoteRing(isAllowed);
                }

                mRing.setChecked(prefs.getAllowRemoteRing());
                checkReceiver();
                mUpdateActionPortal = true;
            }
        });

        mLock.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The usage access check applies only where usage statistics exist on the device
                // but access has not been granted. Checking in that state shows the info dialog
                // and forces remote lock off.
                if (UsageStatisticsHelper.isAvailable(getActivity()) && !UsageStatisticsHelper.isEnabled(getContext())) {
                    if (isChecked) {
                        MyUtil.statisticsUsageAccessPermissionInfoDialog(getActivity());
                        prefs.setAllowRemoteLock(false);
                        mLock.setChecked(prefs.getAllowRemoteLock());
                    }
                } else {
                    prefs.setAllowRemoteLock(isChecked);
                    if (isChecked) {
                        boolean isAllowed = checkForSmsPermission();
                        prefs.setAllowRemoteLock(isAllowed);
                    }

                    mLock.setChecked(prefs.getAllowRemoteLock());
                    checkReceiver();
                    mUpdateActionPortal = true;
                }
            }
        });

        mMute.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Remote mute uses the same store, check and set-again pattern with SMS permission
                // only.
                prefs.setAllowRemoteMute(isChecked);
                if (isChecked) {
                    boolean isAllowed = checkForSmsPermission();
                    prefs.setAllowRemoteMute(isAllowed);
                }

                mMute.setChecked(prefs.getAllowRemoteMute());
                checkReceiver();
                mUpdateActionPortal = true;
            }
        });

        mSetDevicePassword.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Remote device password setting uses the same store, check and set-again pattern
                // with SMS permission only.
                prefs.setAllowDevicePasswordSet(isChecked);
                if (isChecked) {
                    boolean isAllowed = checkForSmsPermission();
                    prefs.setAllowDevicePasswordSet(isAllowed);
                }

                mSetDevicePassword.setChecked(prefs.getAllowDevicePasswordSet());
                checkReceiver();
                mUpdateActionPortal = true;
            }
        });

        mSignalFlare.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The signal flare needs SMS and location permission. Unlike the command toggles
                // it does not call checkReceiver.
                prefs.setSignalFlareEnabled(isChecked);
                if (isChecked) {
                    boolean isAllowed = checkForSmsAndLocationPermission();
                    prefs.setSignalFlareEnabled(isAllowed);
                }

                mSignalFlare.setChecked(prefs.isSignalFlareEnabled());
                mUpdateActionPortal = true;
            }
        });

        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // in onResume never reach it; the new state is read from the switch itself.
        mHeadsetProtection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((SwitchCompat)v).isChecked();
                // The checks run in order: the password first, then usage access; only when both
                // pass is the value stored.
                if (checked && prefs.isPasswordEmpty()) {
                    mHeadsetProtection.setChecked(false);
                    Toast.makeText(getView().getContext(), getString(R.string.wizard_bt_antitheft_text), Toast.LENGTH_LONG).show();
                } else if (UsageStatisticsHelper.isAvailable(getActivity()) && !UsageStatisticsHelper.isEnabled(getContext())) {
                    if (checked) {
                        MyUtil.statisticsUsageAccessPermissionInfoDialog(getContext());
                        prefs.setHeadsetProtectionEnabled(false);
                        mHeadsetProtection.setChecked(prefs.isHeadsetProtectionEnabled());
                    }
                } else {
                    prefs.setHeadsetProtectionEnabled(checked);
                    // Stopping and then starting the widget update service restarts it after the
                    // value is stored.
                    getActivity().stopService(new Intent(getActivity(), AntitheftWidgetUpdateService.class));
                    getActivity().startService(new Intent(getActivity(), AntitheftWidgetUpdateService.class));
                }
            }
        });
    }

    /**
     * Returns true when READ_SMS is granted. Otherwise it passes the permission name to
     * MyUtil.handleSecurityException and returns false, and the callers store that result as the
     * setting.
     */
    private boolean checkForSmsPermission() {
        String permissionToCheck = "";
        if (!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.READ_SMS)) {
            if (!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), android.Manifest.permission.READ_SMS)) {
                permissionToCheck = android.Manifest.permission.READ_SMS;
            }

            if (permissionToCheck.length() > 0) {
                MyUtil.handleSecurityException(getActivity().getApplicationContext(), permissionToCheck);
                return false;
            }
        }
        return true;
    }

    /**
     * Collects whichever of READ_SMS and ACCESS_FINE_LOCATION are missing; with only location
     * missing, the array holds one entry. It opens PermissionsHelperActivity with them in the
     * "permissions" extra and returns false without waiting, so the setting stays off until it is
     * toggled again after the grant.
     */
    private boolean checkForSmsAndLocationPermission() {
        List<String> permissionsToCheck = new ArrayList<>();
        if (!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.READ_SMS)) {
            permissionsToCheck.add(android.Manifest.permission.READ_SMS);
        }

        if (!PermissionsHelperActivity.isPermissionsGranted(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToCheck.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!permissionsToCheck.isEmpty()) {
            Intent i = new Intent(getActivity(), PermissionsHelperActivity.class);
            i.putExtra("permissions", permissionsToCheck.toArray(new String[permissionsToCheck.size()]));
            startActivity(i);
            return false;
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View antitheft_view = inflater.inflate(R.layout.antitheft_settings_fragment, container, false);

        deviceAdminWarning = antitheft_view.findViewById(R.id.antitheft_device_admin_text);

        mAntitheftWarning = antitheft_view.findViewById(R.id.antitheft_warning_text);

        mLockSimChange = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_lock_sim_change);
        // Lock on SIM change is hidden when isUsageStatisticsAvailableOrAndroidBelowL is false.
        // The same condition also hides remote lock and the headset section further down.
        if (!UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL(getActivity())) {
            mLockSimChange.setVisibility(View.GONE);
        }

        mLocateSimChange = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_locate_sim_change);
        mSignalFlare = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_signal_flare);

        mLocate = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_locate);

        mRing = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_ring);
        mMute = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_mute);
        mWipe = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_wipe);
        mLock = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_lock);
        if (!UsageStatisticsHelper.isUsageStatisticsAvailableOrAndroidBelowL(getActivity())) {
            mLock.setVisibility(View.GONE);
            antitheft_view.findViewById(R.id.antitheft_headset_title_text).setVisibility(View.GONE);
            antitheft_view.findViewById(R.id.antitheft_headset_linearlayout).setVisibility(View.GONE);
        }
        mSetDevicePassword = (CheckBox) antitheft_view.findViewById(R.id.antitheft_checkbox_set_device_password);
        mSimUpdate = (TextView) antitheft_view.findViewById(R.id.antitheft_sim_update);
        mHeadsetProtection = (SwitchCompat) antitheft_view.findViewById(R.id.antitheft_headset_toggle);

        // The font chosen in prefs is applied to the whole inflated view tree.
        Typeface tf = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(antitheft_view, tf);

        if (mapIsEnabled) {
            mMapView = (MapView) antitheft_view.findViewById(R.id.map_view_locate);
            mMapView.setVisibility(View.VISIBLE);
            // The saved state is passed on to the MapView, which needs onCreate before the map can
            // be requested.
            mMapView.onCreate(savedInstanceState);
            setUpMapIfNeeded(antitheft_view);
        }

        // Label of the SIM update action: planned-update text when no IMSI is stored or the stored
        // one matches the current one, update text when they differ. Without READ_PHONE_STATE it
        // shows the planned-update text and asks for the permission.
        if (PermissionsHelperActivity.isPermissionsGranted(getContext(), android.Manifest.permission.READ_PHONE_STATE)) {
            String storedIMSI = prefs.getStoredIMSI();
            String curIMSI = MyUtil.getNormalizedIMSI(getActivity());
            if (storedIMSI.equals(curIMSI) || "".equals(storedIMSI)) {
                mSimUpdate.setText(R.string.antitheft_sim_planedupdate_text);
            } else {
                mSimUpdate.setText(R.string.antitheft_sim_update_text);
            }
        } else {
            mSimUpdate.setText(R.string.antitheft_sim_planedupdate_text);
            MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_PHONE_STATE);
        }

        mSimUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.READ_PHONE_STATE)) {
                    String curIMSI = MyUtil.getNormalizedIMSI(getActivity());
                    String storedIMSI = prefs.getStoredIMSI();
                    // With no stored IMSI or a matching one, the update runs only after
                    // confirmation. OK triggers it and resets the label; Cancel does nothing. When
                    // the IMSIs differ, the update is triggered at once.
                    if (storedIMSI.equals(curIMSI) || "".equals(storedIMSI)) {
                        GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());

                        builder.setTitle(R.string.app_name).setMessage(R.string.antitheft_sim_update_confirm_text).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SimChangeService.triggerSimUpdateAction(getActivity());
                                mSimUpdate.setText(R.string.antitheft_sim_planedupdate_text);
                            }
                        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        DialogFragment confirmDialog = builder.create();
                        confirmDialog.setCancelable(false);
                        confirmDialog.show(getActivity().getSupportFragmentManager(), DIALOG_TAG);
                    } else {
                        mSimUpdate.setText(R.string.antitheft_sim_planedupdate_text);
                        SimChangeService.triggerSimUpdateAction(getActivity());
                    }
                } else {
                    MyUtil.handleSecurityException(getContext(), Manifest.permission.READ_PHONE_STATE);
                }
            }
        });


        // The claim image is shown or hidden according to a prefs flag. Both paths check for null,
        // so a layout without that view still works.
        if (prefs.isOrangeOemVersion()) {
            View claimImage = antitheft_view.findViewById(R.id.claim_img);
            if (claimImage != null) {
                claimImage.setVisibility(View.VISIBLE);
            }
        } else {
            View claimImage = antitheft_view.findViewById(R.id.claim_img);
            if (claimImage != null) {
                claimImage.setVisibility(View.GONE);
            }
        }

        View mActionCentermLayout = antitheft_view.findViewById(R.id.action_center_layout);

        // The TAB_ACTIONS page keeps the remote-action controls and map and hides the SIM-change,
        // signal flare, action center and headset parts. Every other page does the opposite.
        switch (mPage) {
            case SettingsPagerFragment.TAB_ACTIONS:
                antitheft_view.findViewById(R.id.antitheft_settings_divider).setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_settings_sim_change_text).setVisibility(View.GONE);
                mLocateSimChange.setVisibility(View.GONE);
                mLockSimChange.setVisibility(View.GONE);
                mSimUpdate.setVisibility(View.GONE);
                mSignalFlare.setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_signal_flare_text).setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_signal_flare_divider).setVisibility(View.GONE);
                mActionCentermLayout.setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_headset_divider).setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_headset_title_text).setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_headset_linearlayout).setVisibility(View.GONE);
                break;
            default:
                antitheft_view.findViewById(R.id.antitheft_settings_intro_text).setVisibility(View.GONE);
                mLocate.setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_locate_map_view_fl1).setVisibility(View.GONE);
                mWipe.setVisibility(View.GONE);
                mRing.setVisibility(View.GONE);
                mMute.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
                mSetDevicePassword.setVisibility(View.GONE);
                antitheft_view.findViewById(R.id.antitheft_settings_divider).setVisibility(View.GONE);
                break;
        }

        // The action center block stays only when it is enabled in prefs and the web portal is not
        // already enabled. Its configure button opens the registration activity.
        if (prefs.isActionCenterEnabled()) {
            antitheft_view.findViewById(R.id.configure_action_center).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ActionManagerRegisterActivity.class));
                }
            });
            if (mActionPortalPrefs != null) {
                if (mActionPortalPrefs.isWebPortalEnabled() && mActionCentermLayout != null)
                    mActionCentermLayout.setVisibility(View.GONE);
            }
        } else {
            mActionCentermLayout.setVisibility(View.GONE);
        }

        return antitheft_view;
    }

    private void checkReceiver() {
        // Asks for labels rather than package names, for the warning screen.
        Vector<String> smsReceivers = getSmsReceivers(getActivity(), true);

        // Other high-priority SMS receivers produce a warning at most once. It appears only when
        // at least one remote command is allowed, and the checked flag is set right after
        // launching it.
        if (!(smsReceivers.size() == 0)) {
            if (prefs.getAllowRemoteLocate() || prefs.getAllowRemoteRing() || prefs.getAllowRemoteMute() || prefs.getAllowRemoteLock() || prefs.getAllowRemoteWipe() || prefs.getAllowDevicePasswordSet()) {
                if (!prefs.checkedForSMSReceivers()) {
                    //show warning
                    MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
                    prefs.setCheckedForSMSReceivers(true);
                }
            }
        }

        // Remote wipe is withdrawn and device admin requested whenever admin support exists but is
        // inactive.
        if (DeviceAdmin.EXISTS && !DeviceAdmin.isActive(getActivity()) && prefs.getAllowRemoteWipe()) {
            prefs.setAllowRemoteWipe(false);
            MyUtil.requestToAddDeviceAdmin(getActivity());
        }

        // Remote lock without overlay permission shows the overdraw info dialog, passing 50
        // through unchanged.
        if (prefs.getAllowRemoteLock() && !MyUtil.canDrawOverlays(getActivity())) {
            MyUtil.showOverdrawInfoDialog(getActivity(), 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.debug("onActivityResult", getClass().getName());
        if (requestCode == ACTION_CENTER_REQUEST_CODE)
            startActivity(new Intent(getActivity(), ActionManagerRegisterActivity.class));
        else {
            // Any result other than the action center code counts as a device admin request; if
            // the admin is still inactive, remote wipe is turned off.
            boolean isAdminActive = DeviceAdmin.isActive(getActivity().getApplicationContext());
            if (!isAdminActive) {
                prefs.setAllowRemoteWipe(false);
            }
        }
    }

    /**
     * Lists receivers of SMS_RECEIVED whose priority is at least Integer.MAX_VALUE - 7, skipping
     * this app's package prefix and packages starting with com.android or com.google.android. A
     * receiver at MAX_VALUE - 7 is listed; one at MAX_VALUE - 10 is not. Each entry is the label
     * or the package name, depending on returnLabel.
     */
    public static Vector<String> getSmsReceivers(Context context, boolean returnLabel) {
        Log.debug("getSmsReceivers", SettingsFragment.class.getName());
        Vector<String> result = new Vector<String>();
        PackageManager pm = context.getPackageManager();

        // Get all sms_received receivers
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED", null);
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);

        for (ResolveInfo info : infos) {
            // startsWith also skips other packages whose names begin with this app's package name.
            if (info.activityInfo.packageName.startsWith(context.getPackageName()))
                continue;
            if (info.priority >= Integer.MAX_VALUE - 7)
                if (!info.activityInfo.packageName.startsWith("com.android") && !info.activityInfo.packageName.startsWith("com.google.android"))
                    if (returnLabel)
                        result.add(info.loadLabel(pm).toString());
                    else
                        result.add(info.activityInfo.packageName);
        }
        return result;
    }

    private void updateSmsCommandCheckboxes() {
        // Copies the six remote-command flags from prefs into their checkboxes; wipe and lock may
        // be hidden but still get their state.
        mLocate.setChecked(prefs.getAllowRemoteLocate());
        mWipe.setChecked(prefs.getAllowRemoteWipe());
        mRing.setChecked(prefs.getAllowRemoteRing());
        mLock.setChecked(prefs.getAllowRemoteLock());
        mMute.setChecked(prefs.getAllowRemoteMute());
        mSetDevicePassword.setChecked(prefs.getAllowDevicePasswordSet());
    }

    private void setUpMapIfNeeded(View view) {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null)
            ((MapView) view.findViewById(R.id.map_view_locate)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
    }

    private void setUpMap() {
        // With fine location granted, it takes the last known location, adds a marker, moves the
        // camera there at zoom 15 and animates to zoom 15 over 2000 ms. With no known location the
        // map is left unchanged; a SecurityException goes to MyUtil.handleSecurityException.
        if (PermissionsHelperActivity.isPermissionsGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                Location currentPosition = MyUtil.getLastKnownLocation(getActivity().getApplicationContext(),
                        locationManager,
                        conMan);

                if (currentPosition != null) {
                    LatLng mLatLng = new LatLng(currentPosition.getLatitude(), currentPosition.getLongitude());
                    mMap.addMarker(new MarkerOptions().position(mLatLng).title("Marker"));
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                }

            } catch (SecurityException e) {
                MyUtil.handleSecurityException(getActivity().getApplicationContext(), e.getMessage());
            }
        } else {
            MyUtil.handleSecurityException(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, SettingsFragment.class.toString());
        }
    }

    /**
     * Check if Locate should be available
     *
     * @return true if Locate should be available
     */
    @SuppressWarnings("deprecation")
    public boolean isMapDataAvailable() {
        // True only on Honeycomb or later, when the maps API is enabled in prefs and either the
        // GPS provider is enabled or an active network is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            LocationManager locManager = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
            if (prefs.isGoogleMapsApiEnabled() && (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || (activeNetwork != null && activeNetwork.isConnected()))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The portal check runs here, in onPause and in onDestroy; after one sync has started, the
        // cleared flag makes the later calls do nothing.
        checkActionPortalSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView exists only when the map is enabled, so the pause is forwarded only then.
        if (mapIsEnabled)
            mMapView.onPause();
        checkActionPortalSettings();
    }

    private void checkActionPortalSettings() {
        if (mUpdateActionPortal) {
            if (mActionPortalPrefs != null) {
                // Syncs only when at least one setting changed and the web portal is enabled. The
                // last-sync time is reset to 0L before the sync service starts.
                if (mActionPortalPrefs.isWebPortalEnabled()) {
                    mUpdateActionPortal = false;
                    mActionPortalPrefs.setWebPortalLastSync(0L);
                    WebPortalSyncService.startSync(getActivity().getApplicationContext());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses a null check rather than mapIsEnabled, and nulls the field afterwards so a second
        // call does nothing.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }

        checkActionPortalSettings();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-memory callbacks are forwarded to the MapView only when it exists.
        if (mapIsEnabled)
            mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This will pass this information to next onCreate call.
        outState.putBoolean("RECREATE", true);
        // The MapView stores its own state into the same bundle it later receives in onCreate.
        if (mapIsEnabled)
            mMapView.onSaveInstanceState(outState);
    }
}
