/*
 * Wraps a list of scan Items as a request body.
 */
package de.melteza.mobilesecurity.mms.json.base.filescanreport;

import java.util.ArrayList;
import java.util.List;

public class PutRequest {
    /**
     * Starts as an empty list; the setters store the given list by reference, and getItems hands
     * back that same list.
     */
    private List<Item> Items = new ArrayList<>();

    public void setItems(List<Item> value) {
        this.Items = value;
    }

    public List<Item> getItems() {
        return this.Items;
    }

    public PutRequest withItems(List<Item> value) {
        this.Items = value;
        return this;
    }
}
