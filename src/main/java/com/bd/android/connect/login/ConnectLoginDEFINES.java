/*
 * String error identifiers grouped by area: general parameter errors, authentication, user
 * existence, and a separate user-already-exists case.
 */
package com.bd.android.connect.login;

class ConnectLoginDEFINES {

    // general
    public static final String INVALID_PARAMETERS = "InvalidParametersError";

    // user authentication
    public static final String AUTHORIZATION_ERROR = "AuthorizationError";

    // user related
    public static final String USER_ALREADY_EXISTS = "UserAlreadyExistsError";
    public static final String USER_DOES_NOT_EXISTS = "UserDoesNotExistError";

    // mybd user related
    public static final String USER_ALREADY_EXISTS_MYBD = "UserAlreadyExistsInMyBdError";
}
