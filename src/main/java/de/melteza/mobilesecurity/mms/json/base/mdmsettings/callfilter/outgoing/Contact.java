/*
 * Has the same shape as the incoming-filter Contact but is a separate type in its own package, so
 * Outgoing accepts only this one. It holds a name and a phone number list that starts empty and is
 * returned by reference.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private String Name;
    private List<String> PhoneNumber = new ArrayList<>();

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public Contact withName(String value) {
        this.Name = value;
        return this;
    }


    public void setPhoneNumber(List<String> value) {
        this.PhoneNumber = value;
    }

    public List<String> getPhoneNumber() {
        return this.PhoneNumber;
    }

    public Contact withPhoneNumber(List<String> value) {
        this.PhoneNumber = value;
        return this;
    }

}
