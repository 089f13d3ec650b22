/*
 * Checks for signature updates and installs them. First it picks a component id and credentials
 * from preferences and the free-update rule, then asks the server for update info. Depending on
 * the answer it reports an error code, confirms that the installed version is current, or
 * downloads, hash-checks and installs the signature files. execute runs the full update, while
 * checkForSignaturesUpdate stops and returns 6 when a different version is offered. Both methods
 * write the parsed server version into the version field, which getServerVersion reads, and both
 * write product id, trial state and last-update time into Preferences.
 */
package de.melteza.um.update;

import de.melteza.crypto.Hashes;
import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.um.Module;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerRequest;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.ConfirmUpdate;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.signatures.SignaturesVersion;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;
import de.melteza.um.utils.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * An instance keeps only the working directory and the version parsed from the latest successful
 * update-info reply, so successive calls overwrite that version.
 */
public class Signatures {

    /**
     * SIGNATURE_NOTIFICATION_EVENT
     */
    public static final String SIGNATURE_NOTIFICATION_EVENT = "SIGNATURE_NOTIFICATION_EVENT";

    /**
     * SIGNATURE_NOTIFICATION_DATA
     */
    public static final String SIGNATURE_NOTIFICATION_DATA = "SIGNATURE_NOTIFICATION_DATA";

    /**
     * ONE_DAY_MILLISECONDS
     */
    public static final int ONE_DAY_MILLISECONDS = 86400000;

    /**
     * SIGS_OUTDATED_DAYS
     */
    public static final int SIGS_OUTDATED_DAYS = 28;

    /**
     * WRITE_LOG_ENTRY_EVENT
     */
    public static final String WRITE_LOG_ENTRY_EVENT = "WRITE_LOG_ENTRY_EVENT";

    /**
     * WRITE_LOG_ENTRY_STATE
     */
    public static final String WRITE_LOG_ENTRY_STATE = "WRITE_LOG_ENTRY_STATE";

    /**
     * WRITE_LOG_ENTRY_VERSION
     */
    public static final String WRITE_LOG_ENTRY_VERSION = "WRITE_LOG_ENTRY_VERSION";

    /**
     * Signature file version.
     */
    private static final String VERSION_FILE = "version.sig";

    /**
     * Signature update file diff list.
     */
    private static final String SIGNATURE_DIFF_FILE = "difflist.sig";

    /**
     * Slash for url.
     */
    private static final String SLASH = "/";

    /**
     * Update file suffix.
     */
    private static final String UPDATE_SUFFIX = ".upd";

    /**
     * Local directory to write the version.sig to.
     */
    private String workingDirectory;

    /**
     * Version
     */
    private String version;

    /**
     * Signature Constructor.
     *
     * @param directory local directory to write signatures to.
     */
    public Signatures(final String directory) {
        // Every local path is built as workingDirectory + "/" + name, so a directory given with a
        // trailing slash produces a doubled separator in those paths.
        workingDirectory = directory;
    }

    /**
     * AUTO_START_UPDATE.
     */
    public static final String AUTO_START_UPDATE = "AUTO_START_UPDATE";

    /**
     * Days for resetting the trial state when the login limit is extended.
     */
    public static final int RESEST_TRAIL_STATUS_ON_LOGIN_LIMIT_EXTENDED_DAYS = 80;

