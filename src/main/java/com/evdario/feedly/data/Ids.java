/*
 * Typed view of a JSON array of id strings, used both for reading ids and for building the id
 * lists that Marker sends.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONArray;
import org.json.JSONException;

public class Ids
		extends Data.List<String> {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Ids() {
		super();
	}
	
	public Ids(String text)
			throws JSONException {
		super(text);
	}
	
	public Ids(JSONArray list) {
		super(list);
	}
	
	/* ----------------------------------------------------------------------
	 * set : for list data.
	 * ----------------------------------------------------------------------
	 */
	public void add(String value) {
		put(value);
	}
	
	@Override
	public String get(int index) {
		// An index past the end yields NOTEXT (null) instead of throwing.
		return optString(index, NOTEXT);
	}
	
	
}
