/*
 * Holds the table and column name strings for an on-device database. When the class loads, it
 * builds one TableDefinition per table from ColumnDefinition entries and stores each in a static
 * map keyed by its table name. The static initializer handles each table in three steps: create
 * the definition, append its columns in a fixed order, then put it into the map. After class load,
 * all 23 tables are available through getTableDefinitions, getTableDefinition and
 * getCommaSeparatedColumnNames, and nothing in this class adds or removes tables later. Every
 * table starts with the same COL_ID integer column, built with all three flags set to true.
 */
package de.melteza.mobilesecurity.database.core;

import java.util.Collection;
import java.util.HashMap;

/**
 * Only static members. Column constants are plain strings that many tables share, so a string such
 * as "status", "permissions" or "configuration" appears in several tables. A string only names a
 * column within the TableDefinition it is appended to.
 */
public class Schema {
    /**
     * Appended first in every one of the 23 tables, always with Type.INTEGER and the flags true,
     * true, true. Changing this string renames the first column of all tables at once.
     */
    public static final String COL_ID = "id";

    /**
     * Columns of the reports table. The static block appends them in a different order from the
     * one declared here: profile, error and isSend come after status, and date comes right after
     * id.
     */
    public static final String COL_REP_PROFILE = "profile";
    public static final String COL_REP_IS_SEND = "isSend";
    public static final String COL_REP_DATE = "date";
    public static final String COL_REP_WARNING = "warning";
    public static final String COL_REP_INFECTION = "infection";
    public static final String COL_REP_MSG = "msg";
    public static final String COL_REP_MSG_ID = "msg_id";
    public static final String COL_REP_MSG_EXTRA = "msg_extra";
    public static final String COL_REP_STATUS = "status";
    public static final String COL_REP_ERROR = "error";

    /**
     * Used both as the TableDefinition name and as the map key, so getTableDefinition(TAB_REPORTS)
     * finds the definition built below. Every other TAB_ constant is used the same way.
     */
    public static final String TAB_REPORTS = "reports";

    /**
     * The MDM requests table reuses the strings "status" and "profile" that the reports constants
     * also hold. They are separate constants, so renaming COL_MRQ_STATUS leaves COL_REP_STATUS
     * unchanged, and the reverse.
     */
    public static final String TAB_MDMREQUESTS = "mdmrequests";
    public static final String COL_MRQ_TYPE = "type";
    public static final String COL_MRQ_IDENTIFIER = "identifier";
    public static final String COL_MRQ_ACTION = "action";
    public static final String COL_MRQ_QUEUED = "queued";
    public static final String COL_MRQ_SENT = "sent";
    public static final String COL_MRQ_REPLIED = "replied";
    public static final String COL_MRQ_STATUS = "status";
    public static final String COL_MRQ_PROFILE = "profile";

    /**
     * Columns of the profiles table. In the static block every one of them after id is built with
     * true as the third argument, and the six feature columns from scan_config to privacy_config
     * are all TEXT.
     */
    public static final String TAB_PROFILES = "profiles";
    public static final String COL_PRO_PROFILE = "profile";
    public static final String COL_PRO_TYPE = "type";
    public static final String COL_PRO_NAME = "name";
    public static final String COL_PRO_PERMISSIONS = "permissions";
    public static final String COL_PRO_SCAN_CONFIG = "scan_config";
    public static final String COL_PRO_APPLOCK_CONFIG = "applock_config";
    public static final String COL_PRO_ANTITHEFT_CONFIG = "antitheft_config";
    public static final String COL_PRO_ANTIPHISHING_CONFIG = "antiphishing_config";
    public static final String COL_PRO_CALLFILTER_CONFIG = "callfilter_config";
    public static final String COL_PRO_PRIVACY_CONFIG = "privacy_config";

    public static final String TAB_EULA = "eula";
    /**
     * The eula table takes its name column from this constant rather than from a COL_EUL_ constant
     * of its own. Nothing else in the schema uses COL_TAB_NAME, so renaming it only affects eula.
     */
    public static final String COL_TAB_NAME = "name";
    public static final String COL_EUL_LANGUAGE = "language";
    public static final String COL_EUL_CONTENT = "content";
    public static final String COL_EUL_CONTENT_TYPE = "content_type";

    public static final String TAB_SCANCONFIG = "scanconfig";
    /**
     * This name constant holds "configuration", not "name". The same holds for the name constants
     * of the app lock, anti-theft, anti-phishing and call filter tables, so in all five tables the
     * column actually created is called configuration.
     */
    public static final String COL_SCC_NAME = "configuration";
    public static final String COL_SCC_PERMISSIONS = "permissions";
    public static final String COL_SCC_AUTO_SCAN = "autoscan";
    /**
     * Scan period and update period are stored with different types: scanperiod is appended as
     * INTEGER, updateperiod as TEXT.
     */
    public static final String COL_SCC_SCAN_PERIOD = "scanperiod";
    public static final String COL_SCC_SCAN_TYPE = "scantype";
    public static final String COL_SCC_ON_INSTALL = "oninstall";
    public static final String COL_SCC_BATTERY_SAVER = "batterysaver";
    public static final String COL_SCC_PLUGGED_ONLY = "pluggedonly";
    public static final String COL_SCC_AUTO_UPDATE = "autoupdate";
    public static final String COL_SCC_UPDATE_PERIOD = "updateperiod";
    public static final String COL_SCC_UPDATE_ONLY_WLAN = "updateonlywlan";

