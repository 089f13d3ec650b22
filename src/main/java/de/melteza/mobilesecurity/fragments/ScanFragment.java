/*
 * Hosts the scan start screen: the user picks a scan of installed apps or a full system scan, the
 * fragment starts it through the shared Scanner, and it lists ignored malware so entries can be
 * restored. onCreate prepares preferences, onCreateView inflates and wires the views and the
 * ignore list, and onActivityCreated then restores the last scan choice, so the view fields must
 * be bound before it runs. When a scan is already running, or once one is started, the fragment
 * hands off to Main.selectItem(1, ...) or finishes its activity instead of showing the start
 * controls. The bulk-clear dialog and the per-item unignore callback share the ignore list
 * adapter, and both refresh the list's visibility afterwards.
 */
package de.melteza.mobilesecurity.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.logs.ExpandingListView;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.intents.ScanPreferences;
import de.melteza.mobilesecurity.scan.MalwareInfection;
import de.melteza.mobilesecurity.scan.MalwareInfectionAdapter;
import de.melteza.mobilesecurity.scan.Scanner;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.scan.ScanType;

public class ScanFragment extends Fragment implements MalwareInfectionAdapter.InteractionListener {

    private TextView mScanTitle;
    private TextView mScanSubTitle;
    private View mScanDivider;
    private LinearLayout scanProgessLayout;
    private Button startButton;

    private RadioGroup radioGroup;
    private RadioButton mSystemScan;
    /**
     * Item id for the settings entry added in onCreateOptionsMenu; onOptionsItemSelected matches
     * on it to open ScanPreferences.
     */
    private static final int ACTION_SETTINGS = 13101;
    /**
     * Created in onCreate from the application context; it saves and restores which scan type was
     * last started.
     */
    private BasePreferences mPreferences;
    private ExpandingListView lvMalwareIgnoreList;
    private LinearLayout llMalwareIgnoreList;

