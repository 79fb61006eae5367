/*
 * Runs the OAuth authorization-code flow against the v3/auth endpoints. getUrl builds the login
 * URL the user opens, and getCode, getState and getError read the query parameters of the redirect
 * URL. getToken exchanges the code for a Token. updateToken and revokeToken post the refresh token
 * to the same token endpoint, with the grant types refresh_token and revoke_token. Each token call
 * sends param.toString() as the POST body with a null header, and any status other than 200 raises
 * through Method.check.
 */
package com.evdario.feedly.method;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.connect.Param;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Text;
import com.evdario.feedly.connect.Url;
import com.evdario.feedly.data.Token;

import java.net.URL;

public class MethodAuth {

	public static final String getUrl(String client, String uri, String scope, String state) throws Exception {
		final Path path;
		final Param param;
		final URL url;
		final String data;

		path = Path.build("v3", "auth", "auth");
		param = new Param();
		param.put("response_type", "code");
		param.put("client_id", client);
		// redirect_uri, scope and state go through Text.encode before they are added, while
		// client_id is added as given.
		param.put("redirect_uri", Text.encode(uri));
		param.put("scope", Text.encode(scope));
		param.put("state", Text.encode(state));

		// The login URL always uses https and the domain that Feedly.getDomain() returns.
		url = Url.build("https", Feedly.getDomain(), path, param);
		data = url.toString();
		return data;
	}


	public static final String getCode(String url) throws Exception {
		String data;
		Object value;

		data = null;
		// Returns null when the redirect URL has no code parameter.
		value = Url.getParam(url).get("code");
		if (value != null) {
			data = value.toString();
		}
		return data;
	}


	public static final String getState(String url) throws Exception {
		String data;
		Object value;

		data = null;
		value = Url.getParam(url).get("state");
		if (value != null) {
			// Only state is decoded here, which mirrors the encoding getUrl applies, so the caller
			// can compare it with the value it sent.
			data = Text.decode(value.toString());
		}
		return data;
	}


	public static final String getError(String url) throws Exception {
		String data;
		Object value;

		data = null;
		value = Url.getParam(url).get("error");
		if (value != null) {
			// Like code, the error value is returned without decoding.
			data = value.toString();
		}
		return data;
	}


	public static final Token getToken(
		String code, String client, String secret, String uri, String state) throws Exception {
		final Path path;
		final Param param;
		final Response response;
		final Token data;

		path = Path.build("v3", "auth", "token");
		param = new Param();
		param.put("code", code);
		param.put("client_id", client);
		param.put("client_secret", secret);
		// redirect_uri and state are encoded the same way as in getUrl before they are sent back
		// to the token endpoint.
		param.put("redirect_uri", Text.encode(uri));
		param.put("state", Text.encode(state));
		param.put("grant_type", "authorization_code");

		// No extra accepted codes are given, so only a 200 response gets parsed into a Token.
		response = Method.post("https", path, null, param.toString());
		data = response.getData(Token.class);
		return data;
	}


	public static final Token updateToken(String refresh, String client, String secret) throws Exception {
		final Path path;
		final Param param;
		final Response response;
		final Token data;

		path = Path.build("v3", "auth", "token");
		param = new Param();
		param.put("refresh_token", refresh);
		param.put("client_id", client);
		param.put("client_secret", secret);
		param.put("grant_type", "refresh_token");

		response = Method.post("https", path, null, param.toString());
		data = response.getData(Token.class);
		return data;
	}


	public static final Token revokeToken(String refresh, String client, String secret) throws Exception {
		final Path path;
		final Param param;
		final Response response;
		final Token data;

		path = Path.build("v3", "auth", "token");
		param = new Param();
		param.put("refresh_token", refresh);
		param.put("client_id", client);
		param.put("client_secret", secret);
		param.put("grant_type", "revoke_token");

		response = Method.post("https", path, null, param.toString());
		// The revoke response is parsed into a Token as well, with absent fields falling back to
		// Token's defaults.
		data = response.getData(Token.class);
		return data;
	}

}
