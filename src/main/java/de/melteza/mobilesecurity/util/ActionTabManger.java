/*
 * Manages support action bar tabs that swap fragments into one container view. addTab registers a
 * TabInfo under its tag and creates an action bar tab whose listener is this manager. Each
 * selection then runs through onTabSelected. It creates the tab's fragment on first use, replaces
 * the container's content, records the active tag and informs an optional TabHost listener. Tags
 * are map keys, so each tag can be added once. The constructor clears any existing tabs, so the
 * bar holds only the tabs added here.
 */
package de.melteza.mobilesecurity.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

public class ActionTabManger
		implements ActionBar.TabListener {

	/**
	 * Describes one tab. It holds either a fragment class name with args or a ready fragment, plus
	 * text and icon resource ids where 0 means none. addTab fills in the action bar tab it
	 * creates.
	 */
	static public class TabInfo {
		private String m_tag;
		private String m_fragmentclass;
		private int m_textID;
		private int m_iconID;
		private Bundle m_args;
		private ActionBar.Tab m_tab;
		private Fragment m_fragment = null;

		/**
		 * The fragment is already built, so args stay null and onTabSelected never instantiates a
		 * new one.
		 */
		public TabInfo(String tag, Fragment fragment, int text, int icon) {
			m_tag = tag;
			m_fragmentclass = fragment.getClass().getName();
			m_textID = text;
			m_iconID = icon;
			m_args = null;
			m_fragment = fragment;
		}

		public TabInfo(String tag, String fragmentclass, int text, int icon, Bundle args) {
			m_tag = tag;
			m_fragmentclass = fragmentclass;
			m_textID = text;
			m_iconID = icon;
			m_args = args;
		}

		/**
		 * The tag is the class name, so a second tab for the same fragment class is rejected by
		 * addTab.
		 */
		public static TabInfo fromFragmentWithText(Class<?> c, int resId, Bundle args) {
			return new TabInfo(c.getName(), c.getName(), resId, 0, args);
		}

		public static TabInfo fromFragmentWithIcon(Class<?> c, int resId, Bundle args) {
			return new TabInfo(c.getName(), c.getName(), 0, resId, args);
		}

		public static TabInfo fromFragment(Class<?> c, int textID, int iconID, Bundle args) {
			return new TabInfo(c.getName(), c.getName(), textID, iconID, args);
		}

		/**
		 * args is ignored because the fragment instance already exists. The tag is the fragment's
		 * class name.
		 */
		public static TabInfo fromFragment(Fragment f, int textID, int iconID, Bundle args) {
			return new TabInfo(f.getClass().getName(), f, textID, iconID);
		}

	}

	private AppCompatActivity m_activity;
	private String m_activeTab;
	/**
	 * The id of the container whose content is replaced on every selection.
	 */
	private int m_destinationID;

	private TabHost.OnTabChangeListener m_listener;	
	private Map<String, TabInfo> m_tabs = new HashMap<String, TabInfo>();
	
	public String getActiveTab() {
		return m_activeTab;
	}	

	public ActionTabManger(AppCompatActivity activity, int destinationID) {
		m_activity = activity;
		m_destinationID = destinationID;
		ActionBar actionBar = m_activity.getSupportActionBar();
		// getSupportActionBar must return a bar here. Removing old tabs keeps the bar in step with
		// the empty tab map.
		actionBar.removeAllTabs();
	}

	public boolean addTab(TabInfo tabInfo) {
		// A duplicate tag returns false and leaves both the map and the bar unchanged.
		if (m_tabs.containsKey(tabInfo.m_tag))
			return false;
		m_tabs.put(tabInfo.m_tag, tabInfo);
		ActionBar actionBar = m_activity.getSupportActionBar();
		// The tag is stored on the tab so onTabSelected can look up the matching TabInfo.
		ActionBar.Tab tab = actionBar.newTab().setTag(tabInfo.m_tag).setTabListener(this);
		if (tabInfo.m_iconID != 0)
			tab.setIcon(tabInfo.m_iconID);
		if (tabInfo.m_textID != 0)
			tab.setText(tabInfo.m_textID);
		actionBar.addTab(tab);
		tabInfo.m_tab = tab;
		return true;
	}

	@Override	
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		String newTab = (String) tab.getTag();
		// Unknown tags and the already active tag are ignored, compared without regard to case.
		// Reselecting therefore does not replace the fragment again. On the first selection
		// m_activeTab is null, so the comparison is false.
		if (!m_tabs.containsKey(newTab) || newTab.equalsIgnoreCase(m_activeTab))
			return;
		TabInfo tabInfo = m_tabs.get(newTab);
		// The fragment is created once and cached in TabInfo, so later selections reuse the same
		// instance.
		if (tabInfo.m_fragment == null)
			tabInfo.m_fragment = Fragment.instantiate(m_activity, tabInfo.m_fragmentclass, tabInfo.m_args);
		ft.replace(m_destinationID, tabInfo.m_fragment, tabInfo.m_tag);
		m_activeTab = newTab;
		if (m_listener != null)
			m_listener.onTabChanged(m_activeTab);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Reselection goes through the same path. For the active tab, the guard in onTabSelected
		// makes it a no-op.
		onTabSelected(tab, ft);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
		m_listener = listener;
	}
	
	/**
	 * An unknown tag does nothing. For a known tag, the action bar's selectTab leads back into
	 * onTabSelected.
	 */
	public void selectTab(String currentTab) {
		if (m_tabs.containsKey(currentTab)) {
			ActionBar.Tab tab = m_tabs.get(currentTab).m_tab;
			ActionBar actionBar = m_activity.getSupportActionBar();
			actionBar.selectTab(tab);
		}
	}
}
