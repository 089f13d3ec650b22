/*
 * Unchecked exception that carries only a message string, so callers need not declare it.
 */
package com.bd.android.shared;

public class BDNotInitializedException extends RuntimeException {

	private static final long serialVersionUID = -5676258525325950603L;

	public BDNotInitializedException(String msg){
		super(msg);
	}
}