    /**
     * Execute an update with the given parameters. The update for the Signatures will be executed in the working
     * directory.
     *
     * @param username           the username to use for authentication
     * @param password           the password to use for authentication
     * @param computerIdentifier the computer identifier
     * @param language           current language
     * @return The Update status
     */
    public int execute(final String username, final String password, final int computerIdentifier, final Locale
            language) {

        // Check for UI option "BUSSINESS" or "CONSUMER"
        String cSigs;
        // A fresh Preferences object is read here; the helper methods below create their own
        // instances rather than sharing this one.
        Preferences newPrefs = new Preferences();
        if (newPrefs.getUiOptionBus()) {
            cSigs = Component.BUSINESS_SIGNATURES;
        } else {
            cSigs = Component.SIGNATURES;
        }

        String uName = username;
        String pWord = password;

        // A free update replaces the component and both credentials with the stored default free
        // account, so the rest of the method sends those instead of the caller's values.
        if (isFreeUpdate(username)) {
            cSigs = Component.SIGNATURES_FREE;
            uName = newPrefs.getAvFreeDefaultUser();
            pWord = newPrefs.getAvFreeDefaultPassword();
            // Trial state 4 is only set here when the Google freemium flag is off; a later
            // successful non-free update resets it to 2.
            if (!newPrefs.isGoogleFreemium()) {
                newPrefs.setTrialState(4);
            }
        }

        int result;
        // One connection is created with the effective login and reused for the info request, the
        // downloads and every confirmation.
        final ServerConnection.Login login = new ServerConnection.Login(uName, pWord);
        final ServerConnection con = new ServerConnection(login);

        // check for update information
        final ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfo = UpdateInfo.execute(con, uName,
                pWord, cSigs, LanguageCode.get(language), computerIdentifier, null);

        // A nonzero combined code means the info request failed or was rejected, and that code is
        // then passed to the server as the update result.
        if (updateInfo.getCombinedCode() != 0) {
            // This check uses uName, which after the free branch is the default free user, and not
            // the caller's username.
            if (!isFreeUpdate(uName)) {
                updateLoginLimitOnExpiredOrInvalid(updateInfo.getCombinedCode());
            }
            // An empty version string is sent because nothing was installed, and the return value
            // of confirmUpdate becomes the method's result.
            result = Files.confirmUpdate(con, updateInfo.getCombinedCode(), cSigs, "");

        } else {
            final String list = updateInfo.getResult().getDownloadUri();
            final String shaList = updateInfo.getResult().getShaDataDownloadUri();
            // The pattern must match the whole version string, and replaceAll then keeps only
            // group 1; for example "db_1234_(x86)" gives "1234" and "db_T_1234_(x86)" gives
            // "T_1234", while a non-matching string leaves version empty.
            final String dbVersionPattern = "[^_]+_((?:T_)?[^_]+)_\\(([^\\)]+)\\)";
            final String versionString = updateInfo.getResult().getVersion();
            if (versionString.matches(dbVersionPattern)) {
                version = versionString.replaceAll(dbVersionPattern, "$1");
            } else {
                version = "";
            }

            newPrefs.setProductId(updateInfo.getResult().getProductId());

            if (!isFreeUpdate(uName)) {
                // For non-free updates a successful info reply turns trial state 4 back into 2.
                if (newPrefs.getTrialState() == 4) {
                    newPrefs.setTrialState(2);
                }
            }

            // If the offered version equals the stored one, nothing is downloaded: the update time
            // is refreshed, listeners are told whether the signatures are outdated, and code 3 is
            // confirmed.
            if (versionString.equals(newPrefs.getSignatureVersion())) {
                newPrefs.setLastSignatureUpdate(System.currentTimeMillis());
                updateSigsOutdatedNotification();
                result = Files.confirmUpdate(con, 3, cSigs, "");
            } else {
                // start update
                if (!isFreeUpdate(uName)) {
                    // Non-free users get the licence flag and the login limit from the info reply
                    // before any file is downloaded, so both are set even if the download later
                    // fails.
                    newPrefs.setLoginAllowedToUpdateLicence(updateInfo.getCombinedCode() != 5712);
                    Application.updateLoginLimit(Application.getLoginLimitFromString(updateInfo.getResult()
                            .getExpirationDate()));
                }
                // The download list URI and the SHA data URI are passed on together, and the full
                // version string is the one stored and confirmed on success.
                result = loadSignatureFiles(con, cSigs, list, shaList, versionString);

            }
        }

        // The returned value is always the result of a confirmUpdate call or of
        // loadSignatureFiles.
        return result;
    }