    public static final String TAB_APPLOCKCONFIG = "applockconfig";
    public static final String COL_ALC_NAME = "configuration";
    public static final String COL_ALC_PERMISSIONS = "permissions";
    /**
     * Apart from id, enabled, denydefault and protectdefault are the app lock table's only BOOLEAN
     * columns, and only the last two get a default in the static block.
     */
    public static final String COL_ALC_ENABLED = "enabled";
    public static final String COL_ALC_DENY_BY_DEFAULT = "denydefault";
    public static final String COL_ALC_PROTECT_BY_DEFAULT = "protectdefault";
    public static final String COL_ALC_PASSWORD = "password";
    public static final String COL_ALC_EMAIL = "email";
    public static final String COL_ALC_QUESTION = "question";
    public static final String COL_ALC_CUSTOMQUESTION = "customquestion";
    public static final String COL_ALC_ANSWER = "answer";

    public static final String TAB_ANTITHEFTCONFIG = "antitheftconfig";
    public static final String COL_ATC_NAME = "configuration";
    public static final String COL_ATC_PERMISSIONS = "permissions";
    /**
     * The anti-theft table's locate through simlocate flags are all BOOLEAN, while password, phone
     * and email are TEXT. Every column after id uses the two-argument constructor.
     */
    public static final String COL_ATC_LOCATE = "locate";
    public static final String COL_ATC_WIPE = "wipe";
    public static final String COL_ATC_RING = "ring";
    public static final String COL_ATC_MUTE = "mute";
    public static final String COL_ATC_LOCK = "lock";
    public static final String COL_ATC_SETPWD = "setpwd";
    public static final String COL_ATC_SIMLOCK = "simlock";
    public static final String COL_ATC_SIMLOCATE = "simlocate";
    public static final String COL_ATC_PASSWORD = "password";
    public static final String COL_ATC_PHONE = "phone";
    public static final String COL_ATC_EMAIL = "email";


    public static final String TAB_ANTIPHISHINGCONFIG = "antiphishingconfig";
    public static final String COL_APC_NAME = "configuration";
    public static final String COL_APC_PERMISSIONS = "permissions";
    /**
     * Permit and block are the only anti-phishing columns with defaults, both given as quoted text
     * in the static block.
     */
    public static final String COL_APC_PERMIT = "permit";
    public static final String COL_APC_BLOCK = "block";
    public static final String COL_APC_ENABLED = "enabled";
    public static final String COL_APC_WLAN_ONLY = "wlanonly";

    public static final String TAB_CALLFILTERCONFIG = "callfilterconfig";
    public static final String COL_CFC_NAME = "configuration";
    public static final String COL_CFC_PERMISSIONS = "permissions";
    /**
     * In the call filter table, incoming and outgoing are TEXT and unknown is BOOLEAN.
     */
    public static final String COL_CFC_INCOMING = "incoming";
    public static final String COL_CFC_OUTGOING = "outgoing";
    public static final String COL_CFC_UNKNOWN = "unknown";

    /**
     * Four list tables with nearly the same layout. Both blacklists add a replytext column that
     * the whitelists do not have.
     */
    public static final String TAB_INCOMING_WHITELIST = "incomingwhitelist";
    public static final String TAB_OUTGOING_WHITELIST = "outgoingwhitelist";
    public static final String TAB_INCOMING_BLACKLIST = "incomingblacklist";
    public static final String TAB_OUTGOING_BLACKLIST = "outgoingblacklist";
    /**
     * The incoming and outgoing whitelist constants hold the same strings pairwise, so either set
     * would produce identical column names. Each definition below still uses its own set.
     */
    public static final String COL_IWL_NAME = "name";
    public static final String COL_IWL_NUMBER = "phonenumber";
    public static final String COL_IWL_DISPLAY_NUMBER = "displaynumber";
    /**
     * Named PATTERN here but TIME_PATTERN in the blacklist sets. All four constants hold
     * "timepattern".
     */
    public static final String COL_IWL_PATTERN = "timepattern";
    public static final String COL_IWL_START_TIME = "starttime";
    public static final String COL_IWL_END_TIME = "endtime";
    public static final String COL_IWL_STATUS = "status";
    /**
     * messagetypes is an INTEGER column in all four list tables and in filterlist.
     */
    public static final String COL_IWL_MESSAGETYPES = "messagetypes";
    public static final String COL_IWL_CONFIGURATION = "configuration";
    public static final String COL_IWL_PERMISSIONS = "permissions";

    public static final String COL_OWL_NAME = "name";
    public static final String COL_OWL_NUMBER = "phonenumber";
    public static final String COL_OWL_DISPLAY_NUMBER = "displaynumber";
    public static final String COL_OWL_PATTERN = "timepattern";
    public static final String COL_OWL_START_TIME = "starttime";
    public static final String COL_OWL_END_TIME = "endtime";
    public static final String COL_OWL_STATUS = "status";
    public static final String COL_OWL_MESSAGETYPES = "messagetypes";
    public static final String COL_OWL_CONFIGURATION = "configuration";
    public static final String COL_OWL_PERMISSIONS = "permissions";

