package de.melteza.exceptions;

/**
 * A configuration XML that does not have the expected structure, e.g. a section given twice.
 */
public class XmlException extends Exception {

    public XmlException(String message) {
        super(message);
    }
}
