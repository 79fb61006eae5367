/*
 * Re-authorization for an existing account. After the token exchange, it checks that the new token
 * belongs to the author named in the request. If so, it stores the token and profile, then hands
 * the original request URI and event bytes back to the main app.
 */
package com.evdario.soline.feedly.scheme;

import android.content.Intent;

import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.soline.common.intent.MainAuth;
import com.evdario.soline.common.intent.PlugAuth;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.work.event.WorkAuthToken;

public class Auth extends AuthClient {
	@Override
	protected void onAuthComplete(WorkAuthToken event) throws Exception {
		try {
			final Intent intent = getIntent();
			final String uri = PlugAuth.getUri(intent);
			// Opaque event bytes from the request, passed back unchanged to MainAuth.
			final byte[] data = PlugAuth.getEvent(intent);
			final PacketUri packet = TextUri.getJson(uri, PacketUri.class);
			final String author = packet.getAuthor();
			final Token token = event.getToken();
			final Profile profile = event.getProfile();
			
			// A token for another account is rejected with a popup and is never stored.
			if (Authors.is(author, token) == false) {
				PopupMsg.notify(getApplicationContext(), R.string.auth_err_1, PopupMsg.ICON.ERROR);
				// The catch below only absorbs this skip. Other exceptions reach the caller of
				// onAuthComplete.
				throw new App.SkipException();
			}
			
			Authors.add(author, token, profile);
			
			// Sent back with the same URI and data it came with.
			startActivity(MainAuth.build(uri, data));
		} catch(final App.SkipException e) {
		}
	}
}
