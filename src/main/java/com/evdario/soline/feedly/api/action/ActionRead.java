/*
 * Base for the mark-as-read actions. setMarker sends one marker request for a batch of entry ids.
 * Subclasses page through cached entry ids in batches of COUNT, which is 50. The two createItems
 * overloads then build reply rows: one set for a single feed, one for all categories.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Ids;
import com.evdario.feedly.data.Marker;
import com.evdario.feedly.method.MethodMarker;
import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.feedly.api.entry.EntryCategories;
import com.evdario.soline.feedly.api.entry.EntryFeeds;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry1;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheFeed1;
import com.evdario.soline.feedly.data.resolver.DataResolverTempCategory;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionRead extends Action {

	// Protected
	protected static final int COUNT = 50;

	/**
	 * The ids are copied into an Ids in list order and sent as a single entries marker. isUnread
	 * picks "keepUnread", otherwise "markAsRead". An empty list still sends a request with no ids.
	 */
	protected static final void setMarker(Feedly feedly, List<String> list, boolean isUnread) throws Exception {
		Ids ids = new Ids();
		for (String id : list) {
			ids.add(id);
		}
		Marker data = new Marker();
		data.setAction(isUnread ? "keepUnread" : "markAsRead");
		data.setType("entries");
		data.setEntries(ids);
		MethodMarker.set(feedly, data);
	}

	protected static final List<PacketEntryItem> createItems(Context context, String author, long authorId, String feedId) throws Exception {
		// One count is read for the feed and reused for every row below, so all of the feed's rows
		// show the same number.
		int feedCount = DataResolverCacheEntry.getCount(authorId, feedId, true);
		List<String> cIds = DataResolverCacheFeed1.getCIds(authorId, feedId);
		List<PacketEntryItem> items = new ArrayList<>();
		// The rows are, in order: one with a null category, one for the author's uncategorized id,
		// and one per cached category id. Example: cached ids [x, y] give 4 rows.
		items.add(EntryFeeds.getAction(context, author, feedId, null, feedCount));
		items.add(EntryFeeds.getAction(context, author, feedId, UtilCategory.ID.UNCATEGORIZED(author), feedCount));
		for (String cId : cIds) {
			items.add(EntryFeeds.getAction(context, author,  feedId, cId, feedCount));
		}
		return items;
	}

	protected static final List<PacketEntryItem> createItems(Context context, String author, long authorId) throws Exception {
		// The category ids come from the temp store. Unlike the feed overload, each row gets its
		// own count from DataResolverCacheEntry1.
		List<String> cIds = DataResolverTempCategory.getCIds(authorId, null);
		List<PacketEntryItem> items = new ArrayList<>();
		for (String cId : cIds) {
			int cateCount  = DataResolverCacheEntry1.getCount(authorId, cId, true);
			items.add(EntryCategories.getAction(context, author, cId, cateCount));
		}
		return items;
	}
}
