/*
 * Turns a full scan result into an XML report that is saved to internal app storage. Device,
 * version and locale fields must be set through the setters before buildStatistics runs, because
 * that call renders the XML from whatever the fields hold at that moment. buildStatistics rebuilds
 * the detections vector, one Detection per found infection, then derives the codename field from
 * status bitmaps and counts and writes the file through getXml. Light mode uses marker 2, resolves
 * package names and drops the user-whitelist bit and the filepath element. Full mode uses marker
 * 3, adds scan counts and records the report name in MiiPreferences.
 */
package de.melteza.mii;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import de.melteza.androidscan.Util;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.mdm.DeviceConditions;
import de.melteza.scan.FullScanResult;
import de.melteza.scan.MalwareEntry;
import de.melteza.scan.MalwareSet;
import de.melteza.scan.Whitelist;
import de.melteza.scan.enums.EngineType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * class to build up the protocol for the MobileIncident Service
 * the detections are collected and the <b>anonymized</b> protocol is stored as a xml file in the internal app storage
 */

public class Protocol {
	/**
	 * Serves as both the XML tag name and the "#filepath#" placeholder that getXml fills per
	 * detection.
	 */
	private static final String FILEPATH = "filepath";
	static final String TAG_OPEN_FILEPATH = "<" + FILEPATH + ">";
	static final String TAG_CLOSE_FILEPATH = "</" + FILEPATH + ">";
	/**
	 * Upper bound for the sigapp string built for detections that are not filtered.
	 */
	private static final int LENGTH_STATUS_BITMAP = 64;
	/**
	 * WoD hashes longer than this are cut to their first 64 characters before being stored as
	 * sigapp.
	 */
	private static final int LENGTH_WOD_HASH = 64;

	public static final String PROTOCOL = "1";
	/**
	 * String fields start empty and their setters turn null into "", so the String.replace calls
	 * in getXml never receive a null replacement.
	 */
	private String protocolVersion = "";
	private String productVersion = "";
	private String signaturesVersion = "";
	private int debugMode = 0;
	private String locale = "";
	private String globalIdentifier = ""; //guid in mii
	private String osName = "";
	private String osVersion = "";
	/**
	 * Stays -1 until setOsSdk is called and is then written as "-1" in the sdk element.
	 */
	private int osSdk = -1;
	private String deviceProduct = "";
	private String deviceModel = "";
	private String deviceInfo = "";
	private String deviceVendor = "";
	private String flavor = "";
	private String simOperator = "";
	private String simOperatorCountryCode = "";
	/**
	 * Replaced with a new Vector at the start of each buildStatistics run, so a report only holds
	 * the detections of that scan.
	 */
	private Vector<Detection> detections = new Vector<>();

	/**
	 *
	 * @param mode true for mii light, which leaves out the user whitelist bit
	 * @return the corresponding integer of the bit value mask
	 */
	private Integer getStatusBitmap(boolean mode, MalwareEntry infection) {
		// Adds 1 when the entry is not a file infection, i.e. an installed app, and 4 when the
		// user whitelisted it (full mode only); an installed, whitelisted app in full mode gives
		// 5.
		Integer result = 0;
		result += ((infection.isFileInfection()) ? 0 : 1);
		//adding whether the user whitelisted the entry
		if (!mode) {
			result += (infection.isWhitelistedByUser()) ? 4 : 0;
		}
			return result;
	}

	private Integer getDeviceStatusBitMap(Context context, FullScanResult result) {
		Integer value = 0;
		// Each condition sets its own bit: rooted 1, infected before the scan 2, signature file
		// older than two weeks 4, and engine exceptions in BD 8, GD 16, OFFLINE 32; a rooted
		// device with old signatures yields 5.
		value += Integer.valueOf(new DeviceConditions(context).isDeviceRooted() ? 1 : 0);
		value += Integer.valueOf(MiiPreferences.getInstance(context).getWasInfectedBeforeThisScan() ? 2 : 0);
		value += Integer.valueOf(MiiPreferences.getInstance(context).getWasSigFileOlderThan2Weeks() ? 4 : 0);
		value += Integer.valueOf(result.hasExceptionOccurredInEngine(EngineType.BD) ? 8: 0);
		value += Integer.valueOf(result.hasExceptionOccurredInEngine(EngineType.GD) ? 16 : 0);
		value += Integer.valueOf(result.hasExceptionOccurredInEngine(EngineType.OFFLINE) ? 32 : 0);
		return value;
	}

