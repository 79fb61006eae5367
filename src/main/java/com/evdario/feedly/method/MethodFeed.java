/*
 * Fetches one feed's metadata by id, sending the stored access token, and parses the response
 * object into a Feed.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Feed;

public class MethodFeed {

	public static final Feed getFeed(Feedly feedly, String id) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Feed data;

		// The id passes through Text.encode before it becomes the path segment after feeds.
		path = Path.build("v3", "feeds", Text.encode(id));
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		data = response.getData(Feed.class);
		return data;
	}

}