    public static final String COL_IBL_NAME = "name";
    public static final String COL_IBL_NUMBER = "phonenumber";
    public static final String COL_IBL_DISPLAY_NUMBER = "displaynumber";
    public static final String COL_IBL_TIME_PATTERN = "timepattern";
    public static final String COL_IBL_START_TIME = "starttime";
    public static final String COL_IBL_END_TIME = "endtime";
    public static final String COL_IBL_STATUS = "status";
    public static final String COL_IBL_MESSAGETYPES = "messagetypes";
    public static final String COL_IBL_CONFIGURATION = "configuration";
    public static final String COL_IBL_PERMISSIONS = "permissions";
    /**
     * Only the two blacklist tables have this column, and it is appended after status, making it
     * their last column.
     */
    public static final String COL_IBL_REPLY_TEXT = "replytext";

    public static final String COL_OBL_NAME = "name";
    public static final String COL_OBL_NUMBER = "phonenumber";
    public static final String COL_OBL_DISPLAY_NUMBER = "displaynumber";
    public static final String COL_OBL_TIME_PATTERN = "timepattern";
    public static final String COL_OBL_START_TIME = "starttime";
    public static final String COL_OBL_END_TIME = "endtime";
    public static final String COL_OBL_STATUS = "status";
    public static final String COL_OBL_MESSAGETYPES = "messagetypes";
    public static final String COL_OBL_CONFIGURATION = "configuration";
    public static final String COL_OBL_PERMISSIONS = "permissions";
    public static final String COL_OBL_REPLY_TEXT = "replytext";

    public static final String TAB_PROTECTEDAPPS = "protectedapps";
    /**
     * Columns of the protected apps table. Four of them get numeric defaults in the static block,
     * and timeunlocked gets the only negative default in the schema.
     */
    public static final String COL_PRA_NAME = "name";
    public static final String COL_PRA_IDENTIFIER = "identifier";
    public static final String COL_PRA_PACKAGE_URL = "packageurl";
    public static final String COL_PRA_PERMISSIONS = "permissions";
    public static final String COL_PRA_CONFIGURATION = "configuration";
    public static final String COL_PRA_LOCK_MODE = "lockmode";
    public static final String COL_PRA_INSTALL_MODE = "installmode";
    public static final String COL_PRA_STATUS = "status";
    public static final String COL_PRA_HASHCODE = "hashcode";
    public static final String COL_PRA_TIME_UNLOCKED = "timeunlocked";

    public static final String TAB_LOCKEDLOCATIONS = "lockedlocations";
    /**
     * Locked-locations times differ from the four list tables: here starttime and endtime are
     * INTEGER, there they are TEXT. Values moved between these tables change type.
     */
    public static final String COL_LLO_NAME = "name";
    public static final String COL_LLO_SCHEDULE = "schedule";
    public static final String COL_LLO_STARTTIME = "starttime";
    public static final String COL_LLO_ENDTIME = "endtime";
    public static final String COL_LLO_PROFILETYPE = "profiletype";
    public static final String COL_LLO_ACTIVE = "active";
    public static final String COL_LLO_LOCATION = "location";

    public static final String TAB_LOGBLOCKINGS = "logblockings";
    /**
     * Log rows keep the timestamp as TEXT and messagetype and direction as INTEGER. smstext is the
     * only column here without false as the third argument.
     */
    public static final String COL_LBL_NAME = "name";
    public static final String COL_LBL_NUMBER = "phonenumber";
    public static final String COL_LBL_MESSAGETYPE = "messagetype";
    public static final String COL_LBL_DIRECTION = "direction";
    public static final String COL_LBL_TIMESTAMP = "timestamp";
    public static final String COL_LBL_SMS_TEXT = "smstext";
    public static final String COL_LBL_CONFIGURATION = "configuration";

    public static final String TAB_MDMPOLICIES = "mdmpolicies";
    /**
     * The three MDM policy tables each get a policy_id INTEGER column from separate constants that
     * all hold the string "policy_id".
     */
    public static final String COL_MPO_POLICY_ID = "policy_id";
    public static final String COL_MPO_PROFILE_NAME = "profile_name";
    public static final String COL_MPO_ETAG = "etag";

    public static final String TAB_MDMPOLICYREACTION_ITEM = "mdmpolicyreaction_item";
    /**
     * Every column of the reaction item table after id is built with false. The wlan_ssid and
     * wlan_password columns are TEXT, and the rest are INTEGER.
     */
    public static final String COL_MRI_POLICY_ID = "policy_id";
    public static final String COL_MRI_PHONE_TYPE = "phone_type";
    public static final String COL_MRI_REQUIRE_ENCRYPTION = "require_encryption";
    public static final String COL_MRI_WLAN_SSID = "wlan_ssid";
    public static final String COL_MRI_WLAN_PASSWORD = "wlan_password";
    public static final String COL_MRI_WLAN_ENCRYPTION = "wlan_encryption";
    public static final String COL_MRI_PROFILE_ID = "profile_id";

