/*
 * Describes the incoming call filter: whether anonymous calls are allowed, a mode number and a
 * list of incoming Contact entries. Accessors store and return references directly, and the
 * with-methods return this for chaining.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming.Contact;

import java.util.ArrayList;
import java.util.List;

public class Incoming {
    /**
     * The nonzero modes are distinct bits, so OR-ing WHITELIST (2) and ENABLE_PHONEBOOK (4) gives
     * 6, a value matching no single constant; setMode stores it as is.
     */
    public static class Modes {
        public static final Integer NONE = 0;
        public static final Integer BLACKLIST = 1;
        public static final Integer WHITELIST = 2;
        public static final Integer ENABLE_PHONEBOOK = 4;
    }

    private Boolean AllowAnonymousCalls;
    private Integer Mode;
    /**
     * A fresh instance returns an empty list, not null, but setContact may still store null.
     */
    private List<Contact> Contact = new ArrayList<>();

    public void setAllowAnonymousCalls(Boolean value) {
        this.AllowAnonymousCalls = value;
    }

    public Boolean getAllowAnonymousCalls() {
        return this.AllowAnonymousCalls;
    }

    public Incoming withAllowAnonymousCalls(Boolean value) {
        this.AllowAnonymousCalls = value;
        return this;
    }

    public void setMode(Integer value) {
        this.Mode = value;
    }

    public Integer getMode() {
        return this.Mode;
    }

    public Incoming withMode(Integer value) {
        this.Mode = value;
        return this;
    }

    public void setContact(List<Contact> value) {
        this.Contact = value;
    }

    public List<Contact> getContact() {
        return this.Contact;
    }

    public Incoming withContact(List<Contact> value) {
        this.Contact = value;
        return this;
    }

}
