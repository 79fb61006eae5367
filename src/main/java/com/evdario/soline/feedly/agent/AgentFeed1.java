/*
 * Supplies the feed dialog's starting URL by taking a feed id from the launching intent's data URI
 * and turning that id back into a URL.
 */
package com.evdario.soline.feedly.agent;

import android.content.Intent;
import android.net.Uri;

import com.evdario.feedly.util.UtilFeed;
import com.evdario.soline.feedly.utility.UtilityUrl;

// Feedly
public class AgentFeed1 extends AgentFeed {

	@Override
	protected String getUrl() throws Exception {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		String id = UtilityUrl.getFeedId(uri);
		return UtilFeed.getUrl(id);
	}
}
