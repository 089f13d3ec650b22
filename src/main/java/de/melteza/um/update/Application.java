package de.melteza.um.update;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;
import de.melteza.um.utils.Preferences;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class provides methods to check if an APK file for the UpdateModule
 * Application on the UpdateServer is newer than the current version. If so, it
 * will be downloaded and saved on the local repository.
 *
 */
public class Application {

	/** The suffix for APK files. **/
	private static final String APK_SUFFIX = ".apk";

	/** Value stored for "FEATURE_FLAGS_EVENT". **/
	public static final String FEATURE_FLAGS_EVENT = "FEATURE_FLAGS_EVENT";
	/** Value stored for "FEATURE_FLAGS_DATA". **/
	public static final String FEATURE_FLAGS_DATA = "FEATURE_FLAGS_DATA";

	/** Used as trigger id for installing apps. **/
	public static final String INSTALL_APP_EVENT = "INSTALL_APP_EVENT";
	/** Used as key for data used in apk installations. **/
	public static final String INSTALL_APP_DATA = "INSTALL_APP_DATA";

	/** Flag to disable version checking */
	private static boolean deactivateVersionCheck = false;

	/** The SDK version to match correct APK versions. **/
	private int sdkVersion = 0;
	/** The application's package identifier. **/
	private String packageName = "";
	/** The target directory to store APK files. **/
	private String targetDirectory = "";

	/** The working directory to be used for server communication. **/
	private String workingDirectory = ".";

	/**
	 * Constructs a new application with the given directories, SDK version and
	 * package identifier.
	 *
	 * @param workingDirectory The path to the applications working directory.
	 * @param targetDirectory The path to the applications target directory.
	 * @param sdkVersion The SDK version.
	 * @param packageName The application's package identifier.
	 */
	public Application(String workingDirectory, String targetDirectory, int sdkVersion, String packageName) {
		this.workingDirectory = workingDirectory;
		this.sdkVersion = sdkVersion;
		this.packageName = packageName;
		this.targetDirectory = targetDirectory;
	}

	/**
	 * This method executes the Application update.
	 *
	 * @param username The username to be used.
	 * @param password The password to be used.
	 * @param updateComponent The update component to be requested.
	 * @param appVersion The current application version or null.
	 * @param partnerConfigurationId The partner configuration id.
	 * @param lastProcessedSoftwareUpdateVersion The last processed software
	 *        update version or null.
	 * @param locale The locale to use for localized messages.
	 * @param checkOnly Whether to check for updates only. If true, no update
	 *        will be downloaded.
	 * @return A combined error code.
	 */
	public int execute(String username, String password, String updateComponent, String appVersion, int partnerConfigurationId,
			String lastProcessedSoftwareUpdateVersion, Locale locale, boolean checkOnly) {

		int returnValue;

		ServerConnection.Login login = new ServerConnection.Login(username, password);
		ServerConnection con = new ServerConnection(login);

		ServerConnection.Response<UpUpdate.UpdateInfoResult> result = UpdateInfo.execute(con, username, password, updateComponent,
				LanguageCode.get(locale), partnerConfigurationId, null);

		if (!result.isValidResponse()) {
			returnValue = Files.confirmUpdate(con, -2, updateComponent, "");
		} else if (result.getResult().getError() != 0) {
			returnValue = Files.confirmUpdate(con, result.getResult().getError(), updateComponent, "");
		} else {
			String regex = "[^_]+_([^_]+)_\\(([^\\)]+)\\)";
			String version = result.getResult().getVersion();

			String serverVersion = version.matches(regex) ? version.replaceAll(regex, "$1") : null;

			Preferences pref = new Preferences();
			pref.setProductId(result.getResult().getProductId());

			// We are not marked as up-to-date and unsuccesfully checked for new versions in the past?
			if (isServerVersionNewer(appVersion, serverVersion) && !version.equals(lastProcessedSoftwareUpdateVersion)) {
				String directory = result.getResult().getDownloadUri();
				String shaDirectory = result.getResult().getShaDataDownloadUri();
				// Get target level from updateinfo.xml and search for apk with
				// this level
				int targetLevel = Files.getTargetLevel(con, directory, workingDirectory);
				if (targetLevel == Files.MAX_TARGET_LEVEL) {
					returnValue = Files.confirmUpdate(con, -1, updateComponent, "");
				} else {
					if (targetLevel > sdkVersion) {
						// Mark this update as processed because a newer
						// software level will not work
						pref.setLastProcessedSoftwareUpdateVersion(version);
						return Files.confirmUpdate(con, -1, updateComponent, "");
					}

					String[] range = Files.getList(con, directory, workingDirectory);
					String[] file = Files.search(range, packageName + APK_SUFFIX, APK_SUFFIX);
					String localPath = targetDirectory + File.separator + file[0];

					if (!checkOnly) {
						if (!isInsideDirectory(targetDirectory, localPath)) {
							return Files.confirmUpdate(con, -1, updateComponent, "");
						}
						ServerRequest.Result download = Files.download(con, new String[] { directory, shaDirectory }, file, localPath);

						if (!download.isValidResponse()) {
							return Files.confirmUpdate(con, download.getServerStatusCode(), updateComponent, "");
						} else if (packageName != null && !download.getFileName().trim().endsWith("/" + packageName + APK_SUFFIX)) {
							// illegal case, we cannot check to replace the AV-Client here.
							// mark the downloaded version as processed and exit.
							pref.setLastProcessedSoftwareUpdateVersion(version);
							return Files.confirmUpdate(con, download.getServerStatusCode(), updateComponent, "");
						}
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put(INSTALL_APP_DATA, download.getFileName());
						de.melteza.um.Module.getEventListener().onEvent(INSTALL_APP_EVENT, data);
					}

					returnValue = Files.confirmUpdate(con, 1, updateComponent, version);
				}
			} else {
				returnValue = Files.confirmUpdate(con, result.getCombinedCode(), updateComponent, "");
			}
		}
		return returnValue;
	}

