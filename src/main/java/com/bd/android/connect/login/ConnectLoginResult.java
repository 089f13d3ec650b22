/*
 * Integer result codes added on top of ConnectResult: a top-level OK and an invalid-email code,
 * plus nested groups for account creation, forgot password and login. Login errors run from -4000
 * to -4007, while WRONG_PASS in the same group is the positive 3000, so the sign of a code does
 * not tell its group.
 */
package com.bd.android.connect.login;

import com.bd.android.connect.ConnectResult;

public class ConnectLoginResult extends ConnectResult {

    public static final int OK = 200;
    public static final int ERROR_INVALID_EMAIL = -401;

    public static final class CREATE_ACCOUNT {

        public static final int USER_ALREADY_EXISTS_WRONG_PASS = 2000;
    }

    public static final class FORGOT_PASSWORD {
        public static final int USER_NOT_FOUND = 2102;
    }

    public static class LOGIN {
        public static final int ERROR_NO_GOOGLE_TOKEN = -4000;
        public static final int ERROR_INVALID_PARAMETERS = -4001;
        public static final int ERROR_TOKEN_PROBLEM = -4002;
        public static final int ERROR_MAX_FAILED_AUTH = -4003;
        public static final int ERROR_APPID_NOT_DEFINED = -4004;
        public static final int ERROR_DIFF_APP_ID_AUTOLOGIN = -4005;
        public static final int ERROR_UNKNOWN_FROM_LOGIN = -4006;
        public static final int ERROR_GOOGLE_AUTH = -4007;
        public static final int WRONG_PASS = 3000;
    }
}