    private final static String DIALOG_TAG = "removeMalwareFromIgnoreDialog";
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(getActivity());
        // The warning appears only on devices older than Ice Cream Sandwich, and only once,
        // because setScanStarted(true) is written right after it is shown and wasScanStarted()
        // stays true on later creations.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && !prefs.wasScanStarted()) {
            GDDialogFragment.Builder builder = new GDDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.compass_privacy_warning_title)
                    .setMessage(R.string.scan_fragment_scan_warning)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    );
            GDDialogFragment warning = builder.create();
            // Not cancelable, so the OK button, which only dismisses, is the only way out.
            warning.setCancelable(false);
            warning.show(getFragmentManager(), "WARNING_DIALOG");
            prefs.setScanStarted(true);
        }
        mPreferences = new BasePreferences(getActivity().getApplicationContext());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops view references held in fields; onCreateView binds them again when the view is
        // recreated.
        llMalwareIgnoreList = null;
        mScanDivider = null;
        scanProgessLayout = null;
        startButton = null;
        radioGroup = null;
        mScanSubTitle = null;
        mScanTitle = null;
        mScanDivider = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.scan, container, false);

        BasePreferences prefs = new BasePreferences(getActivity());
        // Applies the font chosen in preferences to the inflated view tree through
        // MyUtil.setAppFont.
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        //call this before setServiceIsRunning() so the scan progress will work properly
        radioGroup = (RadioGroup)v.findViewById(R.id.scan_type);
        // Start controls and progress area begin hidden; setServiceIsRunning decides which of them
        // to show.
        radioGroup.setVisibility(View.GONE);
        startButton = (Button) v.findViewById(R.id.bt_startScan);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OCLstartScan();
            }
        });
        startButton.setVisibility(View.GONE);
        scanProgessLayout = (LinearLayout)v.findViewById(R.id.scan_progress_layout);
        scanProgessLayout.setVisibility(View.GONE);
        mScanSubTitle = (TextView)v.findViewById(R.id.scan_txt_subtitle);
        mScanTitle = (TextView)v.findViewById(R.id.scan_title);
        mScanDivider = v.findViewById(R.id.scan_divider);
        mSystemScan = (RadioButton)v.findViewById(R.id.scan_type_system);

        Button cancelButton = (Button) v.findViewById(R.id.bt_cancelScan);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Scanner.getInstance(getActivity()).cancelScan();
            }

        });

        // This branch is reached only when no scan is running, so setServiceIsRunning normally
        // gets false here and shows the title, subtitle, divider, start button and radio group
        // while hiding the progress layout.
        if (!Scanner.getInstance(getActivity()).isScanRunning()) {
            setServiceIsRunning(Scanner.getInstance(getActivity()).isScanRunning());
            // On devices where restrictButtonWidth holds, the listed views are capped at the
            // maxButtonWidth dimension.
            if (MyUtil.restrictButtonWidth(getActivity())) {
                MyUtil.setButtonWidth(v, R.id.sp_chooseScanType, R.dimen.maxButtonWidth);
                MyUtil.setButtonWidth(v, R.id.bt_startScan, R.dimen.maxButtonWidth);
                MyUtil.setButtonWidth(v, R.id.scan_content, R.dimen.maxButtonWidth);
                MyUtil.setButtonWidth(v, R.id.bt_cancelScan, R.dimen.maxButtonWidth);
                MyUtil.setButtonWidth(v, R.id.scan_content, R.dimen.maxButtonWidth);
            }
        } else if (getActivity() instanceof Main) {
            ((Main)getActivity()).selectItem(1, new Bundle());
        } else {
            // A scan is running and the host is not Main, so the hosting activity is closed.
            getActivity().finish();
        }

        lvMalwareIgnoreList = (ExpandingListView)v.findViewById(R.id.lv_malware_ignore_list);
        llMalwareIgnoreList = (LinearLayout) v.findViewById(R.id.ll_malware_ignore_list);

        // Built from all stored ignored infections; final so the clear dialog below can use the
        // same adapter.
        final MalwareInfectionAdapter adapter = new MalwareInfectionAdapter(getActivity(), MalwareInfection.loadAllIgnoredInfections(getActivity()), lvMalwareIgnoreList, this);
        // Drops entries whose infection no longer exists, walking from the last index down so
        // deleting item i does not shift items still to be checked; with 3 items, removing index 2
        // leaves indices 0 and 1 where they were.
        for (int i = adapter.getCount() - 1; i >= 0; --i){
            MalwareInfection infection = adapter.getItem(i);
            if (infection != null){
                if (!infection.exists(getContext())){
                    adapter.delete(infection);
                }
            }
        }
        lvMalwareIgnoreList.setAdapter(adapter);
        // Hides the ignore-list container if nothing is left after pruning.
        updateIgnoreListView();

        ImageView ivUnignoreMalware = (ImageView) v.findViewById(R.id.iv_unignore_malware);
        ivUnignoreMalware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before clearing every ignored infection; being
                // non-cancelable, the dialog closes only through Yes or No.
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                b.setTitle(R.string.malware_ignore_clear_dlg_title)
                        .setMessage(R.string.malware_ignore_clear_dlg_msg)
                        .setCancelable(false);

                b.setNegativeButton(getActivity().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                b.setPositiveButton(getActivity().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears the ignored entries through the adapter, then refreshes so the
                        // container hides once the list is empty.
                        adapter.clearIgnoredInfections();
                        updateIgnoreListView();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = b.create();
                alert.show();
            }
        });

        return v;
    }

    /**
     * Refreshes the ignore list and shows its container only when the adapter has at least one
     * entry; onCreateView must have set the adapter first, since getAdapter() is cast and used
     * without a null check.
     */
    private void updateIgnoreListView() {
        MalwareInfectionAdapter adapter = (MalwareInfectionAdapter)lvMalwareIgnoreList.getAdapter();
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            llMalwareIgnoreList.setVisibility(View.GONE);
        } else {
            llMalwareIgnoreList.setVisibility(View.VISIBLE);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a stored true changes the radio group; otherwise the layout's default selection
        // stays. Needs mSystemScan bound in onCreateView and mPreferences set in onCreate.
        if (mPreferences.getLastScanWasSystemScan()){
            mSystemScan.setChecked(true);
        }

        if (getView() != null) {
            // The claim image is visible only when isOrangeOemVersion() is true and hidden
            // otherwise; a layout without that view is tolerated by the null checks.
            if (mPreferences.isOrangeOemVersion()) {
                View claimImage = getView().findViewById(R.id.claim_img);
                if (claimImage != null) {
                    claimImage.setVisibility(View.VISIBLE);
                }
            } else {
                View claimImage = getView().findViewById(R.id.claim_img);
                if (claimImage != null) {
                    claimImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handler for the start button. Without scan permissions it passes READ_PHONE_STATE and
     * WRITE_EXTERNAL_STORAGE, joined by a space, to MyUtil.handleSecurityException; with
     * permissions but a scan already running it does nothing.
     */
    public void OCLstartScan() {
        Scanner scanner = Scanner.getInstance(getActivity());
        if (scanner.checkPermissionsForScan(getContext())) {
            if (!scanner.isScanRunning()) {
                boolean systemScan = mSystemScan.isChecked();
                // Saved before starting so onActivityCreated can preselect the same choice next
                // time.
                mPreferences.setLastScanWasSystemScan(systemScan);
                // Unchecked system scan starts INSTALLED_APP_SCAN; checked starts SCAN_ALL.
                if (!systemScan) {
                    scanner.startScanByType(ScanType.INSTALLED_APP_SCAN);
                } else {
                    scanner.startScanByType(ScanType.SCAN_ALL);
                }
                // After starting, leaves the start screen the same way onCreateView does when a
                // scan is already running.
                if (getActivity() instanceof Main) {
                    ((Main) getActivity()).selectItem(1, new Bundle());
                } else {
                    getActivity().finish();
                }
            }
        } else {
            MyUtil.handleSecurityException(getActivity(),
            Manifest.permission.READ_PHONE_STATE + " " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group 0 and order 0, with ACTION_SETTINGS as id so onOptionsItemSelected can recognise
        // the item.
        MenuItem item = menu.add(0, ACTION_SETTINGS, 0, R.string.menu_settings);
        item.setIcon(R.drawable.action_settings);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_SETTINGS){
            Intent intent = new Intent();
            intent.setClass(getActivity(), ScanPreferences.class);
            startActivity(intent);
            return true;
        }
        // Other items are not consumed, so other handlers still get them.
        return false;
    }

    /**
     * Switches between idle and running layouts: title, subtitle, divider, start button and scan
     * type group are visible only when not running, and the progress layout only when running.
     */
    private void setServiceIsRunning(boolean isRunning){
        mScanSubTitle.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        mScanTitle.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        mScanDivider.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        startButton.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        radioGroup.setVisibility(isRunning ? View.GONE : View.VISIBLE);
        scanProgessLayout.setVisibility(!isRunning ? View.GONE : View.VISIBLE);


    }

    @Override
    public void ignore(MalwareInfection infection) {

    }

    /**
     * Removes the entry from the list, refreshes visibility, then deletes it from the ignore
     * database, so both the screen and the stored list lose the infection.
     */
    @Override
    public void unignore(MalwareInfection infection) {
        ((MalwareInfectionAdapter) lvMalwareIgnoreList.getAdapter()).delete(infection);
        updateIgnoreListView();
        infection.removeFromIgnoreDatabase(getActivity());
    }

    @Override
    public void disinfect(MalwareInfection infection) {

    }

}
