/*
 * Typed view of a JSON array of entries, such as the items of a Stream.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Entries
		extends Data.List<Entry> {

	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Entries(String text)
			throws JSONException {
		super(text);
	}

	public Entries(JSONArray list) {
		super(list);
	}

	@Override
	public Entry get(int index) {
		// Each call copies the element into a new Entry; a non-object element gives an empty one.
		return new Entry(optJSONObject(index));
	}
	
	
}
