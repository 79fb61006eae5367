/*
 * Wraps the origin object that Entry.getFeed returns, with a title, a stream id and a site
 * address.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Origin
		extends Data.Object {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Origin(String text)
			throws JSONException {
		super(text);
	}

	public Origin(JSONObject object) {
		super(object);
	}

	public String getTitle() {
		return optString("title", NOTEXT);
	}

	public String getStreamId() {
		return optString("streamId", NOTEXT);
	}

	public String getSite() {
		// The site address comes from the htmlUrl key.
		return optString("htmlUrl", NOTEXT);
	}
	
	
}
