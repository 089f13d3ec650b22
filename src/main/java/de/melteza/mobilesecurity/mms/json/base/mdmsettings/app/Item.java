/*
 * Describes one app entry by name, identifier, an integer hash value and a protected flag. Each is
 * a nullable field with a setter, a getter and a chaining with-variant that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.app;

public class Item {
    private String Name;
    private String Identifier;
    private Integer HashCode;
    private Boolean Protected;

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public Item withName(String value) {
        this.Name = value;
        return this;
    }

    public void setIdentifier(String value) {
        this.Identifier = value;
    }

    public String getIdentifier() {
        return this.Identifier;
    }

    public Item withIdentifier(String value) {
        this.Identifier = value;
        return this;
    }

    public void setHashCode(Integer value) {
        this.HashCode = value;
    }

    /**
     * Only returns the stored field; it does not override Object.hashCode, so two Items with equal
     * fields still compare by identity.
     */
    public Integer getHashCode() {
        return this.HashCode;
    }

    public Item withHashCode(Integer value) {
        this.HashCode = value;
        return this;
    }

    public void setProtected(Boolean value) {
        this.Protected = value;
    }

    public Boolean getProtected() {
        return this.Protected;
    }

    public Item withProtected(Boolean value) {
        this.Protected = value;
        return this;
    }

}
