/*
 * Wraps a list of report Item entries as a put request body, storing whatever list the setters
 * pass in.
 */
package de.melteza.mobilesecurity.mms.json.base.commonreport;

import java.util.ArrayList;
import java.util.List;

public class PutRequest {

	/**
	 * Starts as an empty list, so getItems is non-null until a setter stores null.
	 */
	private List<Item>	Items	= new ArrayList<Item>();

	/**
	 * Items
	 * 
	 * @param value
	 */
	public void setItems( List<Item> value) {

		Items = value;
	}

	/**
	 * Items
	 * 
	 * @return value
	 */
	public List<Item> getItems() {

		return Items;
	}

	/**
	 * Items
	 * 
	 * @param value
	 */
	public PutRequest withItems( List<Item> value) {

		Items = value;
		return this;
	}
}
