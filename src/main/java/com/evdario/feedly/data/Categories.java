/*
 * Typed view of a JSON array of category objects, used both for reading categories and for
 * building a list to pass to Feed.set.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Categories
		extends Data.List<Category> {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Categories() {
		super();
	}
	
	public Categories(String text)
			throws JSONException {
		super(text);
	}
	
	public Categories(JSONArray list) {
		super(list);
	}
	
	/* ----------------------------------------------------------------------
	 * set : for list data.
	 * ----------------------------------------------------------------------
	 */
	public void add(Category data) {
		put(data);
	}
	
	@Override
	public Category get(int index) {
		// Builds a new Category copied from the element, so changes to the returned object do not
		// reach the array. A missing or non-object element gives an empty Category.
		return new Category(optJSONObject(index));
	}
	
	
}
