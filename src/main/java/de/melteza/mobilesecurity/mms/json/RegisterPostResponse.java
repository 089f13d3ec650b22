package de.melteza.mobilesecurity.mms.json;

import de.melteza.mobilesecurity.mms.json.base.register.PostResponse;

/**
 * Answer to the legacy register request; carries the access key and the encoded secret access key.
 */
public class RegisterPostResponse extends PostResponse {
}
