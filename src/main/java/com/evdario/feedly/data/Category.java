/*
 * Wraps one category JSON object with an id and a label. The no-argument constructor and the
 * setters build new categories, and the getters read the fields.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Category
		extends Data.Object {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Category() {
		super();
	}
	
	public Category(String text)
			throws JSONException {
		super(text);
	}
	
	public Category(JSONObject object) {
		super(object);
	}
	

	/* ----------------------------------------------------------------------
	 * set : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public void setId(String value)
			throws JSONException {
		put("id", value);
	}
	
	public String getId() {
		// Because the default is NOTEXT, a missing id reads as null, not "".
		return optString("id", NOTEXT);
	}
	
	public void setLabel(String value)
			throws JSONException {
		put("label", value);
	}
	
	public String getLabel() {
		return optString("label", NOTEXT);
	}
	
	
}
