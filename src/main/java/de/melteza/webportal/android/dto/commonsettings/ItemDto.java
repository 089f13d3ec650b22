package de.melteza.webportal.android.dto.commonsettings;

/**
 * Settings of one profile from the web portal; mirrors json.base.commonsettings.Item. Intervals
 * are in hours.
 */
public class ItemDto {

	public Scan scan;
	public Update update;
	public Web web;

	public static class Scan {
		public boolean periodicScan;
		public boolean autoScan;
		public long scanInterval;
		public boolean scanOnLowBattery;
		public boolean scanOnCharging;
		public long scanType;
	}

	public static class Update {
		public boolean autoUpdate;
		public boolean autoUpdateOnlyWlan;
		public long interval;
	}

	public static class Web {
		public boolean enableGuard;
		public boolean enableGuardOnlyWlan;
	}
}
