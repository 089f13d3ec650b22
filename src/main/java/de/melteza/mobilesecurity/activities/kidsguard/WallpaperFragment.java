/*
 * Fragment that shows one wallpaper image whose drawable resource id arrives through its arguments
 * bundle. The one-argument constructor stores the id, and onCreateView reads it back, inflates the
 * wallpaper layout and sets the image on its FitEndScaledImageView.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.util.FitEndScaledImageView;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

@SuppressLint("ValidFragment")
public class WallpaperFragment extends Fragment {

    public static final String IMAGE_RES_ID = "IMAGE_RES_ID";

    /**
     * Empty constructor the framework uses when it recreates the fragment; the image id then comes
     * from the retained arguments.
     */
    public WallpaperFragment() {

    }

    @SuppressLint("ValidFragment")
    public WallpaperFragment( int imageResId ) {
        super();
        final Bundle args = new Bundle();
        // Keeping the id in the arguments rather than a field lets it survive recreation through
        // the no-argument constructor.
        args.putInt( IMAGE_RES_ID , imageResId );
        setArguments( args );
    }

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.kidsguard_wallpaper , container , false );
        final MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences( getActivity() );
        final Context context = getActivity().getApplicationContext();
        // Used only when no arguments were set; if arguments exist without the key, getInt returns
        // 0 instead.
        int imageResId = R.drawable.wallpaper_boys_1;
        if ( getArguments() != null ) {
            imageResId = getArguments().getInt( IMAGE_RES_ID );
        }

        final FitEndScaledImageView fitEndScaledImageView = (FitEndScaledImageView) view.findViewById( R.id.kidsguard_wallpaper_image );

        fitEndScaledImageView.setImageResource( imageResId );

        return view;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

    }

}
