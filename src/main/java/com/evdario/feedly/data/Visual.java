/*
 * Reads image metadata from a JSON object: URL, width, height and content type. Each field falls
 * back to a default when it is absent.
 */
package com.evdario.feedly.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Visual extends Data.Object {

	public static class SIZE {

		/**
		 * getWidth and getHeight return 0 when the field is missing, so callers can test for an
		 * unknown size.
		 */
		public static final int NONE = 0;

	}


	public Visual(String json) throws JSONException { super(json); }
	public Visual(JSONObject data) { super(data); }


	public String getUrl() {
		return this.optString("url", Data.NOTEXT);
	}


	public int getWidth() {
		return this.optInt("width", SIZE.NONE);
	}


	public int getHeight() {
		return this.optInt("height", SIZE.NONE);
	}


	public String getType() {
		return this.optString("contentType", Data.NOTEXT);
	}

}
