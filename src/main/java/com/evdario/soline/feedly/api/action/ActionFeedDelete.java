/*
 * Unsubscribes a feed and removes its cached entries. action deletes the subscription remotely and
 * calls the two limit methods. It then deletes the feed's rows from DataResolverCacheEntry. The
 * reply lists the feed's row for the optional category first, then one row per category from
 * createItems, with flag OPEN.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryFeeds;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionFeedDelete extends ActionFeed {

	// Data - Param
	private static final class PARAM {
		public static final String ID          = "id";
		public static final String CID         = "cid";
	}

	// Data - Uri
	public static final String RESOURCE = "action/feed-2";
	public static final String getUri(String author, String id, String cid) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.ID,    id);
		uri.put(PARAM.CID,   cid);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String id  = uri.getString(PARAM.ID);
		// The category id is optional. When it is absent, null goes to EntryFeeds.getAction.
		String cid = uri.optString(PARAM.CID, null);

		// Action
		long authorId = Authors.getId(author);
		// Delete
		MethodSubscription.delete(feedly, id);

		// The same two calls run again inside createItems with identical arguments.
		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);

		// Delete Cache
		DataResolverCacheEntry.delete(authorId, id, true);
		// The local cache is cleared only after the remote delete returns. If that delete throws,
		// the cache keeps the feed's entries.
		PacketEntryItem itemChild = EntryFeeds.getAction(context, author, id, cid);
		List<PacketEntryItem> itemsCache = createItems(context, feedly, author, authorId);
		PacketEntryList list = new PacketEntryList();
		list.addItem(itemChild);
		for (PacketEntryItem item : itemsCache) {
			list.addItem(item);
		}

		// OPEN is set together with the list, whereas ActionFeedAdd returns the flag alone.
		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		entry.setList(list);
		return entry;
	}
}
