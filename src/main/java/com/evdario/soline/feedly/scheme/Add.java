/*
 * When authorization completes for a new account, the account's token and profile are stored under
 * the user id from the token. Main then gets an add request for four line URIs built from that id.
 */
package com.evdario.soline.feedly.scheme;

import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.line.LineAll;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineProfile;
import com.evdario.soline.feedly.api.line.LineTags;
import com.evdario.soline.feedly.work.event.WorkAuthToken;

import java.util.ArrayList;

public class Add extends AuthClient {
	@Override
	protected void onAuthComplete(WorkAuthToken event) throws Exception {
		final Token token = event.getToken();
		final Profile profile = event.getProfile();
		// The token's user id becomes the author key for both storage and every line URI.
		final String author = token.getUserId();
		
		Authors.add(author, token, profile);
		
		// Lines go in this order: tags, categories, all, profile.
		final ArrayList<String> lines = new ArrayList<String>();
		lines.add(LineTags.getUri(author));
		lines.add(LineCategories.getUri(author));
		lines.add(LineAll.getUri(author));
		lines.add(LineProfile.getUri(author));
		startActivity(MainAdd.build(lines));
	}
}
