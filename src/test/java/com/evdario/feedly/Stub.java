package com.evdario.feedly;

import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.method.MethodAuth;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.feedly.stub.StubServer;
import com.evdario.soline.feedly.api.API;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.rules.ExternalResource;

/**
 * Test helper: runs the feed service's stand-in (stubs/) on the seed stubs/seed.json and points the
 * client at it through the feedly.domain setting.
 */
public class Stub extends ExternalResource {
	public static final String UID = "8f3c2a1e-5b7d-4c9e-a6f0-2d4b8e1c7a35";
	public static final String USER = "user/" + UID;

	public StubServer server;

	@Override
	protected void before() throws Exception {
		server = StubServer.start(new File("stubs/seed.json"), new File(System.getProperty("stub.keystore")),
				System.getProperty("stub.password"));
		System.setProperty("feedly.domain", server.getDomain());
	}

	@Override
	protected void after() {
		System.clearProperty("feedly.domain");
		server.stop();
	}

	/** The browser's part: opens the sign-in page and returns where it redirects to. */
	public static String browse(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		try {
			return conn.getHeaderField("Location");
		} finally {
			conn.disconnect();
		}
	}

	/** Signs the seed's user in as the sign-in flow does: the page, the code, the token. */
	public static Token token() throws Exception {
		String code = MethodAuth.getCode(browse(MethodAuth.getUrl(API.CLIENT.ID, API.REDIRECT, Feedly.SCOPE, null)));
		return MethodAuth.getToken(code, API.CLIENT.ID, API.CLIENT.SECRET, API.REDIRECT, null);
	}

	public static Feedly feedly() throws Exception {
		return new Feedly(token().getAccess());
	}

	public static Profile profile(Token token) throws Exception {
		return MethodProfile.getProfile(new Feedly(token.getAccess()));
	}
}
