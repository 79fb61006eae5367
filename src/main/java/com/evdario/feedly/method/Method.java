/*
 * Shared request layer for the API classes. Each verb helper sends a request to Feedly.getDomain()
 * through Connect.request, then checks the status before it returns the Response. buildHeader
 * builds the OAuth authorization header and the content-type header that callers pass in. check
 * turns any status other than 200, or other than a code the caller lists, into an exception:
 * AuthException for 401 and MethodException for the rest. The response text becomes the exception
 * message.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Connect;
import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Param;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.exception.AuthException;
import com.evdario.feedly.exception.MethodException;

import java.net.HttpURLConnection;

public class Method {

	protected static final class SCHEME extends Connect.SCHEME {}

	protected static final class TYPE {

		public static final String JSON = "application/json";

		public static final String XML = "text/xml";

	}


	/**
	 * Either argument may be null to leave that header out. With both null, the returned header
	 * map is empty.
	 */
	protected static final Header buildHeader(String access, String type) {
		final Header data;

		data = new Header();
		if (access != null) {
			data.put("Authorization", "OAuth " + access);
		}
		if (type != null) {
			data.put("Content-Type", type);
		}
		return data;
	}


	protected static final Response head(String scheme, Path path, Param param, Header header, int... code) throws Exception {
		final Response data;

		data = Connect.request("HEAD", scheme, Feedly.getDomain(), path, param, header, null);
		check(data, code);
		return data;
	}


	protected static final Response get(String scheme, Path path, Param param, Header header, int... code) throws Exception {
		final Response data;

		data = Connect.request("GET", scheme, Feedly.getDomain(), path, param, header, null);
		check(data, code);
		return data;
	}


	/**
	 * POST takes no query parameters here, so everything the call needs must go in the body.
	 */
	protected static final Response post(String scheme, Path path, Header header, String body, int... code) throws Exception {
		final Response data;

		data = Connect.request("POST", scheme, Feedly.getDomain(), path, null, header, body);
		check(data, code);
		return data;
	}


	protected static final Response put(String scheme, Path path, Param param, Header header, String body, int... code) throws Exception {
		final Response data;

		data = Connect.request("PUT", scheme, Feedly.getDomain(), path, param, header, body);
		check(data, code);
		return data;
	}


	protected static final Response delete(String scheme, Path path, Param param, Header header, int... code) throws Exception {
		final Response data;

		data = Connect.request("DELETE", scheme, Feedly.getDomain(), path, param, header, null);
		check(data, code);
		return data;
	}


	/**
	 * When codes is empty, only a 200 status passes.
	 */
	private static final void check(Response response, int... codes) {
		int status;
		final String message;

		status = response.getCode();
		// Codes passed by the caller are treated like 200
		for (int accepted:codes) {
			if (accepted == status) {
				// Rewriting the status to 200 lets the single test below cover both plain 200 and
				// any code the caller listed.
				status = HttpURLConnection.HTTP_OK;
				break;
			}
		}
		// Example: a 204 response passes only if the caller listed 204. An unlisted 401 raises
		// AuthException, while a listed 401 is accepted and nothing is thrown.
		if (status != HttpURLConnection.HTTP_OK) {
			message = response.getText();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new AuthException(message);
			} else {
				throw new MethodException(message);
			}
		}
	}

}
