/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.bd.android.connect;

public class ConnectNotInitializedException extends RuntimeException {

	private static final long serialVersionUID = -5676258525325950603L;

	public ConnectNotInitializedException(String err) {
        super(err);
    }

}
