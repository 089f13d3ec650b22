/*
 * Implements the platform account-authenticator callbacks without real credentials: each callback
 * logs its name and then returns a fixed answer. addAccount returns an empty Bundle, and
 * getAuthToken hands back the account name, the app's account type from resources and a constant
 * token. hasFeatures always reports false, editProperties throws UnsupportedOperationException,
 * and the remaining callbacks return null.
 */
package de.melteza.mobilesecurity.privacy.adapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.R;

/**
 * The only state is the context, which is used to read the account type string resource.
 */
class Authenticator extends AbstractAccountAuthenticator {
    // Authentication Service context
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(
            AccountAuthenticatorResponse response,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options
    ) {
        Log.info("addAccount()", this.getClass().getName());
        // The empty result carries neither an intent nor account keys, whatever type or features
        // were requested.
        return new Bundle();
    }

    @Override
    public Bundle confirmCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            Bundle options
    ) {
        Log.info("confirmCredentials()", this.getClass().getName());
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
        Log.info("editProperties()", this.getClass().getName());
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle loginOptions
    ) throws NetworkErrorException {
        Log.info("getAuthToken()", this.getClass().getName());
        // No credential check is made: every account and token type gets the same token. The
        // account type comes from the resource rather than from account.type.
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE,
                this.mContext.getString(R.string.account_type));
        result.putString(AccountManager.KEY_AUTHTOKEN, "1337");
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        Log.info("getAuthTokenLabel()", this.getClass().getName());
        return null;
    }

    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features
    ) {
        Log.info("hasFeatures()", this.getClass().getName());
        final Bundle result = new Bundle();
        // False is reported for any feature list, including an empty one.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle loginOptions
    ) {
        Log.info("updateCredentials()", this.getClass().getName());
        // As in confirmCredentials and getAuthTokenLabel, null here means no result Bundle is
        // supplied.
        return null;
    }

}
