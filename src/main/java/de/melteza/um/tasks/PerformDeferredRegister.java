/*
 * Completes a premium registration at most once, guarded by the premium-registered flag in
 * Preferences. execute first asks UpdateInfo about the account, stores the returned product id and
 * branches on its error value. 5703 sends a full Register request with customer data, an empty
 * dealer and optional Google in-app data; 5713 or 0 counts as already registered; 5715 is passed
 * back. The 5703 and 5713/0 paths then try registerForVpn. The flag is set after the attempt
 * whatever the outcome, so a later call returns IGNORE_CODE without contacting the server.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.connection.ServerConnection.Response;
import de.melteza.um.protobuf.UpLogin;
import de.melteza.um.protobuf.UpUpdate;
import de.melteza.um.protobuf.UpVpn;
import de.melteza.um.requests.login.Register;
import de.melteza.um.requests.update.UpdateInfo;
import de.melteza.um.requests.vpn.CreateLogin;
import de.melteza.um.utils.Component;
import de.melteza.um.utils.LanguageCode;
import de.melteza.um.utils.Preferences;

import java.util.Locale;

public class PerformDeferredRegister {

    /**
     * Returned when there is nothing to report: either the flag was already set, or the server
     * reply led neither to success nor to 5715.
     */
    public static int IGNORE_CODE = -1;

    public static int execute(final String regNumber, final String firstname, final String surname, final String mail, final String explanationAccepted, final String additionalInfo, final String existingUserName, final String existingPassword, final String phone, int generation, String deviceId, Locale locale) {

        int status;

        ServerConnection.Login login = new ServerConnection.Login( existingUserName, existingPassword );
        ServerConnection connection = new ServerConnection( login );

        Preferences preferences = new Preferences();

        if( !preferences.isPremiumRegistered() ) {

            String component = Component.SIGNATURES;
            // Default result; only a successful Register, an update error of 5713 or 0, or 5715
            // overwrite it.
            status = IGNORE_CODE;
            String currentVersion = preferences.getLastProcessedSoftwareUpdateVersion();

            // The computer identifier is fixed at 1 here, and the last processed software update
            // version is sent as the current version.
            Response<UpUpdate.UpdateInfoResult> updateInfoResult = UpdateInfo.execute( connection, existingUserName, existingPassword, component, LanguageCode.get( locale ), 1, currentVersion );
            if( updateInfoResult.isValidResponse() ) {

                Preferences prefs = new Preferences();

                int updateStatus = updateInfoResult.getResult().getError();
                prefs.setProductId( updateInfoResult.getResult().getProductId() );

                if( updateStatus == 5703 ) {

                    // The flag string becomes customer state 4 when it reads "true" in any letter
                    // case, and 8 otherwise, including null.
                    int state = Boolean.valueOf( explanationAccepted ) ? 4 : 8;

                    //@bEgin Customer

                    UpLogin.Customer.Builder customerBuilder = UpLogin.Customer.newBuilder();
                    UpLogin.Customer customer = customerBuilder.setFirstName( firstname ).setName( surname ).setPhone( phone ).setMail( mail ).setState( state ).build();

                    //@eNd Customer

                    //@bEgin Dealer

                    UpLogin.Dealer.Builder dealerBuilder = UpLogin.Dealer.newBuilder();
                    UpLogin.Dealer dealer = dealerBuilder.build();

                    //@eNd Dealer

                    //@bEgin GoogleInApp

                    UpLogin.GoogleInApp.Builder googleInAppBuilder = UpLogin.GoogleInApp.newBuilder();
                    UpLogin.GoogleInApp googleInApp = null;

                    // The purchase payload follows the GIAP= marker, and its signature follows the
                    // last pipe: "GIAP=abc|def|sig" gives purchase data "abc|def" and signature
                    // "sig".
                    if( additionalInfo.contains( "GIAP=" ) ) {

                        String[] addionalSplit = additionalInfo.split( "GIAP=" );
                        if( addionalSplit.length > 1 ) {

                            String data = addionalSplit[ 1 ];
                            int lastIndex = data.lastIndexOf("|");

                            String newData = data.substring(0, lastIndex );
                            String signature = data.substring(lastIndex + 1, data.length() );

                            googleInAppBuilder.setPurchaseData( newData ).setSignature( signature );

                            googleInApp = googleInAppBuilder.build();
                        }

                    }
                    // With empty additional info, the generation and device id passed in are
                    // replaced by 0 and an empty id before registering.
                    if( "".equals( additionalInfo ) ){
                        generation = 0;
                        deviceId = "";
                    }

                    // @eNd GoogleInApp

                    Response<UpLogin.RegisterResult> registerResult = Register.execute( connection, regNumber, LanguageCode.get( locale ), 0, generation, existingUserName, existingPassword, component , generation, deviceId, customer, dealer, googleInApp );
                    // Status becomes 0 only for a valid reply with error 0; in every other case it
                    // stays IGNORE_CODE, yet the VPN step below still runs.
                    if( registerResult.isValidResponse() ) {

                        if( registerResult.getResult().getError() == 0 ) {

                            status = 0;

                        }
                    }

                    registerForVpn(connection, regNumber);

                }
                else if( updateStatus == 5713 || updateStatus == 0 ) {
                    status = 0;
                    registerForVpn(connection, regNumber);
                }
                else if( updateStatus == 5715 ) {
                    // 5715 is handed back without any VPN setup.
                    status = 5715;
                }
            }

            // Set whichever branch ran above, including when a request returned an invalid reply.
            preferences.setPremiumRegistered( true );

        }
        else {
            status = IGNORE_CODE;
        }

        return status;
    }

    /**
     * Creates VPN credentials only for registration keys that contain the |JICCT| marker. A reply
     * counts as success when its combined code is 0 and the provider status is 0 or 201; the
     * username, password and active flag are then stored in Preferences. Exceptions are caught and
     * dropped, so this step cannot change the status that execute returns.
     */
    private static void registerForVpn(ServerConnection connection, String registrationKey) {

        if (registrationKey.contains("|JICCT|")) {
            try {
                Response<UpVpn.VpnCreateLoginResult> response = CreateLogin.execute(connection);
                if (response.getCombinedCode() == 0 && (response.getResult().getJalmeLorStatusCode() == 0 || response.getResult().getJalmeLorStatusCode() == 201)) {
                    Preferences prefs = new Preferences();

                    prefs.setVpnEmail(response.getResult().getUserName());
                    prefs.setVpnPassword(response.getResult().getPassword());
                    prefs.setVpnSubscriptionActive(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
