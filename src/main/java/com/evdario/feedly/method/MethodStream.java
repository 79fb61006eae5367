/*
 * Fetches the contents of one stream. getStream turns its arguments into query parameters on
 * v3/streams/contents and parses the response into a Stream.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Param;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.data.Stream;

public class MethodStream {

	public static class RANKED {

		public static final String NEWEST = "newest";

		public static final String OLDEST = "oldest";

	}


	public static class COUNT {

		/**
		 * getStream does not check count against this value; count is sent as given.
		 */
		public static final Integer MAX = 10000;

	}


	/**
	 * rank takes a RANKED value; each argument maps to one query parameter.
	 */
	public static final Stream getStream(
		Feedly feedly, String id, Integer count, String rank, Boolean unread, Long newerThan, String continuation) throws Exception {
		final Path path;
		final Param param;
		final Header header;
		final Response response;
		final Stream data;

		path = Path.build("v3", "streams", "contents");
		param = new Param();
		// Only the stream id goes through Text.encode. The other values are put into the
		// parameters as given.
		param.put("streamId", Text.encode(id));
		param.put("count", count);
		param.put("ranked", rank);
		param.put("unreadOnly", unread);
		param.put("newerThan", newerThan);
		param.put("continuation", continuation);

		header = Method.buildHeader(feedly.getAccess(), null);
		// The parameters travel in the query string of a GET, which carries no body.
		response = Method.get("https", path, param, header);
		data = response.getData(Stream.class);
		return data;
	}

}
