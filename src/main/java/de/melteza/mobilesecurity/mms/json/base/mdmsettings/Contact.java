/*
 * Pairs a profile id with a list of contact Items, each with a setter, a getter and a chaining
 * with-method.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.Item;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private Integer ProfileId;
    /**
     * The list starts empty but can be replaced, even with null; getItems returns the stored list,
     * not a copy.
     */
    private java.util.List<Item> Items = new ArrayList<>();

    public void setProfileId(Integer value) {
        this.ProfileId = value;
    }

    public Integer getProfileId() {
        return this.ProfileId;
    }

    public Contact withProfileId(Integer value) {
        this.ProfileId = value;
        return this;
    }

    public void setItems(List<Item> value) {
        this.Items = value;
    }

    public List<Item> getItems() {
        return this.Items;
    }

    public Contact withItems(java.util.List<Item> value) {
        this.Items = value;
        return this;
    }
}
