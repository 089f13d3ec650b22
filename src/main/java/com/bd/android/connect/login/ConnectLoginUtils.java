/*
 * Public static facade over the package-private ConnectLoginSettings singleton, so code outside
 * the login package can read and change login state. Every call that uses ConnectLoginSettings
 * goes through getInstance, so initialize must have run first.
 */
package com.bd.android.connect.login;

public final class ConnectLoginUtils {

    public static void setConnectUserTempToken(String user_token) {
        ConnectLoginSettings.getInstance().setConnectUserTempToken(user_token);
    }

    public static String getConnectUserTempToken() {
        return ConnectLoginSettings.getInstance().getConnectUserTempToken();
    }

    public static void setDeviceName(String name) {
        ConnectLoginSettings.getInstance().setDeviceName(name);
    }

    public static String getDeviceName() {
        return ConnectLoginSettings.getInstance().getDeviceName();
    }

    /**
     * Logged in means a user token is stored; the device id is not checked.
     */
    public static boolean isLoggedIn() {
        return ConnectLoginSettings.getInstance().getConnectUserToken() != null;
    }

    public static String getUserMail() {
        ConnectLoginManager.getInstance().checkBugFixUserMail();
        return ConnectLoginSettings.getInstance().getUserMail();
    }

    public static void setUserMail(String userMail) {
        ConnectLoginSettings.getInstance().setUserMail(userMail);
    }

    public static String getConnectDeviceID() {
        return ConnectLoginSettings.getInstance().getConnectDeviceID();
    }

    public static String getUserName() {
        return ConnectLoginSettings.getInstance().getUserName();
    }

    /**
     * Removes the device id, token, mail, name and fingerprint. The temporary token and the device
     * name are kept, and getConnectDeviceID then returns its fallback value.
     */
    public static void clearUserCredentials() {
        ConnectLoginSettings cls = ConnectLoginSettings.getInstance();
        cls.setConnectDeviceID(null);
        cls.setConnectUserToken(null);
        cls.setUserMail(null);
        cls.setUserName(null);
        cls.setUserFingerprint(null);
    }
}
