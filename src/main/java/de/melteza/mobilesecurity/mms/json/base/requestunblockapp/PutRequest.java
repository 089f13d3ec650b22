/*
 * Wraps a list of app entries; Items starts as an empty list, so getItems returns non-null until
 * setItems or withItems stores null.
 */
package de.melteza.mobilesecurity.mms.json.base.requestunblockapp;

import java.util.ArrayList;
import java.util.List;

public class PutRequest {
    private List<Item> Items = new ArrayList<>();

    /**
     * @param Items the Items to set
     */
    public void setItems(List<Item> Items) {
        this.Items = Items;
    }

    public List<Item> getItems() {
        return this.Items;
    }

    public PutRequest withItems(List<Item> Items) {
        this.Items = Items;
        return this;
    }

}
