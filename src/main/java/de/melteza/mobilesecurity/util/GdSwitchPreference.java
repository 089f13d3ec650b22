/*
 * A SwitchPreference that keeps its change listener aside until the row is bound, and keeps an
 * optional custom SwitchCompat in step with the stored value. onBindViewHolder first removes
 * checked-change listeners from Switch widgets in the row. It then lets the superclass bind and
 * sets R.id.custom_switch from the persisted boolean. Only then does it hand the stored listener
 * to the superclass.
 */
package de.melteza.mobilesecurity.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import de.melteza.mobilesecurity.R;

public class GdSwitchPreference extends SwitchPreference {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GdSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GdSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GdSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GdSwitchPreference(Context context) {
        super(context);
    }

    /**
     * Kept here instead of being passed on at once, so the listener reaches the superclass only at
     * the end of each bind.
     */
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener;

    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }

    public void onBindViewHolder(PreferenceViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        // Listeners are removed from the row's Switch widgets before the superclass rebinds the
        // row.
        clearListenerInViewGroup(viewGroup);
        super.onBindViewHolder(holder);
        SwitchCompat customSwitch = ((SwitchCompat) holder.findViewById(R.id.custom_switch));
        if(customSwitch != null)
        {
            // getPersistedBoolean returns false when no value is stored.
            customSwitch.setChecked(getPersistedBoolean(false));
        }
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    /**
     * A depth-first search that matches only android.widget.Switch, not SwitchCompat. A return
     * stops scanning only the current group after its first Switch child. Enclosing groups go on
     * scanning their remaining children.
     */
    private void clearListenerInViewGroup(ViewGroup viewGroup){
        if (viewGroup == null) return;
        int count = viewGroup.getChildCount();

        for (int n=0; n<count; n++) {
            View child = viewGroup.getChildAt(n);

            if (child instanceof Switch) {
                ((Switch)child).setOnCheckedChangeListener(null);
                return;
            } else
                if (child instanceof ViewGroup) {
                    clearListenerInViewGroup((ViewGroup)child);
                }
        }
    }
}
