/*
 * Typed view of a JSON array of tag objects.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Tags
		extends Data.List<Tag> {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Tags(String text)
			throws JSONException {
		super(text);
	}
	
	public Tags(JSONArray list) {
		super(list);
	}

	@Override
	public Tag get(int index) {
		// Each call copies the element into a new Tag; a non-object element gives an empty one.
		return new Tag(optJSONObject(index));
	}
	
	
}