    /**
     * Check for signature updates with the given parameters. No update is done.
     *
     * @param username           the username to use for authentication
     * @param password           the password to use for authentication
     * @param computerIdentifier the computer identifier
     * @param language           current language
     * @return The Update status
     */
    public int checkForSignaturesUpdate(final String username, final String password, final int computerIdentifier,
                                        final Locale language) {

        // Check for UI option "BUSSINESS" or "CONSUMER"
        String cSigs;
        // This setup repeats the one in execute, so the same component, credentials and
        // trial-state changes apply even though nothing is installed.
        final Preferences newPrefs = new Preferences();
        if (newPrefs.getUiOptionBus()) {
            cSigs = Component.BUSINESS_SIGNATURES;
        } else {
            cSigs = Component.SIGNATURES;
        }

        String uName = username;
        String pWord = password;

        if (isFreeUpdate(username)) {
            cSigs = Component.SIGNATURES_FREE;
            uName = newPrefs.getAvFreeDefaultUser();
            pWord = newPrefs.getAvFreeDefaultPassword();
            if (!newPrefs.isGoogleFreemium()) {
                newPrefs.setTrialState(4);
            }
        }

        int result;
        final ServerConnection.Login login = new ServerConnection.Login(uName, pWord);
        final ServerConnection con = new ServerConnection(login);

        // check for update information
        final ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfo = UpdateInfo.execute(con, uName,
                pWord, cSigs, LanguageCode.get(language), computerIdentifier, null);

        if (updateInfo.getCombinedCode() != 0) {
            if (!isFreeUpdate(uName)) {
                updateLoginLimitOnExpiredOrInvalid(updateInfo.getCombinedCode());
            }
            result = Files.confirmUpdate(con, updateInfo.getCombinedCode(), cSigs, "");

        } else {
            // The version parsing matches execute, so getServerVersion gives the same value after
            // either call, but the download URIs are not read here.
            final String dbVersionPattern = "[^_]+_((?:T_)?[^_]+)_\\(([^\\)]+)\\)";
            final String versionString = updateInfo.getResult().getVersion();
            if (versionString.matches(dbVersionPattern)) {
                version = versionString.replaceAll(dbVersionPattern, "$1");
            } else {
                version = "";
            }

            newPrefs.setProductId(updateInfo.getResult().getProductId());

            if (!isFreeUpdate(uName)) {
                if (newPrefs.getTrialState() == 4) {
                    newPrefs.setTrialState(2);
                }
            }

            // Only the branch for a differing version changes: it returns 6 without downloading or
            // confirming anything.
            if (versionString.equals(newPrefs.getSignatureVersion())) {
                newPrefs.setLastSignatureUpdate(System.currentTimeMillis());
                updateSigsOutdatedNotification();
                result = Files.confirmUpdate(con, 3, cSigs, "");
            } else {
                // signature update is available
                result = 6;
            }
        }

        // The return value is either a confirmed server status or 6 when an update is available.
        return result;
    }


