package de.melteza.mobilesecurity.materialdesign;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public class MaterialTab {

    private CharSequence mTag;
    private CharSequence mTitle;
    private int mIconResId;
    private Fragment mFragment;
    private int mPosition;
    /**
     * Held weakly so a tab does not keep the Context alive. Once it is collected, getContext
     * returns null.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Instances are created only through Builder.
     */
    private MaterialTab(Context context) {
        contextWeakReference = new WeakReference<>(context);

    }

    /**
     * Set by GdTabsFragment.addTab to the tab's index in the fragment.
     */
    protected void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Getter
     */

    /**
     * Returns the unique tag
     *
     * @return tag
     */
    protected CharSequence getTag() {
        return mTag;
    }

    /**
     * Returns the title
     *
     * @return title
     */
    protected CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Returns the position of the fragment associated with this tab, which
     * is ordered from left to right by the time of creation
     *
     * @return position of the tab
     */
    protected int getPosition() {
        return mPosition;
    }

    /**
     * Returns the fragment associated with this tab
     *
     * @return fragment associated with this tab
     */
    protected Fragment getFragment() {
        return mFragment;
    }

    /**
     * Returns the icon associated with this tab
     *
     * @return icon resource id
     */
    protected int getIcon() {
        return mIconResId;
    }

    protected Context getContext() {
        return contextWeakReference != null ? contextWeakReference.get() : null;
    }

    /**
     * Builder for a {@link MaterialTab}
     */
    public static class Builder {
        private final MaterialTab tab;

        /**
         * The context is held only weakly.
         */
        public Builder(Context applicationContext) {
            tab = new MaterialTab(applicationContext);
        }

        /**
         * GdTabsFragment looks tabs up by this tag, so it should be unique among its tabs.
         */
        public Builder setTag(String tag) {
            tab.mTag = tag;
            return this;
        }

        /**
         * The resource is resolved now. If the context is already gone, the title becomes empty.
         */
        public Builder setTitle(int titleId) {
            Context context = tab.getContext();
            if (context != null) {
                tab.mTitle = context.getText(titleId);
            } else {
                tab.mTitle = "";
            }

            return this;
        }

        public Builder setTitle(CharSequence title) {
            tab.mTitle = title;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            tab.mFragment = fragment;
            return this;
        }

        public Builder setIcon(int iconId) {
            tab.mIconResId = iconId;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called afterwards still change this tab.
         */
        public MaterialTab create() {
            return tab;
        }
    }
}
