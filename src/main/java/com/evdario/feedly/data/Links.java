/*
 * Typed view of a JSON array of link objects.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Links
		extends Data.List<Link> {

	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Links(String text)
			throws JSONException {
		super(text);
	}

	public Links(JSONArray list) {
		super(list);
	}

	@Override
	public Link get(int index) {
		// Each call copies the element into a new Link; a non-object element gives an empty one.
		return new Link(optJSONObject(index));
	}
	
	
}