    public static final String TAB_MDMPOLICY_ITEMS = "mdmpolicyitems";
    /**
     * All allowed flags and other policy item values are INTEGER columns built with false, not
     * BOOLEAN columns.
     */
    public static final String COL_MPI_POLICY_ID = "policy_id";
    public static final String COL_MPI_ROOT_ALLOWED = "root_allowed";
    public static final String COL_MPI_MINIMUM_OS_VERSION = "minimum_os_version";
    public static final String COL_MPI_PASSWORD_STRENGTH = "password_strength";
    public static final String COL_MPI_CAMERA_ALLOWED = "camera_allowed";
    public static final String COL_MPI_CLIPBOARD_ALLOWED = "clipboard_allowed";
    public static final String COL_MPI_FACTORY_RESET_ALLOWED = "factory_reset_allowed";
    public static final String COL_MPI_MICROPHONE_ALLOWED = "microphone_allowed";
    public static final String COL_MPI_MOCK_LOCATIONS_ALLOWED = "mock_locations_allowed";
    public static final String COL_MPI_USB_MEDIAPLAYER_ALLOWED = "usb_mediaplayer_allowed";

    /**
     * Of the constants from here to COL_FLI_GROUP_ID, only the COL_LOC_ ones belong to the
     * locations table. The COL_FGR_ ones are appended to filtergroup and the COL_FLI_ ones to
     * filterlist.
     */
    public static final String TAB_LOCATION = "locations";
    public static final String COL_LOC_ADDRESS = "address";
    public static final String COL_LOC_LONGITUDE = "longitude";
    public static final String COL_LOC_LATITUDE = "latitude";
    public static final String COL_LOC_RADIUS = "radius";
    public static final String COL_FGR_NAME = "name";
    public static final String COL_FGR_INCOMING = "incoming";
    public static final String COL_FGR_OUTGOING = "outgoing";
    public static final String COL_FGR_SMS = "sms";
    public static final String COL_FGR_TELEPHONE_BOOK = "telephone";
    /**
     * The column string uses this same spelling, so code that writes the name directly instead of
     * using the constant must match it exactly.
     */
    public static final String COL_FGR_ANONYMUS = "anonymus";
    public static final String COL_FGR_BLACKLIST = "blacklist";
    public static final String COL_FGR_START_TIME = "starttime";
    public static final String COL_FGR_END_TIME = "endtime";
    public static final String COL_FGR_SCHEDULE = "schedule";
    public static final String COL_FGR_ACTIVATED = "activated";
    public static final String COL_FGR_CONFIGURATION = "configuration";
    public static final String COL_FGR_LOCATION_ID = "location";
    public static final String COL_FGR_LIST_TYPE = "listtype";
    public static final String COL_FLI_NAME = "name";
    public static final String COL_FLI_NUMBER = "phonenumber";
    public static final String COL_FLI_DISPLAY_NUMBER = "displaynumber";
    public static final String COL_FLI_MESSAGETYPES = "messagetypes";
    public static final String COL_FLI_PERMISSIONS = "permissions";
    public static final String COL_FLI_STATUS = "status";
    public static final String COL_FLI_GROUP_ID = "groupid";

    /**
     * Declared after their column constants; both definitions are built near the end of the static
     * block.
     */
    public static final String TAB_FILTER_LIST = "filterlist";
    public static final String TAB_FILTER_GROUP = "filtergroup";

    /**
     * Unlike the rest of the schema, these column strings are camelCase, so any code that spells
     * them out must repeat that casing exactly.
     */
    public static final String COL_MIL_DETECTION_NAME = "detectionName";
    public static final String COL_MIL_DETECTION_NAME_HASH = "detectionNameHash";
    public static final String COL_MIL_MALWARE_CATEGORY = "malwareCategory";
    public static final String COL_MIL_IS_FILE_INFECTION = "isFileInfection";
    public static final String COL_MIL_PACKAGE_FILE_NAME = "packageNameOrFileName";

    public static final String TAB_MALWARE_IGNORE_LIST = "malwareIgnoreList";
    /**
     * Filled once by the static block below. This field's initializer must stay above that block:
     * Java runs static initializers in source order, and an initializer placed later would replace
     * the filled map with an empty one. HashMap keeps no insertion order.
     */
    private static HashMap<String, TableDefinition> tables = new HashMap<String, TableDefinition>();

    /**
     * Returns the live values view of the shared map, not a copy. Its iteration order follows
     * HashMap hashing rather than the order tables are built in, and removing an element through
     * the view removes that table from the map for every caller.
     */
    public static Collection<TableDefinition> getTableDefinitions() { return tables.values(); }

    /**
     * Exact, case-sensitive lookup by table name. An unknown name, including a column constant
     * passed by mistake, yields null, because HashMap.get returns null for missing keys.
     */
    public static TableDefinition getTableDefinition(String table){
       return tables.get(table);
    }

    /**
     * Delegates to the table's own definition. For an unknown table, getTableDefinition returns
     * null and this call throws NullPointerException instead of returning anything. For example,
     * passing TAB_EULA yields the result of the eula definition's getColumnNamesCommaSeparated
     * over its five appended columns.
     */
    public static String getCommaSeparatedColumnNames(String table){
        return getTableDefinition(table).getColumnNamesCommaSeparated();
    }