	private String maxLength(String stringToShrink, int to) {
		// Null passes through unchanged; otherwise keeps the first `to` characters, so "abcdefgh"
		// with 5 becomes "abcde".
		return (stringToShrink != null && stringToShrink.length() >= to ? stringToShrink.substring(0, to) : stringToShrink);
	}

	private String maxLengthRightToLeft(String stringToShrink, int to) {
		// Keeps the last `to` characters instead, so "abcdefgh" with 3 becomes "fgh"; null passes
		// through.
		return (stringToShrink != null && stringToShrink.length() >= to ? stringToShrink.substring(stringToShrink.length() - to, stringToShrink.length()) : stringToShrink);
	}

	private String buildUpOsName(Context context , boolean MiiLight, String flavor, FullScanResult result){
		String statusloader = "";

		if(MiiLight){
			 // Light layout: marker 2, sig version/format, device bitmap, flavor cut to 10
			 // characters, licensee cut to 5 and the HTML-encoded build codename, with the whole
			 // string cut to 32 characters.
			 statusloader = maxLength(
					 String.format(
							 Locale.GERMAN,
							 "%d:%d/%d:%s:%s:%s:%s",
							 2,
							 Whitelist.getSigVersion(),
							 Whitelist.getSigFormat(),
							 getDeviceStatusBitMap(context, result),
							 maxLength(flavor, 10),
							 maxLength(MiiPreferences.getInstance(context).getLicensee(), 5),
							 TextUtils.htmlEncode(Build.VERSION.CODENAME)), 32);
		}else{
			// Full layout swaps the flavor for the scanned app and file counts, calc exceptions
			// and precompiled odex count, so the 32-character cut drops trailing fields such as
			// the codename sooner.
			statusloader = maxLength(
					String.format(
							Locale.GERMAN,
							"%d:%d/%d:%s:%s:%s:%s:%s:%s:%s",
							3,
							Whitelist.getSigVersion(),
							Whitelist.getSigFormat(),
							getDeviceStatusBitMap(context, result),
							result.getScannedAppsCount(),
							result.getScannedFilesCount(),
							result.getCalcExceptions(),
							MiiPreferences.getInstance(context).getPrecompiledOdexCount(),
							maxLength(MiiPreferences.getInstance(context).getLicensee(), 5),
							TextUtils.htmlEncode(Build.VERSION.CODENAME)), 32);
		}
		return statusloader;
	}
	public synchronized void buildStatistics(Context context, FullScanResult result, boolean mii_light) {

		// With a null context or result nothing is changed and no report is written.
		if (context != null && result != null) {

			// The reset happens before the empty check, so a scan with no infections leaves an
			// empty list and writes no file.
			detections = new Vector<>();

			TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

			ArrayList<MalwareSet> infections = result.getFoundInfections();
			if (infections.size() == 0) {
				return;
			}
			// The Z pattern yields a "+0100"-style offset that the per-detection step below
			// reformats.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
			for (int i = 0; i < infections.size(); i++) {
				MalwareSet infectioni = infections.get(i);
				MalwareEntry resultI_gd = infectioni.getMalwareEntry(EngineType.GD, true);
				MalwareEntry resultI_bd = infectioni.getMalwareEntry(EngineType.BD, true);
				MalwareEntry resultI_off = infectioni.getMalwareEntry(EngineType.OFFLINE, true);
				MalwareEntry resultI_main = infectioni.getMainEntry();
				Detection detection = new Detection();
				String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
				// The first 19 characters are date and time with the space turned into "T"; the
				// offset is then split after its sign and hours, so "+0100" becomes "+01:00".
				timestamp = timestamp.substring(0, 19).replace(" ", "T") + timestamp.substring(19, 22) + ":" + timestamp.substring(22);

				//store the engine results into the detection
				detection.setMalwareNameGD(resultI_gd);
				detection.setMalwareNameOff(resultI_off);
				detection.setMalwareNameBD(resultI_bd);
				detection.setMalwareNameMain(resultI_main);

				// The filtered flag and WoD hash come from the GD entry alone.
				boolean isWod = resultI_gd.isFiltered();
				String hashValue = resultI_gd.getWoDHash();
				if(hashValue == null){
					hashValue = "";
				}else if (hashValue.length() > LENGTH_WOD_HASH){
					hashValue = hashValue.substring(0, LENGTH_WOD_HASH);
				}

				detection.setTimestamp(timestamp);
				detection.setDeleted(false);
				detection.setFileMd5(resultI_main.getFileHash());
				detection.setSigMd5(resultI_main.getMd5Hash());
				detection.setIsInstalled(!resultI_main.isFileInfection());
				// Filtered entries store only the hash as sigapp and set no file path.
				if (isWod) {
					//filtered entries report the wod hash as sig app
					detection.setSigApp(hashValue);
				} else {


					String namemainWoPackageFolder = resultI_main.getPackageOrFileName();
					// Light mode replaces the raw path or name with the package name looked up
					// through the PackageManager.
					if(mii_light){
						namemainWoPackageFolder = Detection.getPackageNameForPath(context.getPackageManager(), resultI_main.getPackageOrFileName());
					}

					// Builds "mode:scanType:bitmap[name"; the bracket is closed in the next step
					// only when room is left.
					String statusloader = String.format("%d:%s:%s",
							mii_light ? 2 : 3,
							resultI_main.getScanType().getValue(),
							getStatusBitmap(mii_light, resultI_main))
							+ String.format("[%s", namemainWoPackageFolder);
					//close the bracket only if it fits, otherwise cut to the maximum length
					if (statusloader.length() < LENGTH_STATUS_BITMAP) {
						statusloader = statusloader + "]";
					} else {
						// A 70-character string is cut to 64, which also drops any closing
						// bracket; a 63-character one gains "]" and ends at exactly 64.
						statusloader = maxLength(statusloader, LENGTH_STATUS_BITMAP);
					}
					detection.setSigApp(statusloader);
					detection.setFilePath(namemainWoPackageFolder);
				}
				// Network operator name and country are HTML-encoded here because getXml inserts
				// them as they are.
				detection.setProviderCode(TextUtils.htmlEncode(manager.getNetworkOperatorName()));
				detection.setProviderCountryCode(TextUtils.htmlEncode(manager.getNetworkCountryIso()));
				detection.setMarket("");

				addDetection(detection);
			}
			// The report's codename element carries this status string rather than the real OS
			// codename.
			setOsName(buildUpOsName(context, mii_light, getFlavor(), result));

			//save the protocol to the internal app storage
			try {
				// The current time in milliseconds keeps names distinct, with "light_" marking
				// light reports.
				String name = "report_" + (mii_light ? "light_" : "") +  System.currentTimeMillis() + ".xml";
				// Only full reports are recorded as the last report in preferences.
				if(!mii_light) {
					MiiPreferences.getInstance(context).setLastReportsAbsoluteFilepath(name);
				}
				// A failed write is logged and not rethrown, so callers never see the error.
				Util.writeXmlStringToInternalAppStorage(context, name, getXml(mii_light));
			} catch (Exception e) {
				Log.error(e.toString(), FlowName.MII, this.getClass().getName());
			}
		}

	}

