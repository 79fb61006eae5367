/*
 * Wraps a stream JSON object: its id, its update time, a continuation value and the entries under
 * items.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Stream
		extends Data.Object {
	
	public static class UPDATED {
		public static final long NONE = 0;
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Stream(String text)
			throws JSONException {
		super(text);
	}
	
	public Stream(JSONObject object) {
		super(object);
	}

	public String getId() {
		return optString("id", NOTEXT);
	}
	
	public long getUpdated() {
		return optLong("updated", UPDATED.NONE);
	}
	
	public String getContinuation() {
		// This is null when the continuation key is absent.
		return optString("continuation", NOTEXT);
	}
	
	public Entries getEntries() {
		// Entries come from the items array; when that array is missing, the result is empty.
		return new Entries(optJSONArray("items"));
	}
	
	
}
