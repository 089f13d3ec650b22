/*
 * Lists the installed apps, sorted by label, and opens the permissions screen of the app tapped. A
 * support loader reads the package list off the main thread; onLoadFinished fills the ArrayAdapter
 * with it and onLoaderReset empties it. The loader keeps its last list and hands it out again on
 * restart. It reloads only when content changed, a watched configuration changed, or it has no
 * list yet.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The permissions overview (Main's item 6): the installed apps. The chosen one is handed on to
 * {@link AppPermissionsFragment} (argument "PACKAGE_NAME") on the back stack, which it pops after
 * the app is uninstalled.
 */
public class PermissionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<PackageInfo>> {

    /**
     * The configuration check of the list loaders, as app lock's app lists have it.
     */
    public static class InterestingConfigChanges extends LoaderAppListSupport.InterestingConfigChanges {
    }

    private ArrayAdapter<PackageInfo> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.permissions_fragment, container, false);
        // Applies the app font chosen in the preferences to the inflated layout.
        MyUtil.setAppFont(root, TypeFaces.getTypeFace(getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont()));
        // The layout's title and divider are hidden in this overview.
        root.findViewById(R.id.permission_title).setVisibility(View.GONE);
        root.findViewById(R.id.permission_divider).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured by the adapter to load each row's icon and label.
        final PackageManager pm = getActivity().getPackageManager();
        mAdapter = new ArrayAdapter<PackageInfo>(getActivity(), R.layout.listview_boxed_items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one and inflates a new one only
                // otherwise.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.listview_boxed_items, parent, false);
                ApplicationInfo info = getItem(position).applicationInfo;
                ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(info.loadIcon(pm));
                ((TextView) view.findViewById(R.id.list_header)).setText(info.loadLabel(pm));
                // The boxed row layout has a checkbox that this list does not use.
                view.findViewById(R.id.list_checkbox).setVisibility(View.GONE);
                return view;
            }
        };
        setListAdapter(mAdapter);
        // initLoader with id 0 reconnects to an existing loader after a recreation, so the list is
        // not read again just because the activity was rebuilt.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle args = new Bundle();
        // AppPermissionsFragment reads the package name back under this key.
        args.putString("PACKAGE_NAME", mAdapter.getItem(position).packageName);
        // Replacing the content and adding to the back stack lets Back return to this list.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, Fragment.instantiate(getActivity(), AppPermissionsFragment.class.getName(), args))
                .addToBackStack(null).commit();
    }

    @Override
    public Loader<List<PackageInfo>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<PackageInfo>> loader, List<PackageInfo> data) {
        mAdapter.clear();
        // ArrayAdapter notifies the list on addAll by default, so the new rows show at once.
        mAdapter.addAll(data);
    }

    @Override
    public void onLoaderReset(Loader<List<PackageInfo>> loader) {
        // Drops the rows so no references to the reset loader's data remain.
        mAdapter.clear();
    }

    /**
     * Loads the installed apps sorted by name, again when packages come or go.
     */
    private static class AppListLoader extends AsyncTaskLoader<List<PackageInfo>> {
        final InterestingConfigChanges mLastConfig = new InterestingConfigChanges();
        final LoaderAppListSupport.PackageIntentReceiver mPackageObserver;
        List<PackageInfo> mApps;

        AppListLoader(Context context) {
            super(context);
            // onReset unregisters this receiver from the context.
            mPackageObserver = new LoaderAppListSupport.PackageIntentReceiver(this);
        }

        @Override
        public List<PackageInfo> loadInBackground() {
            final PackageManager pm = getContext().getPackageManager();
            final Collator collator = Collator.getInstance();
            // Flags 0 asks only for basic package info, without permission lists or other extras.
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            Collections.sort(apps, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo lhs, PackageInfo rhs) {
                    // Collator orders labels by the current locale's rules rather than by raw
                    // character codes, so case and accents do not split the order.
                    return collator.compare(lhs.applicationInfo.loadLabel(pm).toString(), rhs.applicationInfo.loadLabel(pm).toString());
                }
            });
            return apps;
        }

        @Override
        public void deliverResult(List<PackageInfo> apps) {
            // The list is cached even while stopped, so onStartLoading can hand it out again
            // without a reload.
            mApps = apps;
            if (isStarted()) {
                super.deliverResult(apps);
            }
        }

        @Override
        protected void onStartLoading() {
            // The cached list is delivered first for a quick display; the checks below decide
            // whether it is stale.
            if (mApps != null) {
                deliverResult(mApps);
            }
            boolean configChange = mLastConfig.applyNewConfig(getContext().getResources());
            // Example: on the first start mApps is null and a load runs; on a later start with no
            // package change and the same configuration only the cached list is delivered.
            // takeContentChanged also clears the changed flag.
            if (takeContentChanged() || mApps == null || configChange) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Cancels a running background load so its result is not delivered.
            cancelLoad();
        }

        @Override
        protected void onReset() {
            super.onReset();
            // Stops any load first, then drops the cache, so the next start loads anew.
            onStopLoading();
            mApps = null;
            getContext().unregisterReceiver(mPackageObserver);
        }
    }
}