	private String getXml(boolean mii_light) {
		String result = "";

		String filepath = "";
		if (!mii_light) {
			// Full mode appends a filepath element after each closing detect tag; in light mode
			// the placeholder never occurs in the template.
			filepath = TAG_OPEN_FILEPATH + "#" + FILEPATH + "#" + TAG_CLOSE_FILEPATH;
		}

		String protocol = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				"<MM><head>" +
				"<gversion><protocol>#protocol#</protocol><product>#product#</product><sig>#signaturesVersion#</sig><debug>#debug#</debug></gversion>" +
				"<dev><locale>#locale#</locale><guid>#guid#</guid><os><codename>#codename#</codename><release>#release#</release><sdk>#sdk#</sdk></os>" +
				"<htelco><op>#simOp#</op><country>#simOpCountry#</country></htelco>" +
				"<hw><product>#deviceProduct#</product><model>#deviceModel#</model><device>#device#</device><vendor>#deviceVendor#</vendor></hw>" +
				"</dev></head><body><detections>#detections#</detections></body></MM>";
		String detection = "<detect><name>#name#</name><enginea>#enginea#</enginea><engineb>#engineb#</engineb><enginec>#enginec#</enginec><time>#time#</time><hash><sigapp>#sigapp#</sigapp><sigmd5>#sigmd5#</sigmd5><md5>#md5#</md5></hash><ctelco><op>#networkOp#</op>" +
				"<country>#networkOpCountry#</country></ctelco></detect>" + filepath;

		// "#detection#" acts as a moving sentinel: each pass inserts one detection before it,
		// keeping scan order.
		String detections = "#detection#";
		for (Detection aDetection : this.detections) {
			String tmpDetection = detection.replace("#enginea#", aDetection.getMalwareNameOff());
			tmpDetection = tmpDetection.replace("#name#", aDetection.getMalwareNameMain());
			tmpDetection = tmpDetection.replace("#enginec#", aDetection.getMalwareNameGD());
			tmpDetection = tmpDetection.replace("#engineb#", aDetection.getMalwareNameBD());
			tmpDetection = tmpDetection.replace("#time#", aDetection.getTimestamp());
			tmpDetection = tmpDetection.replace("#sigapp#", TextUtils.htmlEncode(aDetection.getSigApp()));
			tmpDetection = tmpDetection.replace("#sigmd5#", aDetection.getSigMd5().toUpperCase());
			tmpDetection = tmpDetection.replace("#md5#", aDetection.getFileMd5().toUpperCase());
			tmpDetection = tmpDetection.replace("#networkOp#", aDetection.getProviderCode());
			tmpDetection = tmpDetection.replace("#networkOpCountry#", aDetection.getProviderCountryCode());
			tmpDetection = tmpDetection.replace("#market#", aDetection.getMarket());
			tmpDetection = tmpDetection.replace("#" + FILEPATH + "#", TextUtils.htmlEncode(aDetection.getFilePath()));

			detections = detections.replace("#detection#", tmpDetection + "#detection#");
		}

		// Removes the sentinel once every detection has been inserted, leaving "" when there are
		// none.
		detections = detections.replace("#detection#", "");

		result = protocol.replace("#protocol#", getProtocolVersion());
		result = result.replace("#product#", getProductVersion().trim());
		result = result.replace("#signaturesVersion#", getSignaturesVersion());
		result = result.replace("#debug#", "" + debugMode);
		result = result.replace("#locale#", getLocale());
		result = result.replace("#guid#", getGlobalIdentifier());
		result = result.replace("#codename#", getOsName());
		result = result.replace("#release#", getOsVersion());
		result = result.replace("#sdk#", "" + getOsSdk());
		result = result.replace("#simOp#", getSimOperator());
		result = result.replace("#simOpCountry#", getSimOperatorCountryCode());
		result = result.replace("#deviceProduct#", getDeviceProduct());
		result = result.replace("#deviceModel#", getDeviceModel());
		result = result.replace("#device#", getDeviceInfo());
		result = result.replace("#deviceVendor#", getDeviceVendor());
		result = result.replace("#detections#", detections);

		return result;
	}

