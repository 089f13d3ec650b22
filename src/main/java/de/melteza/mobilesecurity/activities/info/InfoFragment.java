/*
 * Builds the same info screen as the Info activity, but as a fragment inflated from the same
 * layout. It computes the same version string and replaces the same OEM graphics, using Info's
 * file-name constants. It applies the same visibility rules for the Orange OEM build. There is no
 * splash timer, and the view is built once per onCreateView.
 */
package de.melteza.mobilesecurity.activities.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.androidscan.Util;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyPackageManagerUtil;
import de.melteza.mobilesecurity.util.MyUtil;

public class InfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info, container, false);
        
        
        String m_version = MyPackageManagerUtil.getI(getActivity()).getVersionName();
        // Same version formatting as Info: the prefix is stripped, and in debug mode the version
        // code is appended, for example "3.1 (42)".
        m_version = m_version.replace("MSAPGM_","");

        if (Util.isDebugMode(getActivity()))
            m_version += " (" +  new Integer(MyPackageManagerUtil.getI(getActivity()).getVersion()).toString() + ")";
        
        TextView txt = (TextView)v.findViewById(R.id.info_txt_versioninfo);
        // Unlike Info, the version text view is null-checked before use.
        if (txt!= null)
                txt.setText(m_version);
        
        MyUtil.replaceOemGraphic(getActivity(), ((ImageView) v.findViewById(R.id.img_info_2)), Info.OEM_FILE_NAME_INFO);
        MyUtil.replaceOemGraphic(getActivity(), ((ImageView) v.findViewById(R.id.img_info_2_land)), Info.OEM_FILE_NAME_INFO_LAND);
        
        
        MobileSecurityPreferences pref = new MobileSecurityPreferences(getActivity());
                // These visibility rules mirror Info.createGui, so a change to one screen has to
                // be repeated in the other to keep both identical.
                if(pref.isOrangeOemVersion()) {
                View child = v.findViewById(R.id.claim_lbl);         
                    if(child != null) child.setVisibility(View.VISIBLE);

                    child = v.findViewById(R.id.info_txt_copyright);
                    if(child != null) child.setVisibility(View.GONE);

                    child = v.findViewById(R.id.info_txt_versioninfo_name);
                    if(child != null) child.setVisibility(View.GONE);

                    child = v.findViewById(R.id.info_txt_versioninfo);
                    if(child != null) child.setVisibility(View.GONE);
                } else {
                    View child = v.findViewById(R.id.claim_lbl);
                if(child != null) child.setVisibility(View.GONE);
                }
	        
        return v;
	}
}
