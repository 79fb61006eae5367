/*
 * Shared helpers for the category actions. getFeed finds a subscribed feed by id, and createItems
 * rebuilds one category row per category once the remote state has changed. ActionFeed delegates
 * to both helpers, so the feed actions share them too.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.util.UtilId;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;

import java.util.List;

public abstract class ActionCategory extends Action {

	// Protected
	protected static final Feed getFeed(Feedly feedly, String id) throws Exception {
		// Each call fetches the whole subscription list and scans it in order, so the first feed
		// whose id matches under UtilId.equals wins. It returns null when none matches, and
		// callers must check for that.
		Feed data = null;
		Feeds feeds = MethodSubscription.getFeeds(feedly);
		for (Feed feed : feeds) {
			if (UtilId.equals(feed.getId(), id)) {
				data = feed;
				break;
			}
		}
		return data;
	}

	protected static final List<PacketEntryItem> createItems(Context context, Feedly feedly, String author, long authorId) throws Exception {
		// The cache and temp stores are limited and then updated from the remote account before
		// ActionRead.createItems reads them. The rows that come back therefore count the state
		// after the change.
		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);
		Cache.updateFeeds(feedly, authorId, author);
		Temp.updateCategories(context, feedly, authorId, author);
		return ActionRead.createItems(context, author, authorId);
	}
}
