/*
 * Groups, for one profile id, a Config object and a list of app Items. Each field has a setter, a
 * getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Config;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.app.Item;

import java.util.ArrayList;
import java.util.List;

public class App {
    /**
     * The field is named like its type Config; in declarations and signatures that name still
     * refers to the imported type.
     */
    private Config Config;
    private Integer ProfileId;
    /**
     * Starts as an empty list; setItems and withItems store the given list by reference, and it
     * may be null after either call.
     */
    private java.util.List<Item> Items = new ArrayList<>();

    public void setProfileId(Integer value) {
        this.ProfileId = value;
    }

    public Integer getProfileId() {
        return this.ProfileId;
    }

    public App withProfileId(Integer value) {
        this.ProfileId = value;
        return this;
    }

    public void setConfig(Config value) {
        this.Config = value;
    }

    public Config getConfig() {
        return this.Config;
    }

    public App withConfig(Config value) {
        this.Config = value;
        return this;
    }

    public void setItems(List<Item> value) {
        this.Items = value;
    }

    public List<Item> getItems() {
        return this.Items;
    }

    public App withItems(java.util.List<Item> value) {
        this.Items = value;
        return this;
    }
}
