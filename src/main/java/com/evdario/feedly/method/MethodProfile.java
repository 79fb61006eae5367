/*
 * Fetches the signed-in user's profile with the stored access token and parses the response object
 * into a Profile.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.data.Profile;

public class MethodProfile {

	public static final Profile getProfile(Feedly feedly) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Profile data;

		path = Path.build("v3", "profile");
		header = Method.buildHeader(feedly.getAccess(), null);

		// A 401 here raises AuthException, and any other non-200 status raises MethodException.
		response = Method.get("https", path, null, header);
		data = response.getData(Profile.class);
		return data;
	}

}
