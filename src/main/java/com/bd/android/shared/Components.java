/*
 * Bit-flag constants in which each base value is one distinct bit, so flags combine with bitwise
 * OR and are tested with AND; NONE (0) has no bits set.
 */
package com.bd.android.shared;

public final class Components {

	public static final int NONE = 0x00000000;

	public static final int SCAN_ON_DEMAND = 0x00000002;
	public static final int SCAN_ON_MOUNT = 0x00000004;
	public static final int SCAN_ON_ACCESS = 0x00000008;
	public static final int SCAN_STORAGE = 0x00000010;
	/**
	 * SCAN_ALL is 0x2|0x4|0x8|0x10 = 0x1E, so a check such as (mask & SCAN_ON_MOUNT) != 0 is true
	 * for it.
	 */
	public static final int SCAN_ALL = (SCAN_ON_DEMAND | SCAN_ON_MOUNT | SCAN_ON_ACCESS | SCAN_STORAGE);

	public static final int WEB_SECURITY = 0x00000020;
	public static final int SECURITY_AUDIT = 0x00000040;

	public static final int ANTITHEFT_SMS_WIPE = 0x00000080;
	public static final int ANTITHEFT_SMS_SEND_MESSAGE = 0x00000400;
	public static final int ANTITHEFT_SMS_LOCATE = 0x00000100;
	public static final int ANTITHEFT_SMS_LOCK = 0x00000200;
	public static final int ANTITHEFT_SMS_SCREAM = 0x00000800;
	public static final int ANTITHEFT_SMS_SIM_CHANGE = 0x00001000;
	public static final int ANTITHEFT_SMS_OTHER = 0x00002000;
	/**
	 * The SMS group occupies bits 0x80 through 0x2000, which combine to 0x3F80; SEND_MESSAGE
	 * (0x400) is declared out of bit order but still sits inside that range.
	 */
	public static final int ANTITHEFT_SMS_ALL = ANTITHEFT_SMS_WIPE | ANTITHEFT_SMS_LOCATE | ANTITHEFT_SMS_LOCK | ANTITHEFT_SMS_SEND_MESSAGE
			| ANTITHEFT_SMS_SCREAM | ANTITHEFT_SMS_SIM_CHANGE | ANTITHEFT_SMS_OTHER;

	public static final int ANTITHEFT_LOCATE = 0x00004000;
	public static final int ANTITHEFT_WIPE = 0x00008000; // wipe
	public static final int ANTITHEFT_SEND_MESSAGE = 0x00020000;

	public static final int ANTITHEFT_LOCK = 0x00010000; // lock

	public static final int ANTITHEFT_SCREAM = 0x00040000;
	/**
	 * The web group spans bits 0x4000 through 0x40000, which combine to 0x7C000 and share no bits
	 * with the SMS group.
	 */
	public static final int ANTITHEFT_WEB_ALL = ANTITHEFT_LOCATE | ANTITHEFT_WIPE | ANTITHEFT_LOCK | ANTITHEFT_SEND_MESSAGE
			| ANTITHEFT_SCREAM;

	public static final int ANTITHEFT_ALL = ANTITHEFT_SMS_ALL | ANTITHEFT_WEB_ALL;

	public static final int ACCOUNT_CHECKER = 0x00100000;

	/**
	 * APP_LOCK takes bit 0x80000, between the web group and ACCOUNT_CHECKER.
	 */
	public static final int APP_LOCK = 0x00080000;

}
