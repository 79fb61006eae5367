/*
 * Wraps the content or summary object of an entry, giving its text direction and its HTML body.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Content
		extends Data.Object {
	
	/**
	 * Values that getDirection can be compared against.
	 */
	public static class DIRECTION {
		public static final String LTR = "ltr";
		public static final String RTL = "rtl";
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Content(String text)
			throws JSONException {
		super(text);
	}
	
	public Content(JSONObject object) {
		super(object);
	}
	

	/* ----------------------------------------------------------------------
	 * get : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public String getDirection() {
		return optString("direction", NOTEXT);
	}
	
	public String getHtml() {
		// The HTML comes from the "content" key. When Entry passes a missing object, this Content
		// is empty and the method returns null.
		return optString("content", NOTEXT);
	}

	
}