	private String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	private String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		// Like the other string setters, maps null to "" so the later template replacement does
		// not fail.
		this.protocolVersion = (protocolVersion == null) ? "" : protocolVersion;
	}

	private String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = (productVersion == null) ? "" : productVersion;
	}

	private String getSignaturesVersion() {
		// A signatures version of "-1" is reported as "0".
		if (!signaturesVersion.equals("-1")) {
			return signaturesVersion;
		}
		return "0";
	}

	public void setSignaturesVersion(String signaturesVersion) {
		this.signaturesVersion = (signaturesVersion == null) ? "" : signaturesVersion;
	}

	private int getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(int debugMode) {
		this.debugMode = debugMode;
	}

	private String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = (locale == null) ? "" : locale;
	}

	private String getGlobalIdentifier() {
		return globalIdentifier;
	}

	public void setGlobalIdentifier(String globalIdentifier) {
		this.globalIdentifier = (globalIdentifier == null) ? "" : globalIdentifier;
	}

	private String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = (osName == null) ? "" : osName;
	}

	private String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = (osVersion == null) ? "" : osVersion;
	}

	public int getOsSdk() {
		return osSdk;
	}

	public void setOsSdk(int osSdk) {
		this.osSdk = osSdk;
	}

	private String getDeviceProduct() {
		return deviceProduct;
	}

	public void setDeviceProduct(String deviceProduct) {
		this.deviceProduct = (deviceProduct == null) ? "" : deviceProduct;
	}

	private String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = (deviceModel == null) ? "" : deviceModel;
	}

	private String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = (deviceInfo == null) ? "" : deviceInfo;
	}

	private String getDeviceVendor() {
		return deviceVendor;
	}

	public void setDeviceVendor(String deviceVendor) {
		this.deviceVendor = (deviceVendor == null) ? "" : deviceVendor;
	}

	private String getSimOperator() {
		return simOperator;
	}

	public void setSimOperator(String simOperator) {
		this.simOperator = (simOperator == null) ? "" : simOperator;
	}

	private String getSimOperatorCountryCode() {
		return simOperatorCountryCode;
	}

	public void setSimOperatorCountryCode(String simOperatorCountryCode) {
		this.simOperatorCountryCode = (simOperatorCountryCode == null) ? "" : simOperatorCountryCode;
	}

	private void clearDetections() {
		detections.clear();
	}

	private void addDetection(Detection detection) {
		detections.add(detection);
	}

	private Vector<Detection> getDetections() {
		return detections;
	}
}
