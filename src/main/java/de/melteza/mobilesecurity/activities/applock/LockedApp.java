/*
 * Mutable holder for one app under app lock: its name, identifier, package URL, permission, lock
 * and install modes, status, icon, ResolveInfo and a time-unlock value. The static int constants
 * form separate bit-flag groups. Values repeat across groups, so a flag has meaning only within
 * its own group; flags in a group are combined with OR and tested with AND. The two constructors
 * differ only in whether timeUnlocked is set.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * Class representing an application to lock.
 */
public class LockedApp {
	/**
	 * Preset unlock durations, each double the one before: 15, 30, 60, 120, 240.
	 */
	public final static int UNLOCK_TIME_15 = 15;
	public final static int UNLOCK_TIME_30 = 30;
	public final static int UNLOCK_TIME_60 = 60;
	public final static int UNLOCK_TIME_120 = 120;
	public final static int UNLOCK_TIME_240 = 240;

	// Permission states
	public static int GRANTED = 0x0001;
	public static int DENIED = 0x0002;
	public static int UNLOCKED = 0x0004;
	public static int LOCKED = 0x0008;

	// Permission types
	public static int ALLOWED = 0x0001;
	public static int PROHIBITED = 0x0002;
	public static int REQUIRED = 0x0004;

	// Permission action types
	public static int ALLOW_LOCK = 0x0001;
	public static int ALLOW_UNLOCK = 0x0002;
	public static int ALLOW_DENY = 0x0004;
	public static int ALLOW_GRANT = 0x0008;
	/**
	 * DenyAppAccess tests a permissions int against this bit to decide whether its request button
	 * acts; for example, ALLOW_LOCK | ALLOW_REQUEST is 0x0011.
	 */
	public static int ALLOW_REQUEST = 0x0010;

	// Status
	public static int STAT_NORMAL = 0x0000;
	/**
	 * STAT_NORMAL is 0, so it means no status bit is set rather than being a bit of its own.
	 */
	public static int STAT_REQUEST_SENT = 0x0001;

	private String name;
	private String identifier;
	private String packageUrl;
	/**
	 * Stored as given; neither the constructor nor the setter checks which bits are set.
	 */
	private int permissions;
	private int lockMode;
	private int installMode;
	private int status;
	private Bitmap icon;
	private ResolveInfo info;

	// time-limited unlocking of apps (non-persistent)
	private int timeUnlocked = -1;

	/**
	 * This constructor leaves timeUnlocked at its default of -1.
	 */
	public LockedApp(String name, String identifier, String packageUrl,
			int permissions, int lockMode, int installMode, int status, Bitmap icon,
			ResolveInfo info) {
		this.name = name;
		this.identifier = identifier;
		this.packageUrl = packageUrl;
		this.permissions = permissions;
		this.lockMode = lockMode;
		this.installMode = installMode;
		this.status = status;
		this.icon = icon;
		this.info = info;
	}

	/**
	 * Takes the same fields as the first constructor plus an explicit timeUnlocked.
	 */
	public LockedApp(String name, String identifier, String packageUrl,
			int permissions, int lockMode, int installMode, int status, Bitmap icon,
			ResolveInfo info, int unlockTime) {
		this.name = name;
		this.identifier = identifier;
		this.packageUrl = packageUrl;
		this.permissions = permissions;
		this.lockMode = lockMode;
		this.installMode = installMode;
		this.status = status;
		this.icon = icon;
		this.info = info;
		this.timeUnlocked = unlockTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public int getLockMode() {
		return lockMode;
	}

	public void setLockMode(int lockMode) {
		this.lockMode = lockMode;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public int getPermissions() {
		return permissions;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public int getInstallMode() {
		return installMode;
	}

	public void setInstallMode(int installMode) {
		this.installMode = installMode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public ResolveInfo getInfo() {
		return info;
	}

	public void setInfo(ResolveInfo info) {
		this.info = info;
	}

	/**
	 * Returns -1 unless a value came through the second constructor or the setter.
	 */
	public int getTimeUnlocked() {
		return timeUnlocked;
	}

	public void setTimeUnlocked(int timeUnlocked) {
		this.timeUnlocked = timeUnlocked;
	}

}
