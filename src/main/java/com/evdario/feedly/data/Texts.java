/*
 * Wraps a JSON array of strings, built from text or an existing array, for reading entries by
 * index.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;

public class Texts extends Data.List<String> {

	public Texts(String json) throws JSONException { super(json); }
	public Texts(JSONArray data) { super(data); }


	/**
	 * Reads entry n through optString and uses Data.NOTEXT as the fallback.
	 */
	public String get(int n) {
		return this.optString(n, Data.NOTEXT);
	}

}
