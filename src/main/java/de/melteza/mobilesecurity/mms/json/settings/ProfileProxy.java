/*
 * Reconciles the local profiles table and five per-configuration settings tables with a list of
 * profiles, and reads the stored non-built-in profiles back. write first collects the keys to
 * keep, which are the built-in names plus each profile id. It then deletes every profile and
 * configuration row outside that set and upserts one profiles row per given profile. A
 * private-type profile is stored under the key 'Private' instead of its id while the web portal is
 * enabled, both in the keep-list and in the upsert. read returns only rows whose key is not one of
 * the built-in profile names.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.webportal.android.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ProfileProxy {
    /**
     * May be null, in which case write only deletes the rows outside the built-in names and
     * inserts nothing.
     */
    List<Profile> profiles;
    Context context;

    public ProfileProxy(Context context, List<Profile> profiles) {
        this.profiles = profiles;
        this.context = context;
    }

    public void write() {
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "PP.write");
        String query;
        // Built-in profiles and configurations are always kept
        String profileList = "'Private', 'Toddler', 'Teenager'";
        String configurationList = "'Default', 'Toddler', 'Teenager'";
        if (profiles != null) {
            for (Profile profile : profiles) {
                // Skipped only for a private-type profile while the web portal is enabled, because
                // that profile is stored as 'Private', which the list already holds.
                if (!(new Preferences(context).isWebPortalEnabled() && profile.getType() == Profile.Types.PRIVATE)) {
                    Long id = profile.getId();
                    // Ids are appended as quoted strings, so ids 5 and 9 give 'Private',
                    // 'Toddler', 'Teenager','5','9'. The lines below wrap this in parentheses for
                    // the NOT IN clause.
                    profileList = profileList + ",'" + id + "'";
                    configurationList = configurationList + ",'" + id + "'";
                }
            }
        }
        profileList = ("(" + profileList + ")");
        configurationList = ("(" + configurationList + ")");
        // Profile, die nicht mehr existieren, löschen.

        query = "DELETE FROM profiles WHERE profile NOT IN " + profileList;
        db.execSQL(query);
        // Alle Konfigurationen, die es als Profil nicht mehr gibt,
        // dazu referenzierte
        // Tabellenzeilen löschen.
        query = ("DELETE FROM scanconfig WHERE configuration NOT IN " + configurationList);
        db.execSQL(query);
        query = ("DELETE FROM callfilterconfig WHERE configuration NOT IN " + configurationList);
        db.execSQL(query);
        query = ("DELETE FROM antiphishingconfig WHERE configuration NOT IN " + configurationList);
        db.execSQL(query);
        query = ("DELETE FROM antitheftconfig WHERE configuration NOT IN " + configurationList);
        db.execSQL(query);
        query = ("DELETE FROM applockconfig WHERE configuration NOT IN " + configurationList);
        db.execSQL(query);
        if (profiles != null) {
            for (Profile profile : profiles) {
                String name = profile.getName();
                Integer type = profile.getType();
                String profilIdentifier = profile.getId().toString();

                if (type.equals(Profile.Types.PRIVATE) && new Preferences(context).isWebPortalEnabled()) {
                    profilIdentifier = "Private";
                }

                Integer profilePermissions = 14591;
                query = "INSERT OR REPLACE INTO profiles";
                // MAX(id) over the matching row carries its existing id, so INSERT OR REPLACE
                // overwrites that row. As an aggregate without GROUP BY it still yields one row,
                // with a NULL id, when no row has this key, so the insert runs either way. The
                // name is the only bound parameter, and the last six columns all receive the key.
                query += " SELECT MAX(id), '" + profilIdentifier + "', " + type + ", ?, "
                        + profilePermissions;
                query += ", '" + profilIdentifier + "', '" + profilIdentifier + "', '" + profilIdentifier
                        + "', '" + profilIdentifier + "', '" + profilIdentifier + "', '" + profilIdentifier + "'";
                query += " FROM profiles WHERE profile = '" + profilIdentifier + "'";

                // A failing statement is logged, and the loop goes on with the next profile.
                try {
                    SQLiteStatement statement = db.compileStatement(query);
                    // profile name is bound as a parameter
                    if (name == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, name);
                    }
                    statement.executeInsert();
                    statement.close();
                } catch (Exception e) {
                    Log.error("Statement " + query + " caused an exception", this.getClass().getName());
                }

                DatabaseHelper.close("PP.write");
            }
        }
    }

    public static ArrayList<de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile> read(final SQLiteDatabase database) {

        ArrayList<de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile> profiles = new ArrayList<de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile>();
        String query = "SELECT profile, name, type FROM profiles WHERE profile NOT IN ('Private', 'Toddler', 'Teenager')";

        String[] selectionArgs = {};

        Cursor cursor = database.rawQuery(query, selectionArgs);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                // Every returned profile is marked enabled, and its id is parsed from the stored
                // key, so a non-numeric key other than the built-in names would throw
                // NumberFormatException.
                de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile profile = new de.melteza.mobilesecurity.mms.json.base.commonsettings.Profile()
                        .withEnabled(true).withId(Long.parseLong(cursor.getString(cursor.getColumnIndex("profile"))))
                        .withName(cursor.getString(cursor.getColumnIndex("name")))
                        .withType((int) cursor.getLong(cursor.getColumnIndex("type")));
                profiles.add(profile);
            }
            cursor.close();
        }

        return profiles;
    }
}
