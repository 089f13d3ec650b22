package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Texts and links of the Orange partner build.
 */
public class OemOrange {

    private static final String BUY_URL = "http://www.vendor.example/rdk/orange-isa";
    private static final String RENEW_URL = "http://www.vendor.example/rdk/orange-isa-renew";

    /**
     * @param renewal true for the page that extends an existing licence, false for a first purchase
     * @return the purchase page for Orange customers
     */
    public static String GetBuyUrl(Context context, boolean renewal) {
        return renewal ? RENEW_URL : BUY_URL;
    }

    /**
     * @return the caption with the partner's display name in front, for example "Orange Security";
     * the caption alone when no display name is set
     */
    public static String getTitle(Context context, String caption) {
        String displayName = new BasePreferences(context).getOemDisplayName();
        if (TextUtils.isEmpty(displayName)) {
            return caption;
        }
        return displayName + " " + caption;
    }
}
