/*
 * Names one contact for the incoming filter along with a list of phone numbers that starts empty.
 * The getter hands out that list itself, and the with-methods return this for chaining.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming;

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
