/*
 * Checks client-side rules that need no server. These cover query parsing in Url.getParam and
 * Param copying, Path and Header building, Method's private status check reached through
 * reflection, and MethodAuth's sign-in URL and redirect parsing.
 */
package com.evdario.feedly;

import static org.junit.Assert.*;

import com.evdario.feedly.connect.Header;
import com.evdario.feedly.connect.Param;
import com.evdario.feedly.connect.Path;
import com.evdario.feedly.connect.Response;
import com.evdario.feedly.connect.Url;
import com.evdario.feedly.exception.AuthException;
import com.evdario.feedly.exception.MethodException;
import com.evdario.feedly.method.Method;
import com.evdario.feedly.method.MethodAuth;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The client library's own rules that need no server. */
public class ConnectTest {

	@Test
	public void paramParsesQueryAfterFirstQuestionMark() throws Exception {
		// Traced: "a=1" gives 1; "b=" gives an empty value; "c" has no "=" and also gives an empty
		// value; "=skip" has an empty key and the empty piece between "&&" is nothing, so neither
		// is kept; "d=2=3" splits at the first "=". That leaves 4 keys.
		Param param = Url.getParam("https://x/y?a=1&b=&c&=skip&&d=2=3");
		assertEquals("1", param.get("a"));
		assertEquals("", param.get("b"));
		assertEquals("", param.get("c"));
		assertEquals("2=3", param.get("d")); // the value runs past a second "="
		assertEquals(4, param.size());
		assertTrue(Url.getParam("https://x/y").isEmpty());

		// Putting null does not overwrite the stored value.
		param.put("a", null);
		assertEquals("1", param.get("a"));
		// Param.build copies, so adding to the copy leaves the source unchanged.
		Param copy = Param.build(param);
		copy.put("e", 5);
		assertFalse(param.containsKey("e"));
	}

	@Test
	public void pathAndHeaderBuild() {
		// Each part gets a leading slash, numbers included; no parts gives an empty string.
		assertEquals("/v3/feeds/7", Path.build("v3", "feeds", 7).toString());
		assertEquals("", Path.build().toString());

		Map<String, List<String>> src = new HashMap<>();
		src.put("Content-Type", Arrays.asList("a"));
		// A null key is how HttpURLConnection reports the status line. Lowercasing keeps that
		// entry, without lowercasing a lookup by "content-type" misses, and a null source gives an
		// empty header.
		src.put(null, Arrays.asList("HTTP/1.1 200 OK"));
		Header lower = Header.build(src, true);
		assertEquals(Arrays.asList("a"), lower.get("content-type"));
		assertEquals(Arrays.asList("HTTP/1.1 200 OK"), lower.get(null));
		assertNull(Header.build(src, false).get("content-type"));
		assertTrue(Header.build(null, true).isEmpty());
	}

	@Test
	public void checkPassesListedCodesAndMapsFailures() throws Exception {
		// With no codes listed, only 200 passes and 201 fails. A listed code passes, even 401. An
		// unlisted 401 becomes an AuthException carrying the response body as its message, and
		// other failures become MethodException.
		check(200);
		check(201, 201);
		check(401, 401);
		assertEquals("gone", failure(401).getMessage());
		assertTrue(failure(401) instanceof AuthException);
		assertTrue(failure(404) instanceof MethodException);
		assertTrue(failure(201) instanceof MethodException);
	}

	@Test
	public void authUrlAndRedirect() throws Exception {
		// The returned URL is not decoded by getParam, so the asserts compare percent-encoded and
		// plus-encoded forms.
		String url = MethodAuth.getUrl("client", "scheme://index", "a b", "s&t");
		assertTrue(url.startsWith("https://" + Feedly.getDomain() + "/v3/auth/auth?"));
		Param param = Url.getParam(url);
		assertEquals("code", param.get("response_type"));
		assertEquals("client", param.get("client_id"));
		assertEquals("scheme%3A%2F%2Findex", param.get("redirect_uri"));
		assertEquals("a+b", param.get("scope"));

		// The state goes back still encoded, as a server would return it, and getState must decode
		// it to "s&t".
		String back = "scheme://index?code=XYZ&state=" + param.get("state");
		assertEquals("XYZ", MethodAuth.getCode(back));
		assertEquals("s&t", MethodAuth.getState(back));
		assertNull(MethodAuth.getError(back));
		assertEquals("access_denied", MethodAuth.getError("scheme://index?error=access_denied"));
		assertNull(MethodAuth.getCode("scheme://index?error=access_denied"));
	}

	private static void check(int status, int... code) throws Exception {
		// check is private, so it is reached by reflection. The cause is unwrapped so that callers
		// see the real exception type.
		java.lang.reflect.Method check = Method.class.getDeclaredMethod("check", Response.class, int[].class);
		check.setAccessible(true);
		try {
			check.invoke(null, new Response(status, new Header(), "gone"), code);
		} catch (InvocationTargetException e) {
			throw (Exception)e.getCause();
		}
	}

	private static Exception failure(int status) {
		try {
			check(status);
		} catch (Exception e) {
			return e;
		}
		// Reaching this line means check accepted a status that should have failed.
		throw new AssertionError("no exception for " + status);
	}
}
