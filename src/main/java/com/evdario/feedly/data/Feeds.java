/*
 * Typed view of a JSON array of feed objects.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Feeds
		extends Data.List<Feed> {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Feeds(String text)
			throws JSONException {
		super(text);
	}
	
	public Feeds(JSONArray list) {
		super(list);
	}

	@Override
	public Feed get(int index) {
		// Each call builds a new Feed copied from the element; a non-object element gives an empty
		// Feed.
		return new Feed(optJSONObject(index));
	}
	
	
}
