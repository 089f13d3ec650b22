/*
 * SecurityException whose message names the missing permission passed to the constructor.
 */
package de.melteza.Exception;

public class SecException extends SecurityException {

    private static final String SEC_EX = "Permission denied (missing %s permission?";

    public SecException(String permission) {
        super(String.format(SEC_EX, permission));
    }

}
