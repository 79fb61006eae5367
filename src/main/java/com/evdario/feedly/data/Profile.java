/*
 * Read-only wrapper over a user profile JSON object. The string getters return null when a field
 * is absent, and getCreated returns CREATED.NONE (0).
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile
			extends Data.Object {

	public static class CREATED {
		public static final long NONE = 0;
	}
	
	/**
	 * Values that getGender can be compared against.
	 */
	public static class GENDER {
		public static final String MALE = "male";
		public static final String FEMALE = "female";
		public static final String OTHER = "other";
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */

	public Profile(String text)
			throws JSONException {
		super(text);
	}

	public Profile(JSONObject object) {
		super(object);
	}

	public String getUserId() {
		// The user id comes from the plain id key.
		return optString("id", NOTEXT);
	}

	public String getMail() {
		// The value comes from the email key.
		return optString("email", NOTEXT);
	}

	public String getFirstName() {
		// givenName and familyName supply the first and last name.
		return optString("givenName", NOTEXT);
	}

	public String getLastName() {
		return optString("familyName", NOTEXT);
	}

	public String getFullName() {
		return optString("fullName", NOTEXT);
	}

	public String getPicture() {
		return optString("picture", NOTEXT);
	}

	public String getGender() {
		return optString("gender", NOTEXT);
	}

	public String getLocale() {
		return optString("locale", NOTEXT);
	}

	public String getWave() {
		return optString("wave", NOTEXT);
	}

	public long getCreated() {
		return optLong("created", CREATED.NONE);
	}

}
