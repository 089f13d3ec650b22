/*
 * Holds one entry of the app's event log and turns it into display text and an icon. Each entry
 * carries a timestamp, warning/infection/error flags, a numeric message ID, a free-form extra
 * string, a status, a profile and a row id. getMessage returns a stored literal message when one
 * is set. Otherwise it builds text by switching on the message ID, pulling fields out of the extra
 * and filling them into string resources. Entries travel between components as Parcelables, so
 * writeToParcel and the Parcel constructor must stay in step. setExpandedLayoutId has to run after
 * the message ID is set for getExpandedLayoutId to return a layout.
 */
package de.melteza.mobilesecurity.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.logs.ExpandableListItem;
import de.melteza.mobilesecurity.activities.logs.ExpandingListView;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

public class LogEntry extends ExpandableListItem implements Parcelable {

    public static final String EXTRA_LOG_ENTRY = "log";

    /**
     * intent extra to specify what menuitem should be the initial main menuitem
     */
    public static final String SWITCHMENUITEM = "switchMenuItem";
    /**
     * constant markers to show dialog
     */
    public static final String SHOWSIGSOUTDATEDDIALOG = "showSigsOutdatedDialog";
    public static final String SHOWSCANOUTDATEDDIALOG = "showScanOutdatedDialog";
    public static final String SHOWSUBSCRIPTIONSTARTEDDIALOG = "showSubscriptionStartedDialog";

    /**
     * MessageIDs used for logging
     */
    public static final int ENTRY_MSG_UNDEFINED = 0;
    /**
     * ENTRY_MSG_UNDEFINED and ENTRY_MSG_CANCELLED have no case in getMessage, so they render as an
     * empty string unless a literal message was set; 0 is also the ID of an entry made with the
     * no-argument constructor.
     */
    public static final int ENTRY_MSG_CANCELLED = -1;

    /**
     * Message IDs are stored and parceled as raw ints, so changing a value here makes an existing
     * entry read back under another meaning in getMessage, getImage, setExpandedLayoutId and
     * onClick.
     */
    public static final int ENTRY_MSG_APPSCAN_SCANRESULT_CLEAN = 1;
    public static final int ENTRY_MSG_APPSCAN_SCANRESULT_INFECTION = 2;

    public static final int ENTRY_MSG_INSTALL_CLEAN = 3;
    public static final int ENTRY_MSG_SIGUPDATE = 4;

    public static final int ENTRY_MSG_FILESCAN_CLEAN = 5;
    public static final int ENTRY_MSG_FILESCAN_INFECTED = 6;

    public static final int ENTRY_MSG_UPDATE_ERR_LOGIN_EXPIRED = 7;
    public static final int ENTRY_MSG_UPDATE_ERR_COMPUTERID_CHANGED = 8;
    public static final int ENTRY_MSG_UPDATE_ERR_LICENSE_FAULT = 9;
    public static final int ENTRY_MSG_UPDATE_ERR_INVALID_LOGIN = 10;
    public static final int ENTRY_MSG_SCANJOB_RESULT = 11;

