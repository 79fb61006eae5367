/*
 * Removes one category from one subscribed feed. action looks up the feed and copies it without
 * the given category. It writes the copy back through MethodSubscription.set. The reply lists the
 * feed's row for that category first, then one row per category from ActionCategory.createItems.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Category;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.util.UtilId;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryFeeds;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionCategoryDetach extends ActionCategory {

	// Data - Param
	private static final class PARAM {
		public static final String ID          = "id";
		public static final String FID         = "fid";
	}

	// Data - Uri
	public static final String RESOURCE = "action/category-2";
	/**
	 * Both the category id and the feed id are required when action reads the request.
	 */
	public static final String getUri(String author, String id, String fId) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.ID,      id);
		uri.put(PARAM.FID,     fId);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String id  = uri.getString(PARAM.ID);
		String fId = uri.getString(PARAM.FID);

		// Action
		long authorId = Authors.getId(author);
		// Set
		Feed feed = getFeed(feedly, fId);
		// An unknown feed id aborts with a RuntimeException that has no message, before any write.
		if (feed == null) {
			throw new RuntimeException();
		}
		// No error is raised if the feed lacks the category. The unchanged category list is then
		// written back as is.
		Feed data = create(feed, id);
		MethodSubscription.set(feedly, data);

		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);

		// The row is keyed by feed id and category id, in that order.
		PacketEntryItem itemChild = EntryFeeds.getAction(context, author, fId, id);
		List<PacketEntryItem> itemsCache = createItems(context, feedly, author, authorId);

		PacketEntryList list = new PacketEntryList();
		list.addItem(itemChild);
		for (PacketEntryItem item : itemsCache) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}

	// Create
	private static final Feed create(Feed src, String id) throws Exception {
		String fId     = src.getId();
		String title  = src.getTitle();
		Categories categories1 = src.getCategories();
		Categories categories2 = new Categories();
		// Every matching category is dropped, not only the first. Example: [a, b, c] with id b
		// gives [a, c]. With id d the result is [a, b, c].
		for (Category item : categories1) {
			if (UtilId.equals(item.getId(), id)) continue;
			categories2.add(item);
		}
		Feed data = new Feed();
		data.setId(fId);
		data.setTitle(title);
		data.set(categories2);
		return data;
	}
}
