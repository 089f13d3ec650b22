/*
 * Declares no fields, so a request of this type carries no data.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings;

public class PostRequest {
}
