/*
 * Reads an OAuth token response: user id, access and refresh tokens, lifetime, token type, plan
 * and state. Every getter falls back to a default when its field is absent.
 */
package com.evdario.feedly.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Token extends Data.Object {

	/**
	 * Plan names that can be compared with the result of getPlan.
	 */
	public static class PLAN {

		public static final String STANDARD = "standard";

		public static final String PRO = "pro";

	}


	public static class EXPIRES {

		/**
		 * getExpires returns this when expires_in is absent, so zero means that no lifetime was
		 * given.
		 */
		public static final long NONE = 0;

	}


	public Token(String json) throws JSONException { super(json); }
	public Token(JSONObject data) { super(data); }


	public String getUserId() {
		return this.optString("id", Data.NOTEXT);
	}


	public String getAccess() {
		return this.optString("access_token", Data.NOTEXT);
	}


	public String getRefresh() {
		return this.optString("refresh_token", Data.NOTEXT);
	}


	public long getExpires() {
		return this.optLong("expires_in", EXPIRES.NONE);
	}


	public String getType() {
		return this.optString("token_type", Data.NOTEXT);
	}


	public String getPlan() {
		return this.optString("plan", Data.NOTEXT);
	}


	/**
	 * The state is returned as the response holds it, with no decoding.
	 */
	public String getState() {
		return this.optString("state", Data.NOTEXT);
	}

}
