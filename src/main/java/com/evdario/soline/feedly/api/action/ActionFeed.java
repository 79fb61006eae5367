/*
 * Gives the feed actions the same feed lookup and category row building that the category actions
 * use, by delegating both helpers to ActionCategory.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Feed;
import com.evdario.soline.common.packet.PacketEntryItem;

import java.util.List;

public abstract class ActionFeed extends Action {

	// Protected
	protected static final Feed getFeed(Feedly feedly, String id) throws Exception {
		// The result is null when the feed id is not subscribed.
		return ActionCategory.getFeed(feedly, id);
	}

	protected static final List<PacketEntryItem> createItems(Context context, Feedly feedly, String author, long authorId) throws Exception {
		return ActionCategory.createItems(context, feedly, author, authorId);
	}
}