    /**
     * Load the signature files
     *
     * @param con           the connection to download the updates from
     * @param cSigs         the component Id which should be used for confirming the signature updates
     * @param list          the list of all files to download
     * @param shaList       the list containing the hashes
     * @param versionString the version to set
     * @return Update status.
     */
    private int loadSignatureFiles(final ServerConnection con, final String cSigs, final String list,
                                   final String shaList, final String versionString) {

        // Steps run in order: file list, version.sig, optional difflist, the files to update, hash
        // checks, install, event, and then the final confirmation.
        int result;

        // contains a list of all filenames
        final String[] updateFileList = Files.getList(con, list, workingDirectory);

        // Get the filname for version
        String[] fileName = Files.search(updateFileList, VERSION_FILE, null);
        // The downloaded version file gets the .upd suffix, and SignatureDb later reads that name
        // to work out which files must change.
        final String destinationFile = workingDirectory + SLASH + VERSION_FILE + UPDATE_SUFFIX;
        ServerRequest.Result downloadResult = Files.download(con, new String[]{list, shaList}, fileName,
                destinationFile);

        // If the version file cannot be downloaded, the update stops and the server status code is
        // confirmed as the result.
        if (!downloadResult.isValidResponse()) {
            result = Files.confirmUpdate(con, downloadResult.getServerStatusCode(), cSigs, "");
        } else {
            // Get the filname for difflist from the tfileList
            fileName = Files.search(updateFileList, SIGNATURE_DIFF_FILE, null);
            String destinationDiffFile = workingDirectory + SLASH + SIGNATURE_DIFF_FILE + UPDATE_SUFFIX;
            // A failed difflist download does not stop the update; it only rules out the diff
            // path, and a full update is done instead.
            boolean difflistExists = Files.download(con, new String[]{list, shaList}, fileName,
                    destinationDiffFile).isValidResponse();

            // SignatureDb works on the same working directory, so it sees the .upd files
            // downloaded above.
            final SignatureDb signatureDb = new SignatureDb(new File(workingDirectory));
            ArrayList<SignaturesVersion.SigFile> list1 = new ArrayList<SignaturesVersion.SigFile>();
            boolean isDiffUpdate =  false;
            // name of the diff update file for the downloaded version file
            final String wl_sigFileName =  signatureDb.getDiffUpdateFileName(VERSION_FILE + UPDATE_SUFFIX);
            SignaturesVersion.SigFile diffupdate  = null;
            if (difflistExists) {
                // The diff info is looked up from the downloaded difflist, which is then deleted
                // because only the returned SigFile is needed after this point.
                diffupdate = signatureDb.getDiffUpdateFileInfo(wl_sigFileName, SIGNATURE_DIFF_FILE + UPDATE_SUFFIX);
                // helper: delete diff sig file because it's no longer needed
                String tmpFileName = workingDirectory + SLASH + SIGNATURE_DIFF_FILE + UPDATE_SUFFIX;
                // A failed delete is only logged, and the update goes on.
                File tmpFile = new File(tmpFileName);
                if (!tmpFile.delete()) {
                    Log.debug(
                            "Could not delete file: " + tmpFileName,
                            FlowName.UPDATE, this.getClass().getName());
                }
            }
            // When a diff entry exists, that single file is downloaded; otherwise the full list of
            // changed files is taken from the version file.
            if (null != diffupdate) {
                list1.add(diffupdate);
                isDiffUpdate = true;
            } else {
                // contains a list of all files to update
                list1 = signatureDb.getUpdateFileList(VERSION_FILE + UPDATE_SUFFIX);
            }


            // A null list means there is nothing to update, which is confirmed with code 3.
            if (list1 != null) {
                boolean error = false;

                // whl.sig is downloaded separately whenever the server list contains it, even for
                // diff updates, because installWhlUpdate expects it.
                if (Files.contains(updateFileList, "whl.sig")) {
                    // Get the filname for whl
                    fileName = Files.search(updateFileList, "whl.sig", null);
                    // The destination uses the name returned by the search with .upd appended, not
                    // the literal "whl.sig".
                    final String whlDestinationFile = workingDirectory + SLASH + fileName[0] + ".upd";
                    downloadResult = Files.download(con, new String[]{list, shaList}, fileName, whlDestinationFile);

                    // Any nonzero status returns at once, so no files are installed and the stored
                    // version is unchanged.
                    if (downloadResult.getServerStatusCode() != 0) {
                        return Files.confirmUpdate(con, downloadResult.getServerStatusCode(), cSigs, "");
                    }
                }
                for (SignaturesVersion.SigFile file : list1) {
                    // Entries named fileh.sig are skipped, so they are neither downloaded nor
                    // hash-checked.
                    if (!file.getName().equals("fileh.sig")) {
                        // Get the output file location
                        fileName = Files.search(updateFileList, file.getName(), null);
                        final String tmpDestinationFile = workingDirectory + SLASH + file.getName() + ".upd";
                        downloadResult = Files.download(con, new String[]{list, shaList}, fileName, tmpDestinationFile);

                        // As with whl.sig, a failed download returns right away with the server
                        // status, and the .upd files already fetched stay in place.
                        if (downloadResult.getServerStatusCode() != 0) {
                            return Files.confirmUpdate(con, downloadResult.getServerStatusCode(), cSigs, "");
                        }

                        // compare file hash
                        final String hash = Hashes.longHashToString(file.getHash()).toLowerCase();
                        // The expected hash is converted from a long to text, and both sides are
                        // lowercased; the check passes if the computed MD5 string contains it, and
                        // the first mismatch ends the loop.
                        if (!Hashes.calculateMD5(tmpDestinationFile).toLowerCase().contains(hash)) {
                            // hash failure or file corrupted!
                            error = true;
                            break;
                        }
                    }
                }

                // confirm
                if (!error) {
                    // The new version is stored before installing, so a failed diff install must
                    // clear it again.
                    final Preferences prefs = new Preferences();
                    prefs.setSignatureVersion(versionString);

                    // The version is confirmed to the server here, and Files.confirmUpdate reports
                    // the final result again further down.
                    ConfirmUpdate.execute(con, cSigs, versionString);
                    result = 2;

                    if (isDiffUpdate) {
                        signatureDb.installWhlUpdate(UPDATE_SUFFIX);
                        // If the diff install fails, the stored version is cleared and the
                        // signature files are switched back to those from raw resources, giving
                        // result -7 instead of 2.
                        if (!signatureDb.installDiffSigUpdate(wl_sigFileName + UPDATE_SUFFIX)) {
                            prefs.setSignatureVersion("");
                            signatureDb.switchBackToSigFilesFromRawResources(UPDATE_SUFFIX);
                            result = -7;
                        } else {
                            // helper: delete temporary file
                            final String tmpFileName = workingDirectory + SLASH + wl_sigFileName + UPDATE_SUFFIX;
                            final File tmpFile = new File(tmpFileName);
                            if (!tmpFile.delete()) {
                                Log.debug(
                                        "Could not delete file: " + tmpFileName,
                                        FlowName.UPDATE, this.getClass().getName());
                            }
                        }
                    } else {
                        // A full update installs every .upd file in one step through SignatureDb.
                        signatureDb.installSigUpdate(UPDATE_SUFFIX);
                    }

                    // The log event carries the install result (2 or -7) together with the parsed
                    // version, not the full version string.
                    final HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put(WRITE_LOG_ENTRY_STATE, result);
                    data.put(WRITE_LOG_ENTRY_VERSION, version);
                    if (Module.getEventListener() != null) {
                        Module.getEventListener().onEvent(WRITE_LOG_ENTRY_EVENT, data);
                    }
                    // The last-update time is recorded even when the result is -7, which affects
                    // the outdated check that runs next.
                    prefs.setLastSignatureUpdate(System.currentTimeMillis());
                    updateSigsOutdatedNotification();
                    // For a successful update the full version string is confirmed; for -7 the
                    // code is sent with that same string.
                    result = Files.confirmUpdate(con, result, cSigs, versionString);

                } else {
                    // A hash mismatch is reported as -6, and nothing is installed.
                    result = Files.confirmUpdate(con, -6, cSigs, "");
                }
            } else {
                // A null file list is treated like an up-to-date state and confirmed with code 3.
                result = Files.confirmUpdate(con, 3, cSigs, "");
            }
        }

        return result;

    }

