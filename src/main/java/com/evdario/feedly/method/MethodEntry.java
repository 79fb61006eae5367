/*
 * Fetches one entry by id with the stored access token. The endpoint's response is parsed as a
 * list, and the caller receives a single item from it.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Entries;
import com.evdario.feedly.data.Entry;

public class MethodEntry {

	public static final Entry getEntry(Feedly feedly, String id) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Entries entries;
		final Entry data;

		// The id is encoded before it becomes the last path segment.
		path = Path.build("v3", "entries", Text.encode(id));
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		// The response is read with getList, not getData, so the body is handled as an array of
		// entries.
		entries = response.getList(Entries.class);
		// Only the first returned entry is used
		data = entries.get(0);
		return data;
	}

}
