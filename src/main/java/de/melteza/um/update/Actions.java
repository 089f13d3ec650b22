package de.melteza.um.update;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.requests.update.Action;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;
import de.melteza.um.utils.Preferences;

import java.util.Locale;

/**
 * This class retrieves the update actions from the update server.
 *
 */
public class Actions {

    /**
     * This method retrieves actions to be executed according to given
     * credentials and configuration. Actions retrieved from the server will be
     * persisted locally.
     *
     * @param username The username to be used.
     * @param password The password to be used.
     * @param partnerConfigurationId A numeric identifier for the configuration
     *        to be applied. Will be used to identify this client by the update
     *        server.
     * @param locale The locale to use for localized messages.
     * @return True if a new action was retrieved from the server, false else.
     */
    public static boolean execute(String username, String password, int partnerConfigurationId, Locale locale) {
        ServerConnection.Login login = new ServerConnection.Login(username, password);
        ServerConnection con = new ServerConnection(login);

        Preferences pref = new Preferences();
        String component = (pref.getUiOptionBus() ? Component.BUSINESS_SIGNATURES : Component.SIGNATURES);
        ServerConnection.Response<UpUpdate.UpdateInfoResult> updateInfoResponse = UpdateInfo.execute(con, username,
                password, component, LanguageCode.get(locale), partnerConfigurationId, null);

        if (updateInfoResponse.getCombinedCode() == 0) {
            int actionId = updateInfoResponse.getResult().getUpdateActionContentId();
            if (actionId != 0 && !pref.getUpdateActionId().equals("" + actionId)) {
                ServerConnection.Response<UpUpdate.ActionResult> actionResponse = Action.execute(con, actionId);

                if (actionResponse.getCombinedCode() == 0) {

                    String configuration = actionResponse.getResult().getAction();
                    try {
                        pref.setCustomizedSetupOptions(configuration);
                        pref.setUpdateActionId("" + actionId);
                        return true;
                    } catch (Exception e) {
                        Log.error("Error while reading update actions: " + e.getMessage(), FlowName.UPDATE, Actions.class.getName());
                    }
                }
            }
        } else if (updateInfoResponse.getCombinedCode() == 5712) {
            // login no longer valid
            pref.setLoginAllowedToUpdateLicence(false);
        }

        return false;
    }
}