    /**
     * Works out whether the signatures are outdated and sends the answer as a Boolean in an event
     * to the registered listener, if there is one.
     */
    private void updateSigsOutdatedNotification() {

        final Preferences prefs = new Preferences();

        // The age is measured from the later of the signature file date and the stored last-update
        // time.
        final long currentTimestamp = new Date().getTime();

        final SignatureDb db = new SignatureDb(new File(workingDirectory));
        final Date signatureFileDate = db.getSignatureFileDate();
        final Date lastSignatureUpdate = new Date(prefs.getLastSignatureUpdate());

        // the date to compare with the current timestamp is the more recent date between signatures file
        // and the last signatures update
        final Boolean notifyOutdatedSignatures;
        if (signatureFileDate.before(lastSignatureUpdate)) {
            // The cast to long is needed because 28 * 86400000 = 2,419,200,000, which is larger
            // than the int range; for example, a last update 30 days ago gives about 2,592,000,000
            // ms, so the result is true.
            notifyOutdatedSignatures = (currentTimestamp - lastSignatureUpdate.getTime()) > (long) SIGS_OUTDATED_DAYS * ONE_DAY_MILLISECONDS;
        } else {
            notifyOutdatedSignatures = (currentTimestamp - signatureFileDate.getTime()) > (long) SIGS_OUTDATED_DAYS * ONE_DAY_MILLISECONDS;
        }

        // Without a listener the result is computed and then dropped.
        if (Module.getEventListener() != null) {
            final HashMap<String, Object> data = new HashMap<String, Object>();
            data.put(SIGNATURE_NOTIFICATION_DATA, notifyOutdatedSignatures);
            Module.getEventListener().onEvent(SIGNATURE_NOTIFICATION_EVENT, data);
        }
    }


    /**
     * Update the login limit.
     *
     * @param code status code
     */
    private void updateLoginLimitOnExpiredOrInvalid(final int code) {
        // Handles the three status codes 5712, 5715 and 5703 by marking the login as expired.
        final Preferences prefs = new Preferences();

        if (code == 5712
                || code == 5715
                || code == 5703) {
            // The limit is moved to 24 hours before now only if it is unset or still in the
            // future, so a limit that has already passed is kept.
            if (prefs.getLoginLimit() == null
                    || prefs.getLoginLimit().after(new Date())) {
                prefs.setLoginLimit(new Date(System.currentTimeMillis() - ONE_DAY_MILLISECONDS));
            }
            // Freemium users are also put into trial state 4.
            if (prefs.isGoogleFreemium()) {
                prefs.setTrialState(4);
            }
        }
    }

    /**
     * get server version
     *
     * @return version
     */
    public String getServerVersion() {
        // Returns null until an update-info call has succeeded, and an empty string if the server
        // version did not match the pattern.
        return version;
    }

    /**
     * returns if currently a free update is to execute
     *
     * @param username the username
     * @return true if free update
     */
    private boolean isFreeUpdate(final String username) {
        // A free update applies in two cases: the freemium flag is set and the username is the
        // default free user, or the login limit has passed and a non-empty decrypted username is
        // stored.
        boolean result;
        final Preferences prefs = new Preferences();
        // The second rule is what makes updateLoginLimitOnExpiredOrInvalid switch later calls to
        // the free account, because it sets the limit into the past.
        if (prefs.isGoogleFreemium() && username.equals(prefs.getAvFreeDefaultUser())) {
            result = true;
        } else if (prefs.getLoginLimit() != null && new Date().after(prefs.getLoginLimit())
                && !prefs.getDecryptedUsername().equals("")) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

}