    static {
        //add tab_reports
        TableDefinition tab_reports = new TableDefinition(TAB_REPORTS);
        // Each table below follows the same steps: construct the definition with the table
        // constant, append the columns in the order they should be held, then put it under that
        // same constant. A definition that is built but never put is invisible to all three
        // getters.
        tab_reports.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_reports.append(new ColumnDefinition(COL_REP_DATE, Type.TEXT, false));
        tab_reports.append(new ColumnDefinition(COL_REP_WARNING, Type.BOOLEAN, false));
        tab_reports.append(new ColumnDefinition(COL_REP_INFECTION, Type.BOOLEAN, false));
        tab_reports.append(new ColumnDefinition(COL_REP_MSG, Type.TEXT, false));
        tab_reports.append(new ColumnDefinition(COL_REP_MSG_ID, Type.INTEGER, false));
        tab_reports.append(new ColumnDefinition(COL_REP_MSG_EXTRA, Type.TEXT, false));
        // The six-argument form adds a default value string as its last argument. Here status gets
        // "0", given without quotes like every numeric default in the schema.
        tab_reports.append(new ColumnDefinition(COL_REP_STATUS, Type.INTEGER, false, false, false, "0"));
        tab_reports.append(new ColumnDefinition(COL_REP_PROFILE, Type.TEXT, true));
        tab_reports.append(new ColumnDefinition(COL_REP_ERROR, Type.BOOLEAN, false, false, false, "false"));
        tab_reports.append(new ColumnDefinition(COL_REP_IS_SEND, Type.BOOLEAN, false, false, false, "0"));
        // The key and the constructor argument are the same constant. Using different constants
        // would leave the definition reachable only under a name that does not match its own.
        tables.put(TAB_REPORTS, tab_reports);


        //MDM
        TableDefinition tab_mdmrequests = new TableDefinition(TAB_MDMREQUESTS);
        tab_mdmrequests.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_TYPE, Type.TEXT, false));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_IDENTIFIER, Type.TEXT, false));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_ACTION, Type.TEXT, false));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_QUEUED, Type.TEXT, false));
        // sent, replied and profile are built with true as the third argument; the other
        // mdmrequests columns pass false.
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_SENT, Type.TEXT, true));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_REPLIED, Type.TEXT, true));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_STATUS, Type.INTEGER, false));
        tab_mdmrequests.append(new ColumnDefinition(COL_MRQ_PROFILE, Type.TEXT, true));
        tables.put(TAB_MDMREQUESTS, tab_mdmrequests);

        TableDefinition tab_profiles = new TableDefinition(TAB_PROFILES);
        tab_profiles.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_PROFILE, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_TYPE, Type.INTEGER, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_NAME, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_PERMISSIONS, Type.INTEGER, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_SCAN_CONFIG, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_APPLOCK_CONFIG, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_ANTITHEFT_CONFIG, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_ANTIPHISHING_CONFIG, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_CALLFILTER_CONFIG, Type.TEXT, true));
        tab_profiles.append(new ColumnDefinition(COL_PRO_PRIVACY_CONFIG, Type.TEXT, true));
        tables.put(TAB_PROFILES, tab_profiles);

        TableDefinition tab_eula = new TableDefinition(TAB_EULA);
        tab_eula.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_eula.append(new ColumnDefinition(COL_TAB_NAME, Type.TEXT, true));
        tab_eula.append(new ColumnDefinition(COL_EUL_LANGUAGE, Type.TEXT, true));
        // content_type is INTEGER while language and content are TEXT, and all four columns after
        // id pass true as the third argument.
        tab_eula.append(new ColumnDefinition(COL_EUL_CONTENT_TYPE, Type.INTEGER, true));
        tab_eula.append(new ColumnDefinition(COL_EUL_CONTENT, Type.TEXT, true));
        tables.put(TAB_EULA, tab_eula);

        TableDefinition tab_scanconfig = new TableDefinition(TAB_SCANCONFIG);
        tab_scanconfig.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_NAME, Type.TEXT, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_PERMISSIONS, Type.INTEGER, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_AUTO_SCAN, Type.BOOLEAN, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_SCAN_PERIOD, Type.INTEGER, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_SCAN_TYPE, Type.INTEGER, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_ON_INSTALL, Type.BOOLEAN, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_BATTERY_SAVER, Type.BOOLEAN, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_PLUGGED_ONLY, Type.BOOLEAN, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_AUTO_UPDATE, Type.BOOLEAN, true));
        // updateperiod is the only TEXT column among the scan settings besides configuration;
        // scanperiod and scantype are INTEGER.
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_UPDATE_PERIOD, Type.TEXT, true));
        tab_scanconfig.append(new ColumnDefinition(COL_SCC_UPDATE_ONLY_WLAN, Type.BOOLEAN, true));
        tables.put(TAB_SCANCONFIG, tab_scanconfig);

        TableDefinition tab_applockconfig = new TableDefinition(TAB_APPLOCKCONFIG);
        tab_applockconfig.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_NAME, Type.TEXT, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_PERMISSIONS, Type.INTEGER, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_ENABLED, Type.BOOLEAN, true));
        // denydefault and protectdefault are the only app lock columns with a default, "0" for
        // both, and pass true as the third argument like their neighbors.
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_DENY_BY_DEFAULT, Type.BOOLEAN, true, false, false, "0"));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_PROTECT_BY_DEFAULT, Type.BOOLEAN, true, false, false, "0"));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_PASSWORD, Type.TEXT, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_EMAIL, Type.TEXT, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_QUESTION, Type.TEXT, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_CUSTOMQUESTION, Type.TEXT, true));
        tab_applockconfig.append(new ColumnDefinition(COL_ALC_ANSWER, Type.TEXT, true));
        tables.put(TAB_APPLOCKCONFIG, tab_applockconfig);

        TableDefinition tab_antitheftconfig = new TableDefinition(TAB_ANTITHEFTCONFIG);
        tab_antitheftconfig.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        // From here through the call filter table, the columns after id use the two-argument
        // constructor, which leaves the flags and default to whatever ColumnDefinition sets for
        // that overload.
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_NAME, Type.TEXT));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_PERMISSIONS, Type.INTEGER));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_LOCATE, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_WIPE, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_RING, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_MUTE, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_LOCK, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_SETPWD, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_SIMLOCK, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_SIMLOCATE, Type.BOOLEAN));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_PASSWORD, Type.TEXT));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_PHONE, Type.TEXT));
        tab_antitheftconfig.append(new ColumnDefinition(COL_ATC_EMAIL, Type.TEXT));
        tables.put(TAB_ANTITHEFTCONFIG, tab_antitheftconfig);

        TableDefinition tab_antiphishingconfig = new TableDefinition(TAB_ANTIPHISHINGCONFIG);
        tab_antiphishingconfig.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_NAME, Type.TEXT));
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_PERMISSIONS, Type.INTEGER));
        // These default strings carry their own single quotes, unlike numeric defaults such as
        // "0", so the value handed to ColumnDefinition is already a quoted text literal. The
        // filtergroup schedule and listtype defaults are written the same way.
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_PERMIT, Type.TEXT, false, false, false, "'reg:.*'" ));
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_BLOCK, Type.TEXT, false, false, false, "'cat:malware'" ));
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_ENABLED, Type.BOOLEAN));
        tab_antiphishingconfig.append(new ColumnDefinition(COL_APC_WLAN_ONLY, Type.BOOLEAN));
        tables.put(TAB_ANTIPHISHINGCONFIG, tab_antiphishingconfig);

        TableDefinition tab_callfilterconfig = new TableDefinition(TAB_CALLFILTERCONFIG);
        tab_callfilterconfig.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_callfilterconfig.append(new ColumnDefinition(COL_CFC_NAME, Type.TEXT));
        tab_callfilterconfig.append(new ColumnDefinition(COL_CFC_PERMISSIONS, Type.INTEGER));
        tab_callfilterconfig.append(new ColumnDefinition(COL_CFC_INCOMING, Type.TEXT));
        tab_callfilterconfig.append(new ColumnDefinition(COL_CFC_OUTGOING, Type.TEXT));
        // unknown is the only BOOLEAN column in the call filter table; incoming and outgoing are
        // TEXT.
        tab_callfilterconfig.append(new ColumnDefinition(COL_CFC_UNKNOWN, Type.BOOLEAN));
        tables.put(TAB_CALLFILTERCONFIG, tab_callfilterconfig);

        TableDefinition tab_incoming_whitelist = new TableDefinition(TAB_INCOMING_WHITELIST);
        // All four list tables use this column order: id, configuration, name, displaynumber,
        // phonenumber, messagetypes, permissions, timepattern, starttime, endtime, status.
        // starttime and endtime use the two-argument constructor, while the other columns pass
        // false.
        tab_incoming_whitelist.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_CONFIGURATION, Type.TEXT, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_NAME, Type.TEXT, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_DISPLAY_NUMBER, Type.TEXT, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_NUMBER, Type.TEXT, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_MESSAGETYPES, Type.INTEGER, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_PERMISSIONS, Type.INTEGER, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_PATTERN, Type.TEXT, false));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_START_TIME, Type.TEXT));
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_END_TIME, Type.TEXT));
        // status defaults to "0" in all four list tables and is the only column there with a
        // default.
        tab_incoming_whitelist.append(new ColumnDefinition(COL_IWL_STATUS, Type.INTEGER, false, false, false, "0"));
        tables.put(TAB_INCOMING_WHITELIST, tab_incoming_whitelist);

        TableDefinition tab_outgoing_whitelist = new TableDefinition(TAB_OUTGOING_WHITELIST);
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_CONFIGURATION, Type.TEXT, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_NAME, Type.TEXT, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_DISPLAY_NUMBER, Type.TEXT, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_NUMBER, Type.TEXT, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_MESSAGETYPES, Type.INTEGER, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_PERMISSIONS, Type.INTEGER, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_PATTERN, Type.TEXT, false));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_START_TIME, Type.TEXT));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_END_TIME, Type.TEXT));
        tab_outgoing_whitelist.append(new ColumnDefinition(COL_OWL_STATUS, Type.INTEGER, false, false, false, "0"));
        tables.put(TAB_OUTGOING_WHITELIST, tab_outgoing_whitelist);

        TableDefinition tab_incoming_blacklist = new TableDefinition(TAB_INCOMING_BLACKLIST);
        tab_incoming_blacklist.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_CONFIGURATION, Type.TEXT, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_NAME, Type.TEXT, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_DISPLAY_NUMBER, Type.TEXT, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_NUMBER, Type.TEXT, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_MESSAGETYPES, Type.INTEGER, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_PERMISSIONS, Type.INTEGER, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_TIME_PATTERN, Type.TEXT, false));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_START_TIME, Type.TEXT));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_END_TIME, Type.TEXT));
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_STATUS, Type.INTEGER, false, false, false, "0"));
        // Appended after status in both blacklist tables and built with the two-argument
        // constructor.
        tab_incoming_blacklist.append(new ColumnDefinition(COL_IBL_REPLY_TEXT, Type.TEXT));
        tables.put(TAB_INCOMING_BLACKLIST, tab_incoming_blacklist);

        TableDefinition tab_outgoingblacklist = new TableDefinition(TAB_OUTGOING_BLACKLIST);
        tab_outgoingblacklist.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_CONFIGURATION, Type.TEXT, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_NAME, Type.TEXT, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_DISPLAY_NUMBER, Type.TEXT, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_NUMBER, Type.TEXT, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_MESSAGETYPES, Type.INTEGER, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_PERMISSIONS, Type.INTEGER, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_TIME_PATTERN, Type.TEXT, false));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_START_TIME, Type.TEXT));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_END_TIME, Type.TEXT));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_STATUS, Type.INTEGER, false, false, false, "0"));
        tab_outgoingblacklist.append(new ColumnDefinition(COL_OBL_REPLY_TEXT, Type.TEXT));
        tables.put(TAB_OUTGOING_BLACKLIST, tab_outgoingblacklist);

        TableDefinition tab_protectedApps = new TableDefinition(TAB_PROTECTEDAPPS);
        // In the protected apps table, configuration comes right after id, as it does in the list
        // tables and in logblockings.
        tab_protectedApps.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_CONFIGURATION, Type.TEXT, false));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_NAME, Type.TEXT, false));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_IDENTIFIER, Type.TEXT, false));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_PACKAGE_URL, Type.TEXT));
        // Four columns here carry defaults: permissions "3", lockmode "8", installmode "1" and
        // status "0". packageurl and hashcode use the two-argument constructor and pass none.
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_PERMISSIONS, Type.INTEGER, false, false, false, "3"));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_LOCK_MODE, Type.INTEGER, false, false, false, "8"));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_INSTALL_MODE, Type.INTEGER, false, false, false, "1"));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_STATUS, Type.INTEGER, false, false, false, "0"));
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_HASHCODE, Type.INTEGER));
        // The only negative default in the schema, which sets timeunlocked apart from the zero
        // defaults of the status columns.
        tab_protectedApps.append(new ColumnDefinition(COL_PRA_TIME_UNLOCKED, Type.INTEGER, false, false, false, "-1"));
        tables.put(TAB_PROTECTEDAPPS, tab_protectedApps);

        TableDefinition tab_lockedLocations = new TableDefinition(TAB_LOCKEDLOCATIONS);
        tab_lockedLocations.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_NAME, Type.TEXT, false));
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_SCHEDULE, Type.TEXT, false));
        // starttime and endtime are INTEGER here and pass true as the third argument, while name,
        // schedule and active pass false.
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_STARTTIME, Type.INTEGER, true));
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_ENDTIME, Type.INTEGER, true));
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_PROFILETYPE, Type.TEXT));
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_ACTIVE, Type.INTEGER, false));
        // location is INTEGER with default "0", the same type and default as the filtergroup
        // location column and the same type as the id column of the locations table.
        tab_lockedLocations.append(new ColumnDefinition(COL_LLO_LOCATION, Type.INTEGER, true, false, false, "0"));
        tables.put(TAB_LOCKEDLOCATIONS, tab_lockedLocations);

        TableDefinition tab_logblockings = new TableDefinition(TAB_LOGBLOCKINGS);
        // Log rows follow the list-table pattern: configuration right after id, then name and
        // phonenumber.
        tab_logblockings.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_CONFIGURATION, Type.TEXT, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_NAME, Type.TEXT, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_NUMBER, Type.TEXT, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_MESSAGETYPE, Type.INTEGER, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_DIRECTION, Type.INTEGER, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_TIMESTAMP, Type.TEXT, false));
        tab_logblockings.append(new ColumnDefinition(COL_LBL_SMS_TEXT, Type.TEXT));
        tables.put(TAB_LOGBLOCKINGS, tab_logblockings);

        TableDefinition tab_mdmpolicies = new TableDefinition(TAB_MDMPOLICIES);
        // policy_id is INTEGER with false here, matching the policy_id columns of the two tables
        // that follow.
        tab_mdmpolicies.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_mdmpolicies.append(new ColumnDefinition(COL_MPO_POLICY_ID, Type.INTEGER, false));
        tab_mdmpolicies.append(new ColumnDefinition(COL_MPO_PROFILE_NAME, Type.TEXT, false));
        tab_mdmpolicies.append(new ColumnDefinition(COL_MPO_ETAG, Type.TEXT, false));
        tables.put(TAB_MDMPOLICIES, tab_mdmpolicies);

        TableDefinition tab_mdmpolicyreaction_item = new TableDefinition(TAB_MDMPOLICYREACTION_ITEM);
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_POLICY_ID, Type.INTEGER, false));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_PHONE_TYPE, Type.INTEGER, false));
        // require_encryption is INTEGER rather than BOOLEAN, like every allowed flag of the policy
        // items table.
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_REQUIRE_ENCRYPTION, Type.INTEGER, false));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_WLAN_SSID, Type.TEXT, false));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_WLAN_PASSWORD, Type.TEXT, false));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_WLAN_ENCRYPTION, Type.INTEGER, false));
        tab_mdmpolicyreaction_item.append(new ColumnDefinition(COL_MRI_PROFILE_ID, Type.INTEGER, false));
        tables.put(TAB_MDMPOLICYREACTION_ITEM, tab_mdmpolicyreaction_item);

        TableDefinition tab_mdmpolicyitems_item = new TableDefinition(TAB_MDMPOLICY_ITEMS);
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_POLICY_ID, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_ROOT_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_MINIMUM_OS_VERSION, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_PASSWORD_STRENGTH, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_CAMERA_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_CLIPBOARD_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_FACTORY_RESET_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_MICROPHONE_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_MOCK_LOCATIONS_ALLOWED, Type.INTEGER, false));
        tab_mdmpolicyitems_item.append(new ColumnDefinition(COL_MPI_USB_MEDIAPLAYER_ALLOWED, Type.INTEGER, false));
        tables.put(TAB_MDMPOLICY_ITEMS, tab_mdmpolicyitems_item);

        TableDefinition tab_location = new TableDefinition(TAB_LOCATION);
        tab_location.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_location.append(new ColumnDefinition(COL_LOC_ADDRESS, Type.TEXT, false));
        // longitude and latitude are the only REAL columns in the schema. Both default to "0" and
        // pass true as the third argument, while radius passes false with its "0" default.
        tab_location.append(new ColumnDefinition(COL_LOC_LONGITUDE, Type.REAL, true, false, false, "0"));
        tab_location.append(new ColumnDefinition(COL_LOC_LATITUDE, Type.REAL, true, false, false, "0"));
        tab_location.append(new ColumnDefinition(COL_LOC_RADIUS, Type.INTEGER, false, false, false, "0"));

        tables.put(TAB_LOCATION, tab_location);
        TableDefinition tab_filter_group = new TableDefinition(TAB_FILTER_GROUP);
        // Every filtergroup column after name and configuration has a default, so the six-argument
        // constructor is used for all of them, each passing false, false, false.
        tab_filter_group.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_NAME, Type.TEXT, false));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_CONFIGURATION, Type.TEXT, false));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_START_TIME, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_END_TIME, Type.INTEGER, false, false, false, "0"));
        // schedule defaults to a quoted seven-character string of zeros, and listtype to the
        // quoted text blacklist. Both include their own single quotes.
        tab_filter_group.append(new ColumnDefinition(COL_FGR_SCHEDULE, Type.TEXT, false, false, false, "'0000000'"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_ACTIVATED, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_LIST_TYPE, Type.TEXT, false, false, false, "'blacklist'"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_INCOMING, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_OUTGOING, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_SMS, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_BLACKLIST, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_TELEPHONE_BOOK, Type.INTEGER, false, false, false, "0"));
        tab_filter_group.append(new ColumnDefinition(COL_FGR_ANONYMUS, Type.INTEGER, false, false, false, "0"));
        // location is appended last, although its constant is declared between configuration and
        // listtype. Column order comes from the append calls, not from the order of the constant
        // declarations.
        tab_filter_group.append(new ColumnDefinition(COL_FGR_LOCATION_ID, Type.INTEGER, false, false, false, "0"));
        tables.put(TAB_FILTER_GROUP, tab_filter_group);
        TableDefinition tab_filter_list = new TableDefinition(TAB_FILTER_LIST);
        tab_filter_list.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_NAME, Type.TEXT, false));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_DISPLAY_NUMBER, Type.TEXT, false));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_NUMBER, Type.TEXT, false));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_MESSAGETYPES, Type.INTEGER, false));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_PERMISSIONS, Type.INTEGER, false));
        tab_filter_list.append(new ColumnDefinition(COL_FLI_STATUS, Type.INTEGER, false, false, false, "0"));
        // groupid is INTEGER with no default, the same type as filtergroup's id column.
        tab_filter_list.append(new ColumnDefinition(COL_FLI_GROUP_ID, Type.INTEGER, false));
        tables.put(TAB_FILTER_LIST, tab_filter_list);
        TableDefinition tab_malwareIgnoreList= new TableDefinition(TAB_MALWARE_IGNORE_LIST);
        // isFileInfection is the only BOOLEAN column here; detectionName and detectionNameHash are
        // both TEXT, and malwareCategory is INTEGER.
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_ID, Type.INTEGER, true, true, true));
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_MIL_DETECTION_NAME, Type.TEXT, false));
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_MIL_DETECTION_NAME_HASH, Type.TEXT, false));
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_MIL_MALWARE_CATEGORY, Type.INTEGER, false));
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_MIL_IS_FILE_INFECTION, Type.BOOLEAN, false));
        tab_malwareIgnoreList.append(new ColumnDefinition(COL_MIL_PACKAGE_FILE_NAME, Type.TEXT, false));
        // The last put in the static block. Once it runs, the map holds 23 definitions, and no
        // code in this class changes it again.
        tables.put(TAB_MALWARE_IGNORE_LIST, tab_malwareIgnoreList);;}
}
