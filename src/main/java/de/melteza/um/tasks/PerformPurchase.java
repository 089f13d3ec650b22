/*
 * Sends a purchase as a renewal request and returns the response code. Customer fields are set
 * only for non-null arguments. The additionalInfo string selects Google in-app data after GIAP= or
 * Samsung data after SIAP=, and Google wins when both markers appear. A non-empty SKU marks the
 * Google purchase as VPN and carries the SKU along. Everything goes out in one Renew call on a new
 * connection.
 */
package de.melteza.um.tasks;

import de.melteza.um.connection.ServerConnection;
import de.melteza.um.protobuf.UpLogin;
import de.melteza.um.requests.login.Renew;
import de.melteza.um.utils.LanguageCode;

import java.util.Locale;

public class PerformPurchase {

    public static int execute(final String username, final String password, final String firstname, final String surname, final String street, final String plz, final String city, final String country, final String mail, final String phone, final String additionalInfo, final String jalmeLorSku, Locale locale) {

        ServerConnection.Login login = new ServerConnection.Login( username, password );
        ServerConnection connection = new ServerConnection( login );

        // A null SKU and an empty SKU both mean a purchase that is not VPN.
        boolean isVpn = jalmeLorSku != null && !"".equals(jalmeLorSku);

        //@bEgin Customer

        UpLogin.Customer.Builder customerBuilder = UpLogin.Customer.newBuilder();

        // Null arguments are skipped, so those fields keep the protobuf default; protobuf builder
        // setters reject null with a NullPointerException.
        if( firstname != null ) {
            customerBuilder.setFirstName( firstname );
        }

        if( surname != null ) {
            customerBuilder.setName( surname );
        }

        if( street != null ) {
            customerBuilder.setStreet( street );
        }

        if( plz != null ) {
            customerBuilder.setPostCode( plz );
        }

        if( city != null ) {
            customerBuilder.setCity( city );
        }

        if( country != null ) {
            customerBuilder.setCountry( country );
        }

        if( phone != null ) {
            customerBuilder.setPhone( phone );
        }

        if( mail != null ) {
            customerBuilder.setMail( mail );
        }

        UpLogin.Customer customer = customerBuilder.build();

        //@eNd Customer

        UpLogin.GoogleInApp.Builder googleInAppBuilder = UpLogin.GoogleInApp.newBuilder();
        UpLogin.GoogleInApp googleInApp = null;

        UpLogin.SamsungInApp.Builder samsungInAppBuilder = UpLogin.SamsungInApp.newBuilder();
        UpLogin.SamsungInApp samsungInApp = null;

        if( additionalInfo.contains( "GIAP=" ) ) {

            String[] addionalSplit = additionalInfo.split( "GIAP=" );
            if( addionalSplit.length > 1 ) {

                String data = addionalSplit[1];

                // The payload is split at every pipe: "abc|sig" gives data "abc" and signature
                // "sig", while "abc|def|sig" gives "abc" and "def" and drops "sig".
                String[] dataSplit = data.split("\\|");

                if (dataSplit.length > 1) {

                    googleInAppBuilder.setPurchaseData(dataSplit[0]).setSignature(dataSplit[1]);

                    googleInAppBuilder.setIsVpn(isVpn);
                    // The SKU is attached only for VPN purchases, and only to the Google data;
                    // Samsung purchases carry no VPN marking.
                    if (isVpn) {
                        googleInAppBuilder.setJalmeLorSku(jalmeLorSku);
                    }
                    googleInApp = googleInAppBuilder.build();
                }


            }

        } else if (additionalInfo.contains( "SIAP=" )) {
            // Samsung data is everything after SIAP=, with no signature split, and this branch is
            // reached only when there is no GIAP= marker.
            String[] addionalSplit = additionalInfo.split("SIAP=");
            if (addionalSplit.length > 1) {

                samsungInAppBuilder.setPurchaseData(addionalSplit[1]);
                samsungInApp = samsungInAppBuilder.build();

            }
        }

        boolean jalmeLor = false;

        // jalmeLor is always false here. VPN purchases are marked only through the Google isVpn
        // flag.
        int status = Renew.execute( connection, username, password, LanguageCode.get( locale ), 0, false, customer, null, googleInApp, samsungInApp, jalmeLor ).getCode();

        return status;
    }
}
