/*
 * Reads the user's tagged markers and posts marker changes. Both calls are authorized with the
 * access token from the Feedly instance.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.data.Marker;
import com.evdario.feedly.data.Tagged;

public class MethodMarker {

	public static final Tagged getTagged(Feedly feedly) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Tagged data;

		path = Path.build("v3", "markers", "tags");
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		data = response.getData(Tagged.class);
		return data;
	}


	public static final void set(Feedly feedly, Marker data) throws Exception {
		final Path path;
		final Header header;

		path = Path.build("v3", "markers");
		// The JSON content type is needed because the Marker is sent as its string form in the
		// body.
		header = Method.buildHeader(feedly.getAccess(), Method.TYPE.JSON);

		// No response data is read. A non-200 status surfaces as an exception from Method.check.
		Method.post("https", path, header, data.toString());
	}

}
