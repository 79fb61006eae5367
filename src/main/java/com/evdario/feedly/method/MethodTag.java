/*
 * Manages tags: lists them, applies tags to one entry, removes tags from entries and deletes tags.
 * buildPath joins several tag or entry ids into one comma-separated path segment, encoding each id
 * on its own before the commas are added.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Tags;

import java.util.List;

import org.json.JSONObject;

public class MethodTag {

	public static final Tags getTags(Feedly feedly) throws Exception {
		final Path path;
		final Header header;
		final Response response;
		final Tags data;

		path = Path.build("v3", "tags");
		header = Method.buildHeader(feedly.getAccess(), null);

		response = Method.get("https", path, null, header);
		data = response.getList(Tags.class);
		return data;
	}


	public static final void set(Feedly feedly, List<String> tids, String eid) throws Exception {
		final Path path;
		final Header header;
		final JSONObject data;

		// All tag ids share one path segment, so one request applies every listed tag.
		path = Path.build("v3", "tags", buildPath(tids));
		header = Method.buildHeader(feedly.getAccess(), Method.TYPE.JSON);
		data = new JSONObject();
		// The entry id goes in the JSON body, while the tag ids go in the path.
		data.put("entryId", eid);

		Method.put("https", path, null, header, data.toString());
	}


	public static final void delete(Feedly feedly, List<String> tids, List<String> eids) throws Exception {
		final Path path;
		final Header header;

		// The tag list is the segment after tags, and the entry list is the segment after that,
		// each built by buildPath.
		path = Path.build("v3", "tags", buildPath(tids), buildPath(eids));
		header = Method.buildHeader(feedly.getAccess(), null);

		Method.delete("https", path, null, header);
	}


	public static final void delete(Feedly feedly, List<String> tids) throws Exception {
		final Path path;
		final Header header;

		// This overload sends only the tag ids, with no entry segment after them.
		path = Path.build("v3", "tags", buildPath(tids));
		header = Method.buildHeader(feedly.getAccess(), null);

		Method.delete("https", path, null, header);
	}


	private static final String buildPath(List<String> values) throws Exception {
		final StringBuilder data;

		data = new StringBuilder();
		// Example: ids a and b give a,b after each is encoded, one id gives that id alone, and an
		// empty list gives an empty string.
		for (String id:values) {
			// The length check puts a comma before every id except the first.
			if (data.length() > 0) {
				data.append(',');
			}
			data.append(Text.encode(id));
		}
		return data.toString();
	}

}
