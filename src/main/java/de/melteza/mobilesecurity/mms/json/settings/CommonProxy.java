/*
 * Moves the two sync intervals between a Common settings object and app preferences. readCurrent
 * builds a Common from the stored values, and writeCurrent stores the held Common's values. write
 * ignores its own arguments and calls writeCurrent with the constructor's context.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.melteza.mobilesecurity.mms.json.base.commonsettings.item.Common;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class CommonProxy {

    Common common;
    Context context;

    public CommonProxy(Context context, Common common) {
        this.common = common;
        this.context = context;
    }

    public static Common read(SQLiteDatabase db, String common){
        return null;
    }

    public void write(SQLiteDatabase db, String common){
        writeCurrent(context);
    }

    public static Common readCurrent(Context context){
        MobileSecurityPreferences msp = new MobileSecurityPreferences(context);

        return new Common()
                .withSyncInterval(msp.getSyncInterval())
                .withSyncIntervalWlan(msp.getSyncIntervalWlan());
    }

    public void writeCurrent(Context context){
        // A null Common leaves both stored intervals unchanged.
        if(common != null) {
            MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
            msp.setSyncInterval(common.getSyncInterval());
            msp.setSyncIntervalWlan(common.getSyncIntervalWlan());
        }
    }
}
