/*
 * Static helpers that apply update-server results to local preferences. loginLimitAndVpn reads the
 * stored credentials and sends an UpdateInfo request. On a valid response it passes the result to
 * updateLoginLimit, which moves the stored login limit and trial state, and to evaluateVpnFlags,
 * which maps feature-flag bits to VPN settings and may stop an expired VPN trial.
 * updateSigsOutdatedNotification works offline: it compares the signature file date with the last
 * sync date and then shows or clears the outdated-signatures notification.
 */
package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;
import de.melteza.mobilesecurity.activities.vpn.VpnPurchaseState;
import de.melteza.mobilesecurity.activities.vpn.VpnService;
import de.melteza.mobilesecurity.notification.TaskIcon;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LoginLimit;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.controller.BroadcastReceiver;
import de.melteza.mobilesecurity.util.controller.Controller;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.signatures.SignatureDb;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;

import java.util.Date;
import java.util.Locale;

public class Update {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
     */
    private static final int ONE_DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
    /**
     * A limit that moves forward by more than this many whole days counts as extended in
     * updateLoginLimit.
     */
    private static final int RESEST_TRAIL_STATUS_ON_LOGIN_LIMIT_EXTENDED_DAYS = 80;
    /**
     * Starts as Component.SIGNATURES and is returned by getUpdateComponentSig.
     */
    private static volatile String updateComponentSig = Component.SIGNATURES;

    /**
     * Requests the update info from the server. On a valid response the login limit and the VPN flags are
     * updated. Performs network access.
     *
     * @param context
     * @param component
     * @return Response from the update info request
     */
    public static ServerConnection.Response<UpUpdate.UpdateInfoResult> loginLimitAndVpn(Context context, String component) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        String userName = preferences.getDecryptedUsername();
        String password = preferences.getDecryptedPassword();
        String languageCode = LanguageCode.get(Locale.getDefault());
        int computerIdentifier = ComputerIdentifier.get(context);
        // Sent as the current version, so the server compares against the last processed update
        // rather than the installed build.
        String currentVersion = preferences.getLastProcessedSoftwareUpdateVersion();
        ServerConnection.Login login = new ServerConnection.Login(userName, password);
        ServerConnection connection = new ServerConnection(login);

        ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfoResult =
                UpdateInfo.execute(connection, userName, password, component, languageCode,
                        computerIdentifier,
                        currentVersion);

        // An invalid response changes no preferences. The response is still returned so the caller
        // can inspect its codes.
        if (updateInfoResult.isValidResponse()) {
            updateLoginLimit(context, updateInfoResult);
            evaluateVpnFlags(preferences, updateInfoResult);
        }

