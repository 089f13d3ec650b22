package de.melteza.mobilesecurity.materialdesign;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.OemOrange;

/**
 * Will show a toolbar if {@link #useToolbar()} returns true. In that case the toolbar is set as
 * support action bar. The {@link Toolbar}-object can also be retrieved via {@link #getToolbar()}
 *
 */
public class GdToolbarActivity extends AppCompatActivity {
    private View root;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate root view (containing toolbar and frame layout)
        root = getLayoutInflater().inflate(R.layout.gd_toolbar_activity, null);

        // Instantiate the toolbar object and hide it if it is not used
        mToolbar = (Toolbar) root.findViewById(R.id.toolbar);

        // Called from onCreate, so overrides must not rely on subclass fields set after
        // super.onCreate.
        if (useToolbar()) {
            String caption = getString(R.string.app_name);
            
            BasePreferences pref = new BasePreferences(this);
            // In that OEM variant the caption comes from OemOrange instead of the plain app name.
            if(pref.isOrangeOemVersion()){
            	caption = OemOrange.getTitle(this,caption);
            }
            
            mToolbar.setTitle(caption);
            setSupportActionBar(mToolbar);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        // setElevation exists only from API 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mToolbar.setElevation(getResources().getDimension(R.dimen.toolbarElevation));
    }

    /**
     * Sets the root view (toolbar and empty content container) as content view
     */
    public void setContentView() {
        // For subclasses that want the toolbar with an empty content frame and no layout of their
        // own.
        super.setContentView(root);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        FrameLayout activityContainer = (FrameLayout) root.findViewById(R.id.content);
        // Each call appends to the frame without clearing it. A second call stacks another layout
        // on top.
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout activityContainer = (FrameLayout) root.findViewById(R.id.content);
        activityContainer.addView(view);
        super.setContentView(root);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout activityContainer = (FrameLayout) root.findViewById(R.id.content);
        // The params apply to the root view; the child view gets the frame's default params.
        activityContainer.addView(view);
        super.setContentView(root, params);
    }

    /**
     * Whether the activity uses a toolbar
     *
     * @return true, show toolbar
     */
    public boolean useToolbar() {
        return true;
    }

    /**
     * Returns the toolbar object
     *
     * @return toolbar object
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }
}
