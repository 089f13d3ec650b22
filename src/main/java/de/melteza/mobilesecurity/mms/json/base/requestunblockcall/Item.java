/*
 * Describes one call entry as mutable nullable values: a timestamp, a profile id, a direction
 * flag, first and last name and a phone number. Each field has a setter, a getter and a
 * with-method that returns this for chaining.
 */
package de.melteza.mobilesecurity.mms.json.base.requestunblockcall;

import java.util.Date;

public class Item {

    /**
     * Named like its type; Java resolves the type in signatures and the field in this.Date, and
     * setDate keeps the caller's Date reference rather than a copy.
     */
    private Date Date;

    private Integer ProfileId;

    /**
     * A Boolean wrapper, so besides true and false it can be null when the direction was never
     * set.
     */
    private Boolean Incoming;

    private String FirstName;

    private String LastName;

    /**
     * Kept as given with no normalisation, so equal numbers written differently stay different
     * strings.
     */
    private String PhoneNumber;

    /**
     * @param Date the Date to set
     */
    public void setDate(Date Date) {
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
     * @param Incoming the Incoming to set
     */
    public void setIncoming(Boolean Incoming) {
        this.Incoming = Incoming;
    }

    public Boolean getIncoming() {
        return this.Incoming;
    }

    public Item withIncoming(Boolean Incoming) {
        this.Incoming = Incoming;
        return this;
    }

    /**
     * @param FirstName the FirstName to set
     */
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getFirstName() {
        return this.FirstName;
    }

    public Item withFirstName(String FirstName) {
        this.FirstName = FirstName;
        return this;
    }

    /**
     * @param LastName the LastName to set
     */
    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getLastName() {
        return this.LastName;
    }

    public Item withLastName(String LastName) {
        this.LastName = LastName;
        return this;
    }

    /**
     * @param PhoneNumber the PhoneNumber to set
     */
    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getPhoneNumber() {
        return this.PhoneNumber;
    }

    public Item withPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
        return this;
    }

}
