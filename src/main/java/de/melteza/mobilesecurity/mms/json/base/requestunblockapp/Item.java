/*
 * Describes one app entry as a mutable bundle of nullable values: a timestamp, a profile id, name,
 * version, icon text, identifier, size and a stored hash code. Every field has a setter, a getter
 * and a with-method that assigns and returns this, so an entry can be filled in one chain.
 */
package de.melteza.mobilesecurity.mms.json.base.requestunblockapp;

import java.util.Date;

public class Item {

    /**
     * The field shares its name with its type; Java tells them apart by context, so Date still
     * means java.util.Date in the method signatures.
     */
    private Date Date;

    private Integer ProfileId;

    private String Name;

    private String Version;

    /**
     * Held as a String; this class does not check its content or length.
     */
    private String PngIcon;

    private String Identifier;

    private Integer Size;

    /**
     * Unrelated to Object.hashCode: getHashCode does not override it, so equality and hashing of
     * Item stay identity-based.
     */
    private Integer HashCode;

    /**
     * @param Date the Date to set
     */
    public void setDate(Date Date) {
        // Stores the caller's Date reference itself, so later changes to that Date object show
        // through getDate.
        this.Date = Date;
    }

    public Date getDate() {
        return this.Date;
    }

    public Item withDate(Date Date) {
        this.Date = Date;
        return this;
    }

    /**
     * @param ProfileId the ProfileId to set
     */
    public void setProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
    }

    public Integer getProfileId() {
        return this.ProfileId;
    }

    public Item withProfileId(Integer ProfileId) {
        this.ProfileId = ProfileId;
        return this;
    }

    /**
     * @param Name the Name to set
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public String getName() {
        return this.Name;
    }

    public Item withName(String Name) {
        this.Name = Name;
        return this;
    }

    /**
     * @param Version the Version to set
     */
    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getVersion() {
        return this.Version;
    }

    public Item withVersion(String Version) {
        this.Version = Version;
        return this;
    }

    /**
     * @param PngIcon the PngIcon to set
     */
    public void setPngIcon(String PngIcon) {
        this.PngIcon = PngIcon;
    }

    public String getPngIcon() {
        return this.PngIcon;
    }

    public Item withPngIcon(String PngIcon) {
        this.PngIcon = PngIcon;
        return this;
    }

    /**
     * @param Identifier the Identifier to set
     */
    public void setIdentifier(String Identifier) {
        this.Identifier = Identifier;
    }

    public String getIdentifier() {
        return this.Identifier;
    }

    public Item withIdentifier(String Identifier) {
        this.Identifier = Identifier;
        return this;
    }

    /**
     * @param Size the Size to set
     */
    public void setSize(Integer Size) {
        this.Size = Size;
    }

    public Integer getSize() {
        return this.Size;
    }

    public Item withSize(Integer Size) {
        this.Size = Size;
        return this;
    }

    /**
     * @param HashCode the HashCode to set
     */
    public void setHashCode(Integer HashCode) {
        this.HashCode = HashCode;
    }

    public Integer getHashCode() {
        return this.HashCode;
    }

    public Item withHashCode(Integer HashCode) {
        this.HashCode = HashCode;
        return this;
    }

}