	/**
	 * This method should be called to check for new applications on the update
	 * server. It considers the separate calls to check for program update in
	 * the same day by last processed version variable.
	 *
	 * @param username The username to be used.
	 * @param password The password to be used.
	 * @param softwareVersion The current software version or null.
	 * @param partnerConfigurationId The partner configuration id.
	 * @param lastProcessedVersion The last processed software update version or
	 *        null.
	 * @param locale The locale to use for localized messages.
	 * @return 1 if a newer version is available, otherwise the error code of
	 *         the server or a negative value on missing credentials or an
	 *         invalid response.
	 */
	public int checkForProgramUpdate(String username, String password, String softwareVersion, int partnerConfigurationId,
			String lastProcessedVersion, Locale locale) {

		int returnValue = -1;

		if (username != null && password != null && !"".equals(username) && !"".equals(password)) {
			ServerConnection.Login login = new ServerConnection.Login(username, password);
			ServerConnection con = new ServerConnection(login);
			Preferences pref = new Preferences();
			String component = (username.equals(pref.getAvFreeDefaultUser()) ? Component.SIGNATURES_FREE
					: (pref.getUiOptionBus() ? Component.BUSINESS_APP : Component.APP));
			ServerConnection.Response<UpUpdate.UpdateInfoResult> result = UpdateInfo.execute(con, username, password, component,
					LanguageCode.get(locale), partnerConfigurationId, null);

			if (!result.isValidResponse()) {
				returnValue = -2;
			} else {
				if (result.getResult() != null) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put(FEATURE_FLAGS_DATA, result.getResult().getFeatureFlags());
					de.melteza.um.Module.getEventListener().onEvent(FEATURE_FLAGS_EVENT, data);
				}

				String regex = "[^_]+_([^_]+)_\\(([^\\)]+)\\)";
				String version = result.getResult().getVersion();
				String serverVersion = version.matches(regex) ? version.replaceAll(regex, "$1") : null;
				String loginLimit = result.getResult().getExpirationDate();
				pref.setProductId(result.getResult().getProductId());

				if (result.getResult().getError() == 0) {
					if (!username.equals(pref.getAvFreeDefaultUser())) {
						// set a valid login
						pref.setLoginAllowedToUpdateLicence(true);
						updateLoginLimit(getLoginLimitFromString(loginLimit));
					}

					// We are not marked as up-to-date and no application was
					// found, check or apply apk update?
					if (isServerVersionNewer(softwareVersion, serverVersion) && !version.equals(lastProcessedVersion)) {
						return 1;
					}
				} else {
					if (result.getResult().getError() == 5713) {
						// login expired but allowed to update the licence
						pref.setLoginAllowedToUpdateLicence(true);
						updateLoginLimit(getLoginLimitFromString(loginLimit));
					} else {
						updateLoginLimitOnExpiredOrInvalid(result.getResult().getError());
					}
				}
				returnValue = result.getResult().getError();
			}
		}
		return returnValue;
	}

	/**
	 * This method extracts the login limit date from a given string.
	 *
	 * @param loginLimit The login limit string to be parsed.
	 * @return The local date of the parsed string.
	 */
	public static Date getLoginLimitFromString(String loginLimit) {

		Date retVal = null;
		if (loginLimit != null && !"".equals(loginLimit)) {
			try {
				loginLimit = loginLimit.replaceAll("\\D", "");

				int year = Integer.parseInt(loginLimit.substring(0, 4));
				// Java months are counted from 0 to 11
				int month = Integer.parseInt(loginLimit.substring(4, 6));
				int day = Integer.parseInt(loginLimit.substring(6, 8));

				GregorianCalendar tmpCal = new GregorianCalendar(year, month - 1, day);
				tmpCal.add(Calendar.DAY_OF_MONTH, 1);
				retVal = tmpCal.getTime();
			} catch (Exception e) {
			}
		}

		return retVal;
	}

	/**
	 * This method converts an expired or invalid login to an expired days
	 * period if it was never extended by server response.
	 *
	 * @param error The error code given by the server.
	 */
	private void updateLoginLimitOnExpiredOrInvalid(int error) {

		Preferences pref = new Preferences();

		if (error == 5712
				|| error == 5715
				|| error == 5703) {

			// Initialize license validation
			if (pref.getLoginLimit() == null || pref.getLoginLimit().after(new Date())) {
				pref.setLoginLimit(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
			}

			if (pref.isGoogleFreemium()) {
				pref.setTrialState(4);
			}
		}
	}

	/**
	 * This method updates the login limit in Preferences and compares the
	 * validity period of an existing login with the new login.
	 * Additionally the state for the trial limit module will be updated.
	 *
	 * @param loginLimit The new login limit received by server.
	 */
	public static void updateLoginLimit(Date loginLimit) {
		boolean loginLimitIsExtended = false;
		Preferences pref = new Preferences();
		if (pref.getLoginLimit() == null && loginLimit != null) {
			pref.setLoginLimit(loginLimit);
		} else {
			// If the new login has no expiration date, ensure the limit will be
			// set
			if (loginLimit == null) {
				if (pref.getLoginLimit() != null) {
					// An existing login limit will be removed
					loginLimitIsExtended = true;
					pref.setLoginLimit(null);
				} else {
					// return a pure extension cause no login limit will be set
					loginLimitIsExtended = true;
					// Set a very big value to ensure the trial database reset
					pref.setLoginLimit(new Date(Long.MAX_VALUE));
				}
			} else {
				// The new login has an expiration date, ensure the limit will
				// be set
				if (pref.getLoginLimit() == null) {
					pref.setLoginLimit(loginLimit);
				} else {
					// Check extension period if server time stretches the
					// existing login "automatic-like".
					// Thus an extension is not counted till 80 days after
					// dropping the old login limit
					if (!loginLimit.equals(pref.getLoginLimit())) {
						if (loginLimit.before(pref.getLoginLimit())
								&& (loginLimit.getTime() - pref.getLoginLimit().getTime()) / 86400000L > 80L) {
							loginLimitIsExtended = true;
						}
						pref.setLoginLimit(loginLimit);
					}
				}
			}

			if (loginLimitIsExtended) {
				loginLimitWasExtended();
			}
		}
	}

	/**
	 * This method handles the case that a login limit was stretched by a server
	 * update. The trial states 1, 2, 4 and 5 will be set to "limited" (3), the
	 * state 6 will be cleared (0). All other states stay unchanged.
	 */
	private static void loginLimitWasExtended() {
		Preferences pref = new Preferences();
		int state = pref.getTrialState();
		if (state == 1 || state == 2 || state == 4 || state == 5) {
			state = 3;
		} else if (state == 6) {
			state = 0;
		}
		pref.setTrialState(state);
	}

	/**
	 * Compares the two given version strings in the form '''1.3[.1 ...]'''
	 * whether the second (update) version is newer or an upgrade in the lowest
	 * subversion number. Iterates two version arrays for each subversion and
	 * compare them or go though the new version versus the old version once.
	 * This approach accepts older versions less.
	 *
	 * @param currentVersion The current version number.
	 * @param updateVersion The version number of the update.
	 * @return <code>true</code>-Update is newer or in the same subversion.
	 *         <code>false</code>-Update is the same or older version.
	 */
	private static boolean isServerVersionNewer(String currentVersion, String updateVersion) {

		boolean retVal = true;
		if (!deactivateVersionCheck && currentVersion != null) {
			if (updateVersion == null) {
				retVal = false;
			} else {
				String[] arrayCurrent = currentVersion.split("\\.");
				String[] arrayUpdate = updateVersion.split("\\.");
				int index = 0;
				while (index < Math.min(arrayCurrent.length, arrayUpdate.length) && arrayCurrent[index].equals(arrayUpdate[index])) {
					index++;
				}

				if (index < arrayCurrent.length && index < arrayUpdate.length) {
					try {
						int subVersionCurrent = Integer.valueOf(arrayCurrent[index]);
						int subVersionUpdate = Integer.valueOf(arrayUpdate[index]);
						if (subVersionCurrent >= subVersionUpdate) {
							retVal = false;
						}
					} catch (NumberFormatException e) {
						// parse error - keep the result
					}
				} else if (index == (arrayCurrent.length - 1) && arrayCurrent.length == arrayUpdate.length
						|| arrayUpdate.length <= arrayCurrent.length) {
					retVal = false;
				}
			}
		}
		return retVal;
	}

	/**
	 * Checks whether the given path resolves to a location inside the given
	 * directory.
	 *
	 * @param directory The base directory.
	 * @param path The path to be checked.
	 * @return <code>true</code> if the path lies inside the directory.
	 */
	private static boolean isInsideDirectory(String directory, String path) {
		try {
			String base = new File(directory + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Deactivate APK Version Check
	 */
	public static void setDeactivateApkVersionCheck() {
		Application.deactivateVersionCheck = true;
	}
}
