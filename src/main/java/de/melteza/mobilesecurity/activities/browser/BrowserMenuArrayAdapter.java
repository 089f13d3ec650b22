/*
 * Backs the browser's popup menu on newer Android versions: position 0 renders a header with back
 * and forward buttons, positions 1 to 3 render the About, Settings and Quit items and dispatch
 * clicks by position. BrowserFragment calls setData, setWebView and setListPopupMenu before the
 * popup is shown, since the click handlers use the WebView and the popup. The static aboutClick
 * and settingsClick handlers are shared with the fragment's context menu.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.antiphishing.WebPageProvider;
import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;

public class BrowserMenuArrayAdapter extends ArrayAdapter<String> {

    /**
     * Positions follow the order of the adds in setData, with the header entry at position 0.
     */
    private static final int MENU_ITEM_ABOUT = 1;
    private static final int MENU_ITEM_SETTINGS = 2;
    private static final int MENU_ITEM_QUIT = 3;
    /**
     * Placeholder entry for position 0; the header row never displays item text, so this string is
     * not shown.
     */
    private static String MENU_HEADER = "Header";

    /**
     * needed to enable manual dismiss of list popup window
     */
    private ListPopupWindow mListPopupMenu;

    LayoutInflater mInflater = null;
    Context mContext;
    Activity mActivity;

    private WebView mWebView;

    public BrowserMenuArrayAdapter(Activity activity) {
        // The simple_list_item_1 layout passed here is never used, since getView inflates its own
        // row layout.
        super(activity.getApplicationContext(), android.R.layout.simple_list_item_1);

        mContext = activity.getApplicationContext();
        mActivity = activity;

        mInflater = ((LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row every call and ignores convertView; each row layout holds both a
        // header section and an item section, and exactly one is made visible.
        View view = mInflater.inflate(R.layout.browser_listview_items, parent, false);

        if (position <= 0) {
            view.findViewById(R.id.browser_menu_listview_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.browser_menu_listview_item).setVisibility(View.GONE);

            ImageView back = (ImageView) view.findViewById(R.id.browser_menu_listview_header_back_button);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.debug("Clicked: back", this.getClass().getName());
                    mWebView.goBack();
                    // The popup exists only on newer versions, so it is dismissed only there.
                    if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
                        mListPopupMenu.dismiss();
                    }
                }
            });

            ImageView forward = (ImageView) view.findViewById(R.id.browser_menu_listview_header_forward_button);
            forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.debug("Clicked: forward", this.getClass().getName());
                    mWebView.goForward();
                    if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
                        mListPopupMenu.dismiss();
                    }
                }
            });
        } else {
            view.findViewById(R.id.browser_menu_listview_header).setVisibility(View.GONE);

            final LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.browser_menu_listview_item);
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
                        mListPopupMenu.dismiss();
                    }

                    // Dispatches on the captured row position; any position above 3 does nothing.
                    switch (position) {
                        case MENU_ITEM_ABOUT:
                            Log.debug("Clicked: " + getItem(position), this.getClass().getName());
                            aboutClick(mWebView);
                            break;
                        case MENU_ITEM_SETTINGS:
                            Log.debug("Clicked: " + getItem(position), this.getClass().getName());
                            settingsClick(mContext);
                            break;
                        case MENU_ITEM_QUIT:
                            Log.debug("Clicked: " + getItem(position), this.getClass().getName());
                            quitClick();
                            break;
                        default:
                            break;
                    }
                }
            });

            TextView text = (TextView) view.findViewById(R.id.browser_menu_listview_item_text);
            text.setText(getItem(position));
            // Forwards taps on the text to the row so both trigger the same action.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemLayout.performClick();
                }
            });
        }

        return view;
    }

    public static void aboutClick(WebView webView) {
        // The about page comes from the WebPageProvider server and is loaded directly, without
        // validateAndCorrectUrl.
        String aboutUrl = WebPageProvider.getServer() + "/about.html";
        webView.loadUrl(aboutUrl);
    }

    public static void settingsClick(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrowserPreferences.class);
        // NEW_TASK is needed because the adapter passes its application context, and an activity
        // started from a non-activity context must start a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void quitClick() {
        // Finishes the activity passed to the constructor, closing the browser.
        mActivity.finish();
    }

    /**
     * Populates the contents of the list menu.
     */
    public void setData() {
        // Clearing first keeps repeated calls from duplicating entries and shifting the positions
        // the click handler relies on.
        this.clear();

        this.add(MENU_HEADER);
        this.add(mContext.getString(R.string.browser_menu_about));
        this.add(mContext.getString(R.string.browser_menu_settings));
        this.add(mContext.getString(R.string.browser_menu_quit));
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public void setListPopupMenu(ListPopupWindow listPopupMenu) {
        mListPopupMenu = listPopupMenu;
    }

}
