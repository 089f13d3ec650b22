/*
 * Declares an empty request body with no fields.
 */
package de.melteza.mobilesecurity.mms.json.base.eula;

public class PostRequest {
}
