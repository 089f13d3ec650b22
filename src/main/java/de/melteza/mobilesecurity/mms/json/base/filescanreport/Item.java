/*
 * Describes one scan finding: who sent it, a state code, a timestamp, a file name and a virus
 * name. The nested Senders and States classes name the integer codes for Sender and State. Each
 * field has a setter, a getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.filescanreport;

import java.util.Date;

public class Item {
    /**
     * UNKNOWN is 0 in both code sets, so a stored 0 means UNKNOWN whichever set is consulted.
     */
    public static class Senders {
        public static final Integer UNKNOWN = Integer.valueOf(0);
        public static final Integer SCANNER = Integer.valueOf(1);
    }

    /**
     * Only VIRUS (1) is named besides UNKNOWN; nothing stops another Integer or null from being
     * stored.
     */
    public static class States {
        public static final Integer UNKNOWN = Integer.valueOf(0);
        public static final Integer VIRUS = Integer.valueOf(1);
    }

    private Integer Sender;
    private Integer State;
    /**
     * The field shares its type's name, which compiles because Java keeps type names and variable
     * names apart. The Date object is stored by reference, so changing it after setDate also
     * changes this Item.
     */
    private Date Date;
    private String FileName;
    private String VirusName;

    public void setSender(Integer value) {
        this.Sender = value;
    }

    public Integer getSender() {
        return this.Sender;
    }

    public Item withSender(Integer value) {
        this.Sender = value;
        return this;
    }

    public void setState(Integer value) {
        this.State = value;
    }

    public Integer getState() {
        return this.State;
    }

    public Item withState(Integer value) {
        this.State = value;
        return this;
    }

    public void setDate(Date value) {
        this.Date = value;
    }

    public Date getDate() {
        return this.Date;
    }

    /**
     * Returns this after storing the value, so an Item can be built in one expression such as new
     * Item().withState(States.VIRUS).withFileName(f).
     */
    public Item withDate(Date value) {
        this.Date = value;
        return this;
    }

    public void setFileName(String value) {
        this.FileName = value;
    }

    public String getFileName() {
        return this.FileName;
    }

    public Item withFileName(String value) {
        this.FileName = value;
        return this;
    }

    public void setVirusName(String value) {
        this.VirusName = value;
    }

    public String getVirusName() {
        return this.VirusName;
    }

    public Item withVirusName(String value) {
        this.VirusName = value;
        return this;
    }
}
