/*
 * A JSON object that carries a resource id and an author id. Scheme classes build it into a URI
 * string and parse it back, and callers may add more keys with put.
 */
package com.evdario.soline.feedly.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketUri extends JSONObject {
	private static final class KEY {
		public static final String RESOURCE = "resource";
		public static final String AUTHOR = "author";
	}
	/**
	 * Starts empty. Both getters return null until their setter has run.
	 */
	public PacketUri() {
	}
	public PacketUri(final String json) throws JSONException {
		super(json);
	}
	
	public void setResource(final String id) throws JSONException {
		put(KEY.RESOURCE, id);
	}
	
	public String getResource() {
		// The fallback is null, so a missing key yields null instead of an exception or an empty
		// string.
		return optString(KEY.RESOURCE, null);
	}
	
	public void setAuthor(final String id) throws JSONException {
		put(KEY.AUTHOR, id);
	}
	
	public String getAuthor() {
		return optString(KEY.AUTHOR, null);
	}
}
