/*
 * Lists the scannable file kinds by extension and matches a given extension string against them,
 * ignoring case.
 */
package de.melteza.scan.enums;

public enum FileType{
    apk("apk"),
    dex("dex"),
    ;

    private final String extensions;

    FileType(String value){
        extensions = value;
    }

    public boolean equals(String extentions){
        return (extentions != null) && extensions.equalsIgnoreCase(extentions);
    }

    public String toString() {
        return this.extensions;
    }
}