    public static final int ENTRY_MSG_ONINSTALL_INFECTED  = 12;
    public static final int ENTRY_PHISHING_SITE_DETECTED  = 13;
    public static final int ENTRY_MSG_UPDATE_ERR_DATA_CORRUPT = 14;
    public static final int ENTRY_MSG_MMS_AUTHORIZATION_FAILED = 15;
    public static final int ENTRY_MSG_UPDATE_ERR_INSTALL_SIGNATURE_UPDATE = 16;
    public static final int ENTRY_OUTGOING_CALL_BLOCKED = 17;
    public static final int ENTRY_INCOMING_CALL_BLOCKED = 18;
    public static final int ENTRY_APP_LOCKED = 19;
    public static final int ENTRY_APP_BLOCKED = 20;
    public static final int ENTRY_MSG_SIM_CHANGED = 21;
    public static final int ENTRY_MSG_DEVICE_LOCATING = 22;
    public static final int ENTRY_SMS_HIDDEN = 23;
    public static final int ENTRY_CALL_HIDDEN = 24;
    public static final int ENTRY_HASHCODE_MISMATCH = 25;
    public static final int ENTRY_HASHCODE_BLOCK_APP = 26;
    public static final int ENTRY_MSG_SIGS_OUTDATED = 27;
    public static final int ENTRY_MSG_SCAN_OUTDATED = 28;
    public static final int ENTRY_MSG_NEWS_AVAILABLE = 29;
    public static final int ENTRY_STORAGE_ENCRYPTION_FAIL = 30;
    public static final int ENTRY_STORAGE_ENCRYPTION_SUCCESS = 31;
    public static final int ENTRY_ROOTED_DEVICE = 32;
    public static final int ENTRY_GCM_ERROR = 33;
    public static final int ENTRY_COMMAND_LOCATE = 34;
    public static final int ENTRY_COMMAND_LOCK_OK = 35;
    public static final int ENTRY_COMMAND_LOCK_PASSWORD_RESET = 36;
    public static final int ENTRY_COMMAND_LOCK_NO_PASSWORD = 37;
    public static final int ENTRY_COMMAND_LOCK_FAIL = 38;
    public static final int ENTRY_COMMAND_SET_PASSWORD_OK = 39;
    public static final int ENTRY_COMMAND_SET_PASSWORD_FAIL = 40;
    public static final int ENTRY_MMS_LOG = 41;
    public static final int ENTRY_SET_CAMERA_STATE_FAIL = 42;
    public static final int ENTRY_SUBSCRIPTION_STARTED = 43;
    public static final int ENTRY_SUBSCRIPTION_CANCELED = 44;
    public static final int ENTRY_SUBSCRIPTION_ERROR = 45;
    public static final int ENTRY_SUBSCRIPTION_NETWORK_ERROR = 46;
    public static final int ENTRY_MMS_HOST_NOT_FOUND = 47;
    public static final int ENTRY_APPLOCK_DEACTIVATED = 48;
    public static final int ENTRY_USAGE_STATISTICS_DEACTIVATED = 49;
    public static final int ENTRY_APP_MISSING_PERMISSION = 50;
    public static final int ENTRY_APP_CHECKER_DEACTIVATED_WEB_PROTECTION = 51;
    public static final int ENTRY_PURCHASE_EXPIRED = 52;




    /**
     * Positions within the '|'-separated messageExtra of an ENTRY_MSG_ONINSTALL_INFECTED entry;
     * getMessage requires at least three fields, and the package name and version name are
     * optional.
     */
    public static final int EXTRA_ONINSTALL_MALWARE_OR_PUP = 0;
    public static final int EXTRA_ONINSTALL_APP = 1;
    public static final int EXTRA_ONINSTALL_MALWARE_NAME = 2;
    public static final int EXTRA_PACKAGE_NAME = 3;
    public static final int EXTRA_VERSION_NAME = 4;

    /**
     * Scanjob Extras constants
     */
    public static final int EXTRA_SCANJOB_TYPE = 0;
    /**
     * Positions within the '|'-separated messageExtra of an ENTRY_MSG_SCANJOB_RESULT entry;
     * getMessage reads nothing unless at least eight fields (indexes 0 to 7) are present.
     */
    public static final int EXTRA_SCANJOB_SCANNED_APPS = 1;
    public static final int EXTRA_SCANJOB_SCANNED_FILES = 2;
    public static final int EXTRA_SCANJOB_INFECTION_CNT = 3;
    public static final int EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT = 4;
    public static final int EXTRA_SCANJOB_DURATION = 5;
    public static final int EXTRA_SCANJOB_DETAILS = 6;
    public static final int EXTRA_SCANJOB_SIG_DATE = 7;
    public static final int EXTRA_SCANJOB_ERRORS = 8;
    public static final int EXTRA_SCANJOB_SIZE = 9;

