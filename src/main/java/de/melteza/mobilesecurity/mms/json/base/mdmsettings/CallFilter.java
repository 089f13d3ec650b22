/*
 * Groups, for one profile id, an Incoming and an Outgoing filter object, each with a setter, a
 * getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Incoming;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Outgoing;

public class CallFilter {
    /**
     * ProfileId is a boxed Integer, so it stays null until set. Incoming and Outgoing are also
     * null until set, and the two may be set independently.
     */
    private Integer ProfileId;
    private Incoming Incoming;
    private Outgoing Outgoing;

    public void setProfileId(Integer value) {
        this.ProfileId = value;
    }

    public Integer getProfileId() {
        return this.ProfileId;
    }

    public CallFilter withProfileId(Integer value) {
        this.ProfileId = value;
        return this;
    }

    public void setIncoming(Incoming value) {
        this.Incoming = value;
    }

    public Incoming getIncoming() {
        return this.Incoming;
    }

    public CallFilter withIncoming(Incoming value) {
        this.Incoming = value;
        return this;
    }

    public void setOutgoing(Outgoing value) {
        this.Outgoing = value;
    }

    public Outgoing getOutgoing() {
        return this.Outgoing;
    }

    public CallFilter withOutgoing(Outgoing value) {
        this.Outgoing = value;
        return this;
    }
}
