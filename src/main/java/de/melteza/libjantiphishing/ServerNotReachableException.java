/*
 * Checked exception thrown when every URL-check attempt yields no server response.
 */
package de.melteza.libjantiphishing;

public class ServerNotReachableException extends Exception {

    public ServerNotReachableException(String message) {
        super(message);
    }
}