    /**
     * Set to the current time only by the no-argument constructor; writeToParcel calls getTime on
     * it, so it must not be null when the entry is parceled.
     */
    private Date date;
    private boolean flagWarning = false;
    private boolean flagInfection = false;
    private boolean flagError = false;
    /**
     * A non-empty value here wins over every generated text in getMessage, whatever the message ID
     * is.
     */
    private String message = "";
    private int messageID;
    /**
     * Has no default, so it stays null until setMessageExtra is called or a parcel supplies it;
     * most getMessage cases append or split it directly.
     */
    private String messageExtra;
    private long tableId;
    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, which reads the
     * fields in writeToParcel's order.
     */
    public static final Creator<LogEntry> CREATOR = new Creator<LogEntry>() {
        @Override
        public LogEntry createFromParcel(Parcel p) {
            return new LogEntry(p);
        }

        @Override
        public LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };

    /**
     * Stays 0 until setExpandedLayoutId is called; no constructor sets it, and it is not parceled,
     * so an entry rebuilt from a parcel needs the call again.
     */
    private int expandedLayoutId;

    /**
     * Row id of the entry, filled from the third constructor argument or this setter and written
     * last to the parcel.
     */
    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    /**
     * Status values; a new entry starts as STATUS_NEW, and setInfected overwrites whatever status
     * was set before with STATUS_SENT.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_HIDDEN = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_HIDDEN_SENT = 3;
    public static final int STATUS_SENDING  = 4;
    /**
     * STATUS_FROM_TODDLER and STATUS_FROM_TEENAGER take 8 and 16, outside the 0 to 4 range of the
     * other statuses; nothing in this class reads or combines them.
     */
    public static final int STATUS_FROM_TODDLER = 8;
    public static final int STATUS_FROM_TEENAGER = 16;

    private int status = STATUS_NEW;
    private String profile = "";

    /**
     * Leaves the flags false, message empty, messageExtra null, status STATUS_NEW and profile
     * empty; the int LogEntryID is widened into the long tableId.
     */
    public LogEntry(Date logDate, int MessageID, int LogEntryID){
        super(120);
        this.date = logDate;
        this.messageID = MessageID;
        this.tableId = LogEntryID;
    }


    // Parcelable

    public LogEntry(Parcel in) {
        super(120);
        this.date = new Date(in.readLong());
        this.flagWarning = (in.readInt() != 0);
        this.flagInfection = (in.readInt() != 0);
        this.flagError = (in.readInt() != 0);
        messageID = in.readInt();
        messageExtra = in.readString();
        this.status = in.readInt();
        this.profile = in.readString();
        this.message = in.readString();
        this.tableId = in.readLong();

    }

    /**
     * Stamps the entry with the current time and leaves messageID at 0, so a caller must set an ID
     * for getMessage to produce text.
     */
    public LogEntry() {
        super(120);
        this.date = new Date();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date pDate) {
        this.date = pDate;
    }

    /**
     * No method ever sets a flag back to false, so once raised, a warning, infection or error
     * stays on this object.
     */
    public void setWarning() {
        this.flagWarning = true;
    }

    /**
     * Besides the flag, forces the status to STATUS_SENT, so a status meant to stick has to be set
     * after this call.
     */
    public void setInfected() {
        this.flagInfection = true;
        setStatus(LogEntry.STATUS_SENT);
    }

    public void setError() {
        this.flagError = true;
    }

    public void setMessage(String pMessage) {
        this.message = pMessage;
    }

    public void setMessageID(int pMessageID) {
        this.messageID = pMessageID;
    }

    public void setMessageExtra(String pMessageExtra) {
        this.messageExtra = pMessageExtra;
    }

    public boolean getWarning() {
        return flagWarning;
    }

