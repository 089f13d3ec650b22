/*
 * Describes the outgoing call filter as a mode number and a list of outgoing Contact entries, with
 * setters, getters and chaining with-methods that return this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact;

import java.util.ArrayList;
import java.util.List;

public class Outgoing {
    public static class Modes {
        public static final Integer NONE = 0;
        public static final Integer BLACKLIST = 1;
        public static final Integer WHITELIST = 2;
        public static final Integer ENABLE_PHONEBOOK = 4;
    }

    private Integer Mode;
    /**
     * getContact returns this same list, so adding to it changes the Outgoing in place; a new
     * instance starts with an empty list.
     */
    private List<Contact> Contact = new ArrayList<>();

    public void setMode(Integer value) {
        this.Mode = value;
    }

    public Integer getMode() {
        return this.Mode;
    }

    public Outgoing withMode(Integer value) {
        this.Mode = value;
        return this;
    }

    public void setContact(List<Contact> value) {
        this.Contact = value;
    }

    public List<Contact> getContact() {
        return this.Contact;
    }

    public Outgoing withContact(List<Contact> value) {
        this.Contact = value;
        return this;
    }

}
