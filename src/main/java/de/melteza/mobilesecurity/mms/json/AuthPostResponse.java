package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.mms.json.base.auth.PostResponse;

/**
 * Answer to the auth login request; carries the app token.
 */
public class AuthPostResponse extends PostResponse {
}