    public boolean getInfected() {
        return flagInfection;
    }

    public boolean getError() { return flagError; }

    /**
     * Picks the icon by precedence: infected or error first, then warning, then the block icon for
     * hidden SMS or call entries, otherwise the ok icon. For example, an entry with both warning
     * and error flags shows the infected icon.
     */
    public int getImage() {
        return (getInfected() || getError() == true ) ? R.drawable.infected :
                getWarning() == true ? R.drawable.warning :
                !(getMessageId() == ENTRY_SMS_HIDDEN || getMessageId() == ENTRY_CALL_HIDDEN) ? R.drawable.ok :
                        R.drawable.action_block_call_n;
    }

    public int getMessageId() {
        return messageID;
    }

    public String getMessageExtra() {
        return this.messageExtra;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public String getProfile() {
        return this.profile;
    }

    public void setProfile(String profile) { this.profile = profile; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        // Write order must match the Parcel constructor exactly; booleans go out as 1 or 0 because
        // they are read back as ints.
        p.writeLong(this.date.getTime());
        p.writeInt(this.flagWarning == true ? 1 : 0);
        p.writeInt(this.flagInfection == true ? 1 : 0);
        p.writeInt(this.flagError == true ? 1 : 0);
        p.writeInt(this.messageID);
        p.writeString(this.messageExtra);
        p.writeInt(this.status);
        p.writeString(this.profile);
        p.writeString(this.message);
        p.writeLong(this.tableId);

    }

    /**
     * Returns the literal message when non-empty and ignores extended in that case; otherwise
     * builds text from messageID and messageExtra, where extended adds detail lines for scan jobs
     * and switches the missing-permission text.
     */
    public String getMessage(Context ctx, boolean extended) {

        if (message.length() > 0) return message;
        StringBuilder sb = new StringBuilder("");

        switch (messageID) {
            case LogEntry.ENTRY_MSG_APPSCAN_SCANRESULT_CLEAN:
                // The extra holds the number of scanned apps, e.g. "12" gives "12 " followed by
                // the scanned text.
                sb.append(messageExtra);
                sb.append(" ");
                sb.append(ctx.getString(R.string.AppScan_amount_was_scanned));
                break;
            case LogEntry.ENTRY_MSG_APPSCAN_SCANRESULT_INFECTION:
                // The extra is comma-separated: the first element is the scanned count and each
                // later one a malware name on its own line. For example, "3,Foo,Bar" gives the
                // count line for 3, then one found line each for Foo and Bar.
                boolean flag = true;
                String[] scanArray = this.messageExtra.split(",");
                for (String app : scanArray) {
                    if(flag){
                        sb.append(app);
                        sb.append(" ");
                        sb.append(ctx.getString(R.string.AppScan_amount_was_scanned));
                        flag = false;
                        continue;
                    }

                    sb.append(" ");
                    sb.append(ctx.getString(R.string.AppScan_Malware_found_with_Name));
                    sb.append(" ");
                    sb.append(app);
                    sb.append("\n");
                }
                break;

            case LogEntry.ENTRY_MSG_INSTALL_CLEAN:
                sb.append(MyUtil.getStringAppNameReplaced(ctx, R.string.notification_app_installed_clean_ticker_part1 ));
                sb.append(" ");
                sb.append(messageExtra);
                sb.append(" ");
                sb.append(ctx.getString(R.string.notification_app_installed_clean_ticker_part2));
                break;

            case LogEntry.ENTRY_MSG_SIGUPDATE:
                sb.append(ctx.getString(R.string.log_sigfile_updated));
                sb.append(" ");
                sb.append(ctx.getString(R.string.info_txt_versioninfo_name));
                sb.append(": ");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_MSG_FILESCAN_CLEAN:
            case LogEntry.ENTRY_MSG_FILESCAN_INFECTED:

                // The first comma-separated element is always shown; once more than one element is
                // present, index 3 is read as the timeframe, so such an extra needs at least four
                // elements.
                String[] filescanResult = this.messageExtra.split(",");
                sb.append(filescanResult[0]);
                if(filescanResult.length > 1){
                    sb.append(" ");
                    sb.append(ctx.getString(R.string.filescan_files_scanned));
                    sb.append(" ");
                    sb.append(ctx.getString(R.string.filescan_timeframe_a));
                    sb.append(" ");
                    sb.append(filescanResult[3]);
                    sb.append(" ");
                    sb.append(ctx.getString(R.string.filescan_timeframe_b));
                }
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_LOGIN_EXPIRED:
                sb.append(MyUtil.getStringAppNameReplaced(ctx, R.string.dialog_err_login_expired_extern));
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_COMPUTERID_CHANGED:
                sb.append(ctx.getString(R.string.dialog_err_computerid_changed_extern));
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_LICENSE_FAULT:
                sb.append(ctx.getString(R.string.dialog_err_license_fault));
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_INVALID_LOGIN:
                sb.append(ctx.getString(R.string.dialog_err_invalid_login));
                break;

            case LogEntry.ENTRY_MSG_SCANJOB_RESULT:
                // split takes a regular expression, so the pipe must be escaped; split also drops
                // trailing empty strings, so a record ending in empty fields can fall below eight
                // and render as an empty string.
                String[] values = this.messageExtra.split("\\|");
                if(values.length >= 8) {
                    // "A" in the type field selects the app-scan title; any other value selects
                    // the system-scan title.
                    sb.append(ctx.getString(MyUtil.isEqual(values[EXTRA_SCANJOB_TYPE],"A") ?
                            R.string.log_scan_app_scan_title : R.string.log_scan_system_scan_title));
                    sb.append(" ");
                    // The headline follows the entry's flags, not the counts in the extra, and an
                    // infection outranks a warning.
                    if (getInfected()) {
                        sb.append(ctx.getString(R.string.log_scan_malware_found_title));
                    } else if (getWarning()) {
                        sb.append(ctx.getString(R.string.log_scan_pup_found_title));
                    } else {
                        sb.append(ctx.getString(R.string.log_scan_nothing_found_title));
                    }
                    sb.append("\n");
                    // Only the extended form lists scanned apps, scanned files, signature date,
                    // duration, details and errors; the infection and potentially-unwanted count
                    // lines appear in both forms.
                    if(extended) {
                        sb.append(ctx.getString(R.string.log_scan_apps_scanned)
                                .replace("%cnt%", values[EXTRA_SCANJOB_SCANNED_APPS]));
                        sb.append("\n");
                    }
                    // A files count that is empty or exactly "0" is left out, since an app-only
                    // scan scans no files.
                    if(extended && !TextUtils.isEmpty(values[EXTRA_SCANJOB_SCANNED_FILES]) &&
                            !MyUtil.isEqual(values[EXTRA_SCANJOB_SCANNED_FILES], "0")) {
                        sb.append(ctx.getString(R.string.log_scan_files_scanned)
                                .replace("%cnt%", values[EXTRA_SCANJOB_SCANNED_FILES]));
                        sb.append("\n");
                    }
                    if (!TextUtils.isEmpty(values[EXTRA_SCANJOB_INFECTION_CNT]) &&
                            !MyUtil.isEqual(values[EXTRA_SCANJOB_INFECTION_CNT], "0")) {
                        // Exactly "1" selects the singular resource, and any other non-zero text
                        // the plural; e.g. "3" yields the plural text with %cnt% replaced by 3.
                        sb.append(ctx.getString(MyUtil.isEqual(values[EXTRA_SCANJOB_INFECTION_CNT], "1") ?
                                R.string.log_scan_infection_found :
                                R.string.log_scan_infections_found)
                                .replace("%cnt%", values[EXTRA_SCANJOB_INFECTION_CNT]));
                        sb.append("\n");
                    }

                    if (!TextUtils.isEmpty(values[EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT]) &&
                            !MyUtil.isEqual(values[EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT], "0") ) {
                        sb.append(ctx.getString(MyUtil.isEqual(values[EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT], "1") ?
                                R.string.log_scan_pup_found :
                                R.string.log_scan_pups_found)
                                .replace("%cnt%", values[LogEntry.EXTRA_SCANJOB_POTENTIALLY_UNWANTED_CNT]));
                        sb.append("\n");
                    }
                    // The signature date is parsed as epoch milliseconds; text that is not a
                    // number is skipped silently instead of failing the whole message.
                    if(extended && values.length > EXTRA_SCANJOB_SIG_DATE && !TextUtils.isEmpty(values[EXTRA_SCANJOB_SIG_DATE])) {
                        try {
                            Long time = Long.parseLong(values[EXTRA_SCANJOB_SIG_DATE]);
                            sb.append(ctx.getString(R.string.log_scan_sig_date)
                                    .replace("%date%", MyDate.toUserFriendlyString(new Date(time), ctx)));
                            sb.append("\n");
                        } catch (NumberFormatException e) {
                        }
                    }

                    if(extended && !TextUtils.isEmpty(values[EXTRA_SCANJOB_DURATION])) {
                        try {
                            // The duration is stored in milliseconds and divided by 1000 because
                            // formatElapsedTime takes seconds; e.g. 125000 becomes 125 s and
                            // prints as 02:05.
                            Long time = Long.parseLong(values[EXTRA_SCANJOB_DURATION]);
                            sb.append(ctx.getString(R.string.log_scan_duration)
                            .replace("%time%", DateUtils.formatElapsedTime(time / 1000)));
                            sb.append("\n");
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Details come after a blank line; the errors field at index 8 is appended
                    // only when the record has at least nine fields.
                    if(extended && values.length > EXTRA_SCANJOB_DETAILS && !TextUtils.isEmpty(values[EXTRA_SCANJOB_DETAILS])) {
                        sb.append("\n");
                        sb.append(values[EXTRA_SCANJOB_DETAILS]);
                    }
                    if(extended && values.length > EXTRA_SCANJOB_ERRORS) {
                        sb.append(values[EXTRA_SCANJOB_ERRORS]);
                        sb.append("\n");
                    }
                }
                break;

            case LogEntry.ENTRY_MSG_ONINSTALL_INFECTED:
                // Needs at least three fields. For example, "M|Foo|Trojan.X|com.foo|1.2" gives the
                // malware headline, app "Foo 1.2", malware name "Trojan.X" and a package line
                // "com.foo"; without index 4 the version is left off, and without index 3 the
                // package line is left out.
                String[] msg = this.messageExtra.split("\\|");
                if(msg.length >= 3) {
                    String versionname = msg.length <= EXTRA_VERSION_NAME ? "" : " " + msg[EXTRA_VERSION_NAME];
                    String packagename =  msg.length <= EXTRA_PACKAGE_NAME ? "" : msg[EXTRA_PACKAGE_NAME];
                    // Only "M" selects the malware headline; any other value is shown as a
                    // potentially unwanted app.
                    sb.append(ctx.getString(MyUtil.isEqual(msg[EXTRA_ONINSTALL_MALWARE_OR_PUP], "M") ?
                                    R.string.log_oninstall_malware_found : R.string.log_oninstall_pup_found));
                    sb.append("\n");
                    sb.append(ctx.getString(R.string.log_oninstall_app)
                            .replace("%app%", msg[EXTRA_ONINSTALL_APP] + versionname));
                    sb.append("\n");
                    sb.append(ctx.getString(R.string.log_oninstall_malware_name)
                            .replace("%name%", msg[LogEntry.EXTRA_ONINSTALL_MALWARE_NAME]));
                    if(!TextUtils.isEmpty(packagename)) {
                        sb.append("\n");
                        sb.append(ctx.getString(R.string.log_oninstall_package_name).replace("%package%", packagename));
                    }
                }
                break;

            case LogEntry.ENTRY_PHISHING_SITE_DETECTED:
                sb.append(ctx.getString(R.string.log_phishing_site_found));
                sb.append("\n");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_DATA_CORRUPT:
                sb.append(ctx.getString(R.string.dialog_err_data_corrupt));
                break;

            case LogEntry.ENTRY_MSG_MMS_AUTHORIZATION_FAILED:
                sb.append(ctx.getString(R.string.mms_invalid_data));
                break;

            case LogEntry.ENTRY_MSG_UPDATE_ERR_INSTALL_SIGNATURE_UPDATE:
                sb.append(ctx.getString(R.string.dialog_err_install_signature_update));
                break;

            case LogEntry.ENTRY_OUTGOING_CALL_BLOCKED:
                sb.append(ctx.getString(R.string.log_outgoing_call_blocked));
                sb.append("\n");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_INCOMING_CALL_BLOCKED:
                sb.append(ctx.getString(R.string.log_incoming_call_blocked));
                sb.append("\n");
                // An empty number is replaced in the field itself with the hidden-number text, so
                // this getter changes messageExtra, and later getMessageExtra calls or parceling
                // carry that text.
                if (MyUtil.isNullOrEmpty(messageExtra)) {
                    messageExtra = ctx.getString(R.string.callfilter_hidden_number);
                }
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_APP_LOCKED:
                sb.append(ctx.getString(R.string.log_locked_app));
                sb.append("\n");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_APP_BLOCKED:
                sb.append(ctx.getString(R.string.log_blocked_app));
                sb.append("\n");
                sb.append(messageExtra);
                break;
            // These IDs add no resource text of their own: the result is a newline followed by the
            // raw extra.
            case LogEntry.ENTRY_MSG_SIGS_OUTDATED:
            case LogEntry.ENTRY_MSG_SCAN_OUTDATED:
            case LogEntry.ENTRY_MSG_NEWS_AVAILABLE:
            case LogEntry.ENTRY_MSG_SIM_CHANGED:
            case LogEntry.ENTRY_SUBSCRIPTION_STARTED:
            case LogEntry.ENTRY_SUBSCRIPTION_CANCELED:
            case LogEntry.ENTRY_SUBSCRIPTION_ERROR:
            case LogEntry.ENTRY_SUBSCRIPTION_NETWORK_ERROR:
                sb.append("\n");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_MSG_DEVICE_LOCATING:
                sb.append(ctx.getString(R.string.remote_device_locating));
                break;

            case LogEntry.ENTRY_SMS_HIDDEN:
                // The extra is passed as a format argument, so it fills the placeholder inside the
                // resource string.
                sb.append(ctx.getString(R.string.privacy_blocked_sms, messageExtra));
                break;

            case LogEntry.ENTRY_CALL_HIDDEN:
                sb.append(ctx.getString(R.string.privacy_blocked_call, messageExtra));
                break;

            case LogEntry.ENTRY_HASHCODE_BLOCK_APP:
                sb.append(ctx.getString(R.string.log_hashcode_block_app));
                sb.append("\n");
                sb.append(messageExtra);
                break;

            case LogEntry.ENTRY_HASHCODE_MISMATCH:
                sb.append(ctx.getString(R.string.log_hashcode_mismatch));
                sb.append("\n");
                sb.append(messageExtra);
                break;
            case ENTRY_COMMAND_LOCATE:
                sb.append(ctx.getString(R.string.remote_device_located));
                sb.append("\n");
                sb.append(messageExtra);
                break;
            case ENTRY_COMMAND_LOCK_OK:
                sb.append(ctx.getString(R.string.remote_lock_ok));
                break;
            case ENTRY_COMMAND_LOCK_PASSWORD_RESET:
                sb.append(ctx.getString(R.string.remote_lock_password_reset));
                break;
            case ENTRY_COMMAND_LOCK_NO_PASSWORD:
                sb.append(ctx.getString(R.string.remote_lock_no_password));
                break;
            case ENTRY_COMMAND_LOCK_FAIL:
                sb.append(ctx.getString(R.string.remote_lock_fail));
                break;
            case ENTRY_COMMAND_SET_PASSWORD_OK:
                sb.append(ctx.getString(R.string.remote_set_password_ok));
                break;
            case ENTRY_COMMAND_SET_PASSWORD_FAIL:
                sb.append(ctx.getString(R.string.remote_set_password_fail));
                break;
            case ENTRY_MMS_LOG:
                sb.append(ctx.getString(R.string.mms_log));
                sb.append("\n");
                sb.append(messageExtra);
                break;
            case ENTRY_MMS_HOST_NOT_FOUND:
                sb.append(ctx.getString(R.string.mms_server_not_found));
                break;

            case ENTRY_APPLOCK_DEACTIVATED:
            case ENTRY_USAGE_STATISTICS_DEACTIVATED:
                sb.append(ctx.getString(R.string.applock_off_due_to_accessibility_service));
                break;
            case ENTRY_APP_MISSING_PERMISSION:
                // The short form shows only the dialog header, while the extended form shows the
                // raw extra in its place.
                if(extended == false) {
                    sb.append(ctx.getString(R.string.missing_permission_dialog_header));
                } else {
                    sb.append(messageExtra);
                }
                break;
            case ENTRY_APP_CHECKER_DEACTIVATED_WEB_PROTECTION:
                sb.append(ctx.getString(R.string.webprotection_off_due_to_accessibility_service));
                break;


            case ENTRY_PURCHASE_EXPIRED:
                sb.append(MyUtil.getStringAppNameReplaced(ctx, R.string.dialog_err_login_expired));
                 break;


            // IDs without a case here, such as 0, -1 and the storage encryption, rooted device,
            // cloud messaging and camera state IDs, render as an empty string.
            default:
                sb.append("");
                break;
        }

        return sb.toString();

    }

    @Override
    public int getExpandedLayoutId() {
        return expandedLayoutId;
    }

    /**
     * Reads the current messageID, so it must run after the ID is set; outdated scan and signature
     * entries get the scan layout and every other ID gets the detail layout.
     */
    public void setExpandedLayoutId(){
        switch (messageID) {
            case ENTRY_MSG_SCAN_OUTDATED:
            case ENTRY_MSG_SIGS_OUTDATED:
                    expandedLayoutId = R.layout.log_expanded_scan;
                break;
            default:
                expandedLayoutId = R.layout.log_detail;
        }
    }

    /**
     * Opens an activity for SIM-changed and subscription error entries and does nothing for other
     * IDs; FLAG_ACTIVITY_CLEAR_TOP reuses an activity of that class already in the task and closes
     * the ones above it.
     */
    public void onClick(Context context, ExpandingListView view, View v){
        Intent i = new Intent();
        switch (messageID){
            case LogEntry.ENTRY_MSG_SIM_CHANGED:
                // Passes 4 under SWITCHMENUITEM so the started screen opens on that menu item.
                i.putExtra(LogEntry.SWITCHMENUITEM, 4);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The target is named by a string, so renaming or moving that activity class
                // breaks this only at run time, not at compile time.
                i.setClassName(context, "de.melteza.mobilesecurity.intents.Main");
                context.startActivity(i);
                break;

            case LogEntry.ENTRY_SUBSCRIPTION_ERROR:
            case LogEntry.ENTRY_SUBSCRIPTION_NETWORK_ERROR:
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setClassName(context, "de.melteza.mobilesecurity.intents.AccountManagementIPXPre");
                context.startActivity(i);
                break;
            default:
                break;
        }
    }

}
