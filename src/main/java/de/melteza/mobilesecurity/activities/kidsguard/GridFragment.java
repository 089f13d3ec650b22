/*
 * Builds one page of the kids guard launcher grid in code. The constructor packs the page number,
 * the app names and their ResolveInfo entries into the fragment arguments. onCreateView reads them
 * back and picks the column and row counts for the current orientation. It then fills columns ×
 * rows cells from this page's slice of the list, and createTile makes each tile and launches its
 * app on a tap.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of the kids guard launcher: the allowed apps of this page in a grid of the columns and
 * rows set in KidsPreferences; a tap starts the app.
 */
@SuppressLint("ValidFragment")
public class GridFragment extends Fragment {

	/**
	 * Keys of the argument bundle written by the constructor and read in onCreateView.
	 */
	private static final String PAGE = "PAGE";
	private static final String APPS = "APPS";
	private static final String RESOLVE_INFOS = "RESOLVE_INFOS";

	/**
	 * Used when the system re-creates the fragment; everything comes from the saved arguments.
	 */
	public GridFragment() {
	}

	/**
	 * The apps and their launcher entries travel in the arguments, so the page survives re-creation.
	 */
	@SuppressLint("ValidFragment")
	public GridFragment(int page, ArrayList<String> apps, HashMap<String, ResolveInfo> resolveInfos) {
		super();
		// infos follows the order of apps, because onCreateView indexes only infos. Every app must
		// therefore have an entry in resolveInfos, or the list gets a null at its place.
		ArrayList<ResolveInfo> infos = new ArrayList<ResolveInfo>();
		for (String app : apps) {
			infos.add(resolveInfos.get(app));
		}
		Bundle args = new Bundle();
		args.putInt(PAGE, page);
		// A new list is stored, so later changes to the caller's list do not reach the arguments.
		args.putStringArrayList(APPS, new ArrayList<String>(apps));
		args.putParcelableArrayList(RESOLVE_INFOS, infos);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		final PackageManager pm = context.getPackageManager();

		int page = getArguments().getInt(PAGE);
		// infos holds the apps of all pages; the page number selects the slice below.
		ArrayList<ResolveInfo> infos = getArguments().getParcelableArrayList(RESOLVE_INFOS);

		int columns;
		int rows;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The counts are kept as strings (KidsPreferences offers "2" to "8") and parsed here.
			columns = Integer.parseInt(prefs.getKidsguardLandscapeColumns());
			rows = Integer.parseInt(prefs.getKidsguardLandscapeRows());
		} else {
			columns = Integer.parseInt(prefs.getKidsguardPortraitColumns());
			rows = Integer.parseInt(prefs.getKidsguardPortraitRows());
		}
		// Index of this page's first app. With 4 columns, 5 rows and page 2, first is 40, and the
		// cells show indices 40 to 59.
		int first = page * columns * rows;

		// Icon and label are sized relative to one grid cell of the screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Side of a square cell that fits both ways. On 1080 × 1920 px with 4 columns and 5 rows,
		// that is min(270, 384) = 270 px.
		float cell = Math.min(metrics.widthPixels / (float) columns, metrics.heightPixels / (float) rows);
		// The icon size is a fraction of the cell; with 0.6 and a 270 px cell the icon is 162 px.
		// The label with 0.5 comes to 270 × 0.5 × 0.25 = 33.75 px.
		int iconSize = (int) (cell * prefs.getKidsguardAppIconSize());
		float labelSize = cell * prefs.getKidsguardAppLabelTextsize() * 0.25f;
		int labelColor = Color.parseColor(prefs.getKidsguardAppLabelColor());
		boolean tileBackground = "1".equals(prefs.getKidsguardAppBackground());

		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		for (int r = 0; r < rows; r++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			// Height 0 with weight 1 makes all rows share the grid height equally. The cells in a
			// row share its width the same way.
			grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < columns; c++) {
				FrameLayout cellView = new FrameLayout(context);
				row.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				int index = first + r * columns + c;
				// Cells past the end of the list stay empty, so the last page keeps the full grid
				// shape.
				if (index < infos.size()) {
					cellView.addView(createTile(context, pm, infos.get(index), iconSize, labelSize, labelColor, tileBackground),
							new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				}
			}
		}
		return grid;
	}

	private View createTile(final Context context, PackageManager pm, final ResolveInfo info, int iconSize, float labelSize,
			int labelColor, boolean tileBackground) {
		// PaddedFrameLayout makes the tile a square of the size chosen in KidsPreferences.
		PaddedFrameLayout tile = new PaddedFrameLayout(context);
		if (tileBackground) {
			// White at alpha 64 of 255 gives the light square behind the app.
			tile.setBackgroundDrawable(new ColorDrawable(Color.argb(64, 255, 255, 255)));
		}

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setImageDrawable(info.loadIcon(pm));
		content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		TextView label = new TextView(context);
		label.setText(info.loadLabel(pm));
		label.setTextColor(labelColor);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		// The label stays on one line and ends in an ellipsis, so long names keep the tile height.
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		content.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		tile.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launch intent names the app's launcher activity explicitly from the
				// ResolveInfo. NEW_TASK is required when starting from outside an activity's own
				// task, and RESET_TASK_IF_NEEDED asks for the task to be reset when it is brought
				// to the front.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// the app went away before the grid was rebuilt
					Log.error("Kids guard could not start " + info.activityInfo.name + ": " + e, getClass().getName());
				}
			}
		});
		return tile;
	}
}
