/*
 * Shows a help page whose title and HTML body come from the hosting activity's intent extras
 * "helpTitle" and "helpBody". onCreateView inflates the layout, applies the app font and sets the
 * title. onActivityCreated runs after the view exists and loads the body into the WebView. The
 * intent must carry extras, because both methods call getString on getExtras() directly.
 */
package de.melteza.mobilesecurity.activities.help;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;

public class HelpFragment extends Fragment {

    private String helpTitle;

    private String helpBody;

    private static MenuItem settingsMenuItem = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The body is read here rather than in onCreateView because the WebView is reached through
        // getView(), which is only non-null once onCreateView has returned its view.
        this.helpBody = getActivity().getIntent().getExtras().getString("helpBody");
        WebView webView = (WebView) this.getView().findViewById(R.id.help_body);
        // The encoding is passed explicitly so non-ASCII text in the HTML is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, helpBody, "text/html", "UTF-8", null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_fragment, container, false);
        BasePreferences prefs = new BasePreferences(getActivity());
        // The font name stored in BasePreferences is resolved to a Typeface and applied to the
        // inflated tree before the title text is set.
        final Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), prefs.getApplicationFont());
        MyUtil.setAppFont(v, font);

        this.helpTitle = getActivity().getIntent().getExtras().getString("helpTitle");
        final TextView tvTitle = (TextView) v.findViewById(R.id.antitheft_help_title);
        tvTitle.setText(this.helpTitle);

        return v;
    }


}
