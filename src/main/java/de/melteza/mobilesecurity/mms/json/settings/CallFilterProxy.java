/*
 * Turns a received call filter into two stored filter groups, one for incoming and one for
 * outgoing calls. write reads each direction's mode bits to set blacklist and phonebook flags. It
 * turns every phone number of every contact into a filter group contact, saves both groups, and
 * keeps their ids in preferences so the next write updates the same groups. writeContacts is a
 * second path that puts the same numbers as rows into per-direction whitelist or blacklist tables,
 * with bindStrings filling its prepared statement. Without a call filter, write only logs, and
 * only when detailed logging is on.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.CallFilter;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Incoming;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Outgoing;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming.Contact;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;

public class CallFilterProxy {

    CallFilter callFilter;
    Context context;
    FilterGroup filterGroupIncoming;
    FilterGroup filterGroupOutgoing;

    public CallFilterProxy(Context context,
            CallFilter callFilter) {
        this.callFilter = callFilter;
        this.context = context;
    }

    public void write(){
        MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
        if(callFilter != null) {
            // The id is copied into each group as a string, so a null profile id becomes the text
            // "null".
            Integer callFilterConfigurationId = callFilter.getProfileId();
            Integer restrictMode = 0;
            Integer allowAnonymous = 0;
            // A missing direction block leaves its mode at 0, which clears every flag tested
            // below: that direction becomes a non-blacklist group without phonebook entries.
            Integer inMode = 0;
            Integer outMode = 0;
            if (callFilter.getIncoming() != null) {
                inMode = callFilter.getIncoming().getMode();
            }
            if (callFilter.getOutgoing() != null) {
                outMode = callFilter.getOutgoing().getMode();
            }

            boolean isBlackListIn = false;
            boolean isBlackListOut = false;
            // Modes are bit sets: a mode holding both the BLACKLIST and ENABLE_PHONEBOOK bits
            // gives a blacklist group that also includes the phone book.
            if ((inMode & Incoming.Modes.BLACKLIST) > 0)
                isBlackListIn = true;
            if ((outMode & Outgoing.Modes.BLACKLIST) > 0)
                isBlackListOut = true;

            boolean includesTBIn = false;
            boolean includesTBOut = false;
            if ((inMode & Incoming.Modes.ENABLE_PHONEBOOK) > 0)
                includesTBIn = true;
            if ((outMode & Outgoing.Modes.ENABLE_PHONEBOOK) > 0)
                includesTBOut = true;

            if (callFilter.getIncoming() != null) {
                allowAnonymous = callFilter.getIncoming().getAllowAnonymousCalls() ? 1 : 0;
            }
            // The group id saved by the previous write is reused, so the stored incoming group is
            // updated instead of a new one being added; only this group is marked for SMS.
            filterGroupIncoming = new FilterGroup(msp.getMMSIncomingId(), context.getString(R.string.isincomingtext), "" + callFilterConfigurationId, 0l, 86400000l, "1111111", true, isBlackListIn);
            filterGroupIncoming.setIsIncoming(true);
            filterGroupIncoming.setIsOutgoing(false);
            filterGroupIncoming.setIsSms(true);
            // Traced: if anonymous calls are allowed, a whitelist group gets true and a blacklist
            // group gets false; if not allowed, a whitelist gets false and a blacklist gets true.
            filterGroupIncoming.setAllowAnonymousCalls(allowAnonymous == 1 ? !isBlackListIn : isBlackListIn);
            filterGroupIncoming.setIncludesTB(includesTBIn);

            // Built the same way for outgoing calls, with its own stored id and no anonymous-call
            // setting.
            filterGroupOutgoing = new FilterGroup(msp.getMMSOutgoingId(), context.getString(R.string.isoutgoingtext), "" + callFilterConfigurationId, 0l, 86400000l, "1111111", true, isBlackListOut);
            filterGroupOutgoing.setIsIncoming(false);
            filterGroupOutgoing.setIsOutgoing(true);
            filterGroupOutgoing.setIsSms(false);
            filterGroupOutgoing.setIncludesTB(includesTBOut);

            ArrayList<FilterGroupContact> fgCotactsIncoming = new ArrayList<FilterGroupContact>();
            ArrayList<FilterGroupContact> fgContactsOutcoming = new ArrayList<FilterGroupContact>();

            if (callFilter.getIncoming() != null) {
                // Each number of a contact becomes its own entry, so a contact with two numbers
                // adds two entries; null contacts and contacts without a number list are skipped.
                for (Contact contact : MyUtil.getEmptyIfNull(callFilter.getIncoming().getContact())) {
                    if (contact != null && contact.getPhoneNumber() != null) {

                        for (String number : MyUtil.getEmptyIfNull(contact.getPhoneNumber())) {
                            // Stores the normalized number next to the number as received, with
                            // the fixed value 3, restrictMode 0 and ContactItem.ALLOW_REQUEST.
                            FilterGroupContact fgc = new FilterGroupContact(contact.getName(), MyUtil.normalizePhoneNumber(number, true), number, 3, restrictMode, ContactItem.ALLOW_REQUEST);
                            fgCotactsIncoming.add(fgc);
                        }
                    }
                }
            }
            if (callFilter.getOutgoing() != null) {
                for (de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact contact : MyUtil.getEmptyIfNull(callFilter.getOutgoing().getContact())) {
                    if (contact != null && contact.getPhoneNumber() != null) {
                        for (String number : MyUtil.getEmptyIfNull(contact.getPhoneNumber())) {
                            FilterGroupContact fgc = new FilterGroupContact(contact.getName(), MyUtil.normalizePhoneNumber(number, true), number, 3, restrictMode, ContactItem.ALLOW_REQUEST);
                            fgContactsOutcoming.add(fgc);
                        }
                    }
                }
            }

            // Contacts must be attached before updateInDB, which is the only save call made for
            // each group.
            filterGroupIncoming.setContacts(fgCotactsIncoming);
            filterGroupIncoming.updateInDB(context);

            filterGroupOutgoing.setContacts(fgContactsOutcoming);
            filterGroupOutgoing.updateInDB(context);
            // Ids are read back after saving, so preferences hold the id each group has after
            // updateInDB and the next write targets the same groups.
            msp.setMMSIncomingId(filterGroupIncoming.getId());
            msp.setMMSOutgoingId(filterGroupOutgoing.getId());
            if (msp.getMMSLogDetails()) {
                // The error part is true when that direction was absent from the server data; the
                // logged mode is then 0.
                WatcherService.insertLogEntry(context, LogEntry.ENTRY_MMS_LOG, "MMS OutgoingFilter: is blacklist: " + isBlackListOut + " ServerMode: " + outMode + " callfilter error: " + (callFilter.getOutgoing() == null), true, 0);
                WatcherService.insertLogEntry(context, LogEntry.ENTRY_MMS_LOG, "MMS IncomingFilter: is blacklist: " + isBlackListIn + " ServerMode: " + inMode + " callfilter error: " + (callFilter.getIncoming() == null), true, 0);
            }
        } else if(msp.getMMSLogDetails()) {
            WatcherService.insertLogEntry(context, LogEntry.ENTRY_MMS_LOG,"no call filter received", true, 0);
        }
    }

    /**
     * Replaces this profile's rows in the four list tables. All rows with the profile id are
     * deleted first, then each direction's numbers go into one table. A direction is written only
     * when its contact list exists and its mode has the blacklist or whitelist bit.
     */
    private void writeContacts(SQLiteDatabase db) {
        String profileId = callFilter.getProfileId()+"";
        // The table name is filled in per direction; messagetypes 3 and the time pattern are
        // fixed, and bindStrings binds the five placeholders.
        String query = "INSERT INTO #tableName# (configuration,name,displaynumber,phonenumber,messagetypes,permissions,timepattern) VALUES (?,?,?,?,3,?,'HH:mm:ss')";
        String[] profileIdArray = new String[]{profileId};

        // Clearing both list types of both directions removes rows from an earlier mode, e.g. a
        // profile switched from blacklist to whitelist keeps no old blacklist rows.
        db.execSQL("DELETE FROM incomingwhitelist WHERE configuration = ?",profileIdArray);
        db.execSQL("DELETE FROM incomingblacklist WHERE configuration = ?",profileIdArray);
        db.execSQL("DELETE FROM outgoingwhitelist WHERE configuration = ?",profileIdArray);
        db.execSQL("DELETE FROM outgoingblacklist WHERE configuration = ?",profileIdArray);

        if (callFilter.getIncoming() != null && callFilter.getIncoming().getContact() != null) {

            if ((callFilter.getIncoming().getMode() & (Incoming.Modes.BLACKLIST + Incoming.Modes.WHITELIST)) > 0) {

                SQLiteStatement stmt;
                // When both bits are set, the whitelist table wins.
                if ((callFilter.getIncoming().getMode() & Incoming.Modes.WHITELIST) > 0) {
                    stmt = db.compileStatement(query.replace("#tableName#","incomingwhitelist"));
                } else {
                    stmt = db.compileStatement(query.replace("#tableName#", "incomingblacklist"));
                }
                for (Contact contact : MyUtil.getEmptyIfNull(callFilter.getIncoming().getContact())) {
                    if (contact != null && contact.getPhoneNumber() != null) {

                        // One compiled statement serves every number, and each insert rebinds all
                        // five values. A failing insert is logged and skipped, so the other
                        // numbers are still written.
                        for (String number : MyUtil.getEmptyIfNull(contact.getPhoneNumber())) {
                            try {
                                // The order matches the placeholders: the raw number goes to
                                // displaynumber and the normalized one to phonenumber.
                                String[] params = new String[]{profileId + "", contact.getName(), number, MyUtil.normalizePhoneNumber(number, true), ContactItem.ALLOW_REQUEST + ""};
                                bindStrings(stmt, params);
                                stmt.executeInsert();
                            } catch (Exception e) {
                                Log.error("Statement " + query + " caused an exception"+e, this.getClass().getName());
                            }
                        }
                    }
                }
                stmt.close();
            }
        }
        if (callFilter.getOutgoing() != null && callFilter.getOutgoing().getContact() != null) {

            if ((callFilter.getOutgoing().getMode() & (Outgoing.Modes.BLACKLIST + Outgoing.Modes.WHITELIST)) > 0) {

                SQLiteStatement stmt;
                if ((callFilter.getOutgoing().getMode() & Outgoing.Modes.WHITELIST) > 0) {
                    stmt = db.compileStatement(query.replace("#tableName#", "outgoingwhitelist"));
                } else {
                    stmt = db.compileStatement(query.replace("#tableName#", "outgoingblacklist"));
                }
                for (de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact contact : MyUtil.getEmptyIfNull(callFilter.getOutgoing().getContact())) {
                    if (contact != null && contact.getPhoneNumber() != null) {
                        for (String number : MyUtil.getEmptyIfNull(contact.getPhoneNumber())) {
                            try {
                                String[] params = new String[]{profileId + "", contact.getName(), number, MyUtil.normalizePhoneNumber(number, true), ContactItem.ALLOW_REQUEST + ""};
                                bindStrings(stmt, params);
                                stmt.executeInsert();
                            } catch (Exception e) {
                                Log.error("Statement " + query + " caused an exception: " + e, this.getClass().getName());
                            }
                        }
                    }
                }
                stmt.close();
            }
        }

    }

    /**
     * SQLite parameter indexes start at 1, so values[i-1] fills index i. Null entries use bindNull
     * because bindString does not accept null; a contact without a name is stored as NULL.
     */
    private void bindStrings(SQLiteStatement statement, String[] values) {
        for (int i = 1; i <= values.length; i++) {
            if (values[i-1] == null) {
                statement.bindNull(i);
            }
            else {
                statement.bindString(i, values[i - 1]);
            }
        }
    }
}
