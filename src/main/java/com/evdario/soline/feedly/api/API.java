/*
 * Constants for the OAuth sign-in: the requested scope, the custom-scheme redirect URI that
 * receives the callback, and the client id and secret.
 */
package com.evdario.soline.feedly.api;

public class API {
	public static final String SCOPE = "https://cloud.feedly.com/subscriptions";
	public static final String REDIRECT = "com.evdario.soline.feedly.scheme.authcallback://index";

	public static final class CLIENT {
		public static final String ID = "YOUR_CLIENT_ID";

		public static final String SECRET = "YOUR_CLIENT_SECRET";
	}
}
