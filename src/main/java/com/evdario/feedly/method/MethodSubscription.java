/*
 * Lists the user's subscribed feeds, posts a Feed as JSON to subscriptions, and deletes a
 * subscription by feed id. Every call carries the access token held by the Feedly instance.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;

public class MethodSubscription {

	public static final Feeds getFeeds(Feedly feedly) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Feeds data;

		path = Path.build("v3", "subscriptions");
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		// The response is read as a list of feeds, not as a single object.
		data = response.getList(Feeds.class);
		return data;
	}


	public static final void set(Feedly feedly, Feed data) throws Exception {
		final Path path;
		final Header header;

		path = Path.build("v3", "subscriptions");
		// The JSON content type matches the body, which is the Feed's string form.
		header = Method.buildHeader(feedly.getAccess(), Method.TYPE.JSON);

		Method.post("https", path, header, data.toString());
	}


	public static final void delete(Feedly feedly, String id) throws Exception {
		final Path path;
		final Header header;

		// The feed id passes through Text.encode before it is appended after subscriptions.
		path = Path.build("v3", "subscriptions", Text.encode(id));
		header = Method.buildHeader(feedly.getAccess(), null);

		// As with the other helpers, any status other than 200 raises, and the response is
		// otherwise ignored.
		Method.delete("https", path, null, header);
	}

}
