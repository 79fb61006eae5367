/*
 * Wraps one link JSON object with a type and an address, as found in an entry's alternate and
 * enclosure arrays.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Link
		extends Data.Object {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Link(String text)
			throws JSONException {
		super(text);
	}

	public Link(JSONObject object) {
		super(object);
	}

	/* ----------------------------------------------------------------------
	 * get : for basic field.
	 * ----------------------------------------------------------------------
	 */

	public String getType() {
		return optString("type", NOTEXT);
	}

	public String getUrl() {
		// The address comes from the href key; it is null when that key is absent.
		return optString("href", NOTEXT);
	}
	
	
}
