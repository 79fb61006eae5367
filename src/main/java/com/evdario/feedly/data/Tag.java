/*
 * Wraps one tag JSON object with an id and a label, as found in an entry's tags array.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag
		extends Data.Object {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Tag(String text)
			throws JSONException {
		super(text);
	}
	
	public Tag(JSONObject object) {
		super(object);
	}
	
	

	/* ----------------------------------------------------------------------
	 * get : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public String getId() {
		// Both getters return null when their key is absent.
		return optString("id", NOTEXT);
	}
	
	public String getLabel() {
		return optString("label", NOTEXT);
	}
	
	
}
