/*
 * Holds a phone string, a mail string and two sync interval counts as one mutable record, with a
 * setter, a getter and a chaining with-method for each field.
 */
package de.melteza.mobilesecurity.mms.json.base.commonsettings.item;

public class Common {
    private String Phone;
    private String Mail;
    /**
     * Both intervals are boxed Integers that stay null until set, so unboxing one to int before it
     * is assigned throws a NullPointerException; the code gives them no unit and no range check.
     */
    private Integer SyncInterval;
    private Integer SyncIntervalWlan;

    public void setPhone(String value) {
        this.Phone = value;
    }

    public String getPhone() {
        return this.Phone;
    }

    /**
     * Each with-method stores the value as its setter does and then returns this, so new
     * Common().withPhone(p).withMail(m) fills two fields in one expression.
     */
    public Common withPhone(String value) {
        this.Phone = value;
        return this;
    }

    public void setMail(String value) {
        this.Mail = value;
    }

    public String getMail() {
        return this.Mail;
    }

    public Common withMail(String value) {
        this.Mail = value;
        return this;
    }

    public void setSyncInterval(Integer value) {
        this.SyncInterval = value;
    }

    public Integer getSyncInterval() {
        return this.SyncInterval;
    }

    public Common withSyncInterval(Integer value) {
        this.SyncInterval = value;
        return this;
    }

    public void setSyncIntervalWlan(Integer value) {
        this.SyncIntervalWlan = value;
    }

    public Integer getSyncIntervalWlan() {
        return this.SyncIntervalWlan;
    }

    public Common withSyncIntervalWlan(Integer value) {
        this.SyncIntervalWlan = value;
        return this;
    }
}
