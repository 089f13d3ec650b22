/*
 * Wraps a list of document Items as a response body.
 */
package de.melteza.mobilesecurity.mms.json.base.eula;

import java.util.ArrayList;
import java.util.List;

public class PostResponse {
    /**
     * The list starts empty, not null, but setItems or withItems can replace it with null, and
     * getItems returns the stored list itself, so changes made through it change this object.
     */
    private List<Item> Items = new ArrayList<>();

    public void setItems(List<Item> value) {
        this.Items = value;
    }

    public List<Item> getItems() {
        return this.Items;
    }

    public PostResponse withItems(List<Item> value) {
        this.Items = value;
        return this;
    }
}