        return updateInfoResult;
    }

    private static void evaluateVpnFlags(MobileSecurityPreferences preferences,
                                         ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfoResult) {
        // A null response or a null result is logged and leaves the VPN preferences untouched.
        if (updateInfoResult == null) {
            Log.error("Response from UpdateServer is null", Update.class.getName());
            return;
        }
        if (updateInfoResult.getResult() == null) {
            Log.error("Result from UpdateServer is null. Reason: " + updateInfoResult.getReason(), Update.class.getName
                    ());
            return;
        }
        int flags = updateInfoResult.getResult().getFeatureFlags();
        evaluateVpnFlags(preferences, flags);
    }

    public static void evaluateVpnFlags(MobileSecurityPreferences preferences, int flags) {
        Log.debug("Flags from UpdateServer: [" + flags + "]", Update.class.getName());
        // Bit value 8 decides whether the subscription is active, and bit 0x10 sets
        // premium-disabled in both branches. For example, flags 24 gives 24 & 8 = 8, so the
        // subscription is active, and 24 & 16 = 16, so premium is disabled. Flags 16 marks the
        // subscription inactive, disables premium and runs the trial check.
        if ((flags & 8) == 0) {
            preferences.setVpnSubscriptionActive(false);
            preferences.setPremiumDisabledForVPN((flags & 0x10)!=0);
            // VPN trial is over: stop the VPN
            if(preferences.getVpnTrialEndTimestamp() != 0L) {
                // Only a non-zero stored trial end that lies in the past stops the VPN, stores
                // TRIAL_EXPIRED and notifies the VPN purchase state machine and the others.
                if(System.currentTimeMillis() > preferences.getVpnTrialEndTimestamp()) {
                    VpnService.stopVpnService();
                    preferences.setVpnPurchaseStatus(VpnPurchaseState.CODES.TRIAL_EXPIRED.getValue());
                    Controller.getInstance().sendMessage("STATE_MACHINE_VPN_PURCHASE", VpnPurchaseState.INCOMING_MSG.EXPIRE_TRIAL);
                    Controller.getInstance().sendBroadcastToOtherStateMachines("STATE_MACHINE_VPN_PURCHASE",BroadcastReceiver.Broadcast.VPN_DEACTIVATE_IMMEDIATELY);
                }
            }
        } else {
            preferences.setVpnSubscriptionActive(true);
            preferences.setPremiumDisabledForVPN((flags & 0x10)!=0);
        }
    }

    public static void updateSigsOutdatedNotification(Context context) {
        TaskIcon taskIcon = new TaskIcon(context);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        // The exists check stops the outdated-signatures entry, and its ticker, from being added
        // twice.
        boolean exists = taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED);

        SignatureDb db = new SignatureDb(context.getFilesDir());
        // The newer of the file date and the last sync date decides. If the file predates the last
        // sync, the age test uses the sync date, so a recent sync keeps an old file from counting
        // as outdated.
        Date sigDate = db.getSignatureFileDate();
        Date syncDate = new Date(prefs.getLastSignatureUpdate());

        boolean sigfileIsOld = false;
        if (sigDate.before(syncDate)) {
            sigfileIsOld = MyDate.isOlderThan(syncDate, 28);
        } else {
            sigfileIsOld = MyDate.isOlderThan(sigDate, 28);
        }

        // The warning appears only while scanning is enabled. In every other case it is removed
        // and the icon is refreshed with an empty ticker.
        if (sigfileIsOld && prefs.isScanEnabled()) {
            // The ticker is shown only when addCustomNotification reports that it added the entry.
            if (!exists && taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED, R.string
                                                                                                  .notification_sig_file_to_old, R.drawable.icon_attention, R.drawable
                                                                  .icon_attention, R.string.notification_sig_file_to_old_ticker)) {
                taskIcon.show(context.getString(R.string.notification_sig_file_to_old_ticker));
            }
        } else {
            taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED);
            taskIcon.show("");
        }
    }

    public static String getUpdateComponentSig() {
        return updateComponentSig;
    }

    private static void updateLoginLimit(Context context,
                                         ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfoResult) {

        boolean resetLoginLimitNotification = false;
        MobileSecurityPreferences mPrefs = new MobileSecurityPreferences(context);
        BasePreferences bPrefs = new BasePreferences(context);
        Date limit = mPrefs.getLoginLimit();
        String username = mPrefs.getDecryptedUsername();
        if ((mPrefs.isGoogleFreemium() && (username.equals(bPrefs.getAvFreeDefaultUser())))
                || mPrefs.isMMSEnabled() || mPrefs.isCompassOemVersion()) {
            // No expiration date check needed for Google Freemium
            // or MDM or MPROTECT OEM depending apps
            return;
        }

        // Only codes 5712, 5715 and 5703 are treated as an invalid login. Any other non-zero code
        // leaves the limit and trial state unchanged.
        if (updateInfoResult.getCombinedCode() != 0) {
            if (updateInfoResult.getCombinedCode() == 5712 || updateInfoResult.getCombinedCode() ==
                5715 || updateInfoResult.getCombinedCode() == 5703) {
                Log.debug("Login invalid: " + updateInfoResult.getCombinedCode() + ".", Update.class.getName());
                // A missing limit or one still in the future is set to one day ago, so the login
                // reads as expired. A limit already in the past is kept.
                if (limit == null || limit.after(new Date())) {
                    bPrefs.setLoginLimit(context, new Date(System.currentTimeMillis() - MyUtil.daysToMs(1)));
                    resetLoginLimitNotification = true;
                }
                // For freemium installs the trial state is forced to 4 unless it is already 4.
                if (mPrefs.isGoogleFreemium() && (Trial.getI(context).getTrialState() != 4)) {
                    Trial.getI(context).setTrialState(4);
                    resetLoginLimitNotification = true;
                }
            }
        } else {
            boolean loginLimitExtended = false;
            // A successful response sets the trial state to 2, unless it is 4.
            if (Trial.getI(context).getTrialState() != 4) {
                Log.debug("Login reactivated.", Update.class.getName());
                Trial.getI(context).setTrialState(2);
            }
            // Parses the server's expiration date; a null result is handled as having no date.
            Date nextLoginLimit = LoginLimit.getFromString(updateInfoResult.getResult().getExpirationDate());
            if (mPrefs.getLoginLimit() == null && nextLoginLimit != null) {
                // First limit - no problem
                mPrefs.setLoginLimit(context, nextLoginLimit);
            } else if (nextLoginLimit == null) {
                // Server sends null date - no limit
                loginLimitExtended = true;
                // With no server date, an existing local limit is cleared to null, while an absent
                // one becomes Date(Long.MAX_VALUE). Both count as extended.
                if (mPrefs.getLoginLimit() != null) {
                    mPrefs.setLoginLimit(context, null);
                } else {
                    mPrefs.setLoginLimit(context, new Date(Long.MAX_VALUE));
                }
            } else if (mPrefs.getLoginLimit() == null) {
                // No local limit - accept the server limit
                mPrefs.setLoginLimit(context, nextLoginLimit);
            } else if (!nextLoginLimit.equals(mPrefs.getLoginLimit())) {
                // Integer division drops partial days. A move of 81 days counts as extended (81 >
                // 80), while a move of exactly 80 days only stores the new limit. A move to an
                // earlier date is stored without counting as extended.
                if (nextLoginLimit.after(mPrefs.getLoginLimit())
                    && ((nextLoginLimit.getTime() -
                           mPrefs.getLoginLimit().getTime()) / ONE_DAY_MILLISECONDS) >
                        RESEST_TRAIL_STATUS_ON_LOGIN_LIMIT_EXTENDED_DAYS) {
                    //Limit extended by more than RESEST_TRAIL_STATUS_ON_LOGIN_LIMIT_EXTENDED_DAYS
                    loginLimitExtended = true;
                }

                mPrefs.setLoginLimit(context, nextLoginLimit);
            }
            // Set for a null server date or for an extension of more than 80 days.
            if (loginLimitExtended) {
                Trial.getI(context).loginLimitWasExtended();
            }
        }
        // Only the invalid-login branch sets this flag. It sends a local SELECT_MENU_ITEM
        // broadcast with MENU_ITEM 1.
        if (resetLoginLimitNotification) {
            Intent limitExtendedIntent = new Intent();
            limitExtendedIntent.putExtra("MENU_ITEM", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(limitExtendedIntent.setAction("SELECT_MENU_ITEM"));
        }
    }
}
