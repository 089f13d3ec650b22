/*
 * Holds integer bit flags that gate features. The SHOW_ group selects visible sections, and each
 * commented group holds the flags for one feature. Values are reused across groups (1<<0 occurs in
 * several), so a mask is meaningful only with its own group's constants.
 */
package de.melteza.mobilesecurity.mms;

public class Permissions {
    /**
     * SHOW_ bits are not declared in bit order; the group covers bits 0 to 11, e.g.
     * SHOW_ANTIVIRUS|SHOW_FILTER = 1+64 = 65.
     */
    public static final int SHOW_ANTIVIRUS = 1<<0;
    public static final int SHOW_ANTITHEFT = 1<<1;
    public static final int SHOW_PERMISSIONS = 1<<3;

    public static final int SHOW_ANTIPHISHING = 1<<2;

    public static final int SHOW_APPBLOCKING = 1<<4;
    public static final int SHOW_APPPROTECTION = 1<<5;

    public static final int SHOW_FILTER = 1<<6;
    public static final int SHOW_USAGECONTROL = 1<<9;
    public static final int SHOW_HIDECONTACTS = 1<<7;

    public static final int SHOW_KIDSGUARD = 1<<8;
    public static final int SHOW_SETTINGS = 1<<11;
    public static final int SHOW_BROWSER_SETTINGS = 1<<10;

    //Permissions for Antivirus Protection
    public static final int SCAN_SWITCH_ON_INSTALL = 1<<1;
    public static final int SCAN_MODIFY_PERIODIC_SCAN_SETTINGS = 1<<0;
    public static final int SCAN_MODIFY_UPDATE_SETTINGS = 1<<3;
    public static final int SCAN_MODIFY_POWER_SETTINGS = 1<<2;
    /**
     * Being 0, this value sets no bit, so OR-ing it into a mask changes nothing.
     */
    public static final int SCAN_MODIFY_DISABLE_PERMISSIONS_MMS = 0;

    //Permissions for Firewall
    public static final int CALLFILTER_IN_SWITCH_OPTIONS = 1<<0;
    public static final int CALLFILTER_OUT_SWITCH_OPTIONS = 1<<1;
    public static final int CALLFILTER_IN_UNKNOWN = 1<<2;
    public static final int CALLFILTER_OUT_UNKNOWN = 1<<3;
    public static final int CALLFILTER_IN_ADD_ITEMS = 1<<4;
    public static final int CALLFILTER_OUT_ADD_ITEMS = 1<<5;

    //Permissions for APPLock
    public static final int APPLOCK_SWITCH_ACTIVATION = 1<<0;
    public static final int APPLOCK_MODIFY_PASSWORD = 1<<1;
    public static final int APPLOCK_MODIFY_EMAIL = 1<<2;
    public static final int APPLOCK_MODIFY_QUESTION = 1<<3;
    public static final int APPLOCK_MODIFY_CUSTOM_QUESTION = 1<<4;
    public static final int APPLOCK_MODIFY_ANSWER = 1<<5;
    public static final int APPLOCK_OVERWRITE_PASSWORD = 1<<6;
    public static final int APPLOCK_SEND_TESTMAIL = 1<<7;
    public static final int APPLOCK_ADD_APPS = 1<<8;
    public static final int APPLOCK_ALLOW_REQUEST_BY_DEFAULT = 1<<9;

    //Permissions for AntiPhishing
    public static final int ANTIPHISHING_SWITCH_ACTIVATION = 1;

    //Permissions for AntiTheft
    public static final int ANTITHEFT_MODIFY_PASSWORD = 1<<0;
    public static final int ANTITHEFT_MODIFY_PHONENUMBER = 1<<1;
    public static final int ANTITHEFT_MODIFY_EMAIL = 1<<2;
    public static final int ANTITHEFT_SEND_TESTMAIL = 1<<3;
    public static final int ANTITHEFT_OVERWRITE_PASSWORD = 1<<4;
    /**
     * Bits 5 and 6 are unused in this group; LOCATE takes bit 7, and SIGNAL_FLARE and
     * HEADSET_PROTECTION take bits 15 and 16 (7+8 and 7+9). Example: LOCK|RING = 2048+512 = 2560.
     */
    public static final int ANTITHEFT_WIPE = 1<<8;
    public static final int ANTITHEFT_RING = 1<<9;
    public static final int ANTITHEFT_MUTE = 1<<10;
    public static final int ANTITHEFT_LOCK = 1<<11;
    public static final int ANTITHEFT_SETPASSWORD = 1<<12;
    public static final int ANTITHEFT_SIM_LOCK = 1<<13;
    public static final int ANTITHEFT_SIM_LOCATE = 1<<14;
    public static final int ANTITHEFT_LOCATE = 1<<7;
    public static final int ANTITHEFT_SIGNAL_FLARE = 1<<(7+8);
    public static final int ANTITHEFT_HEADSET_PROTECTION = 1<<(7+9);


    //Permissions for Panic Button
    public static final int SHOW_PANIC = 1<<12;

    //Permissions for VPN
    public static final int SHOW_VPN = 1<<13;
}
