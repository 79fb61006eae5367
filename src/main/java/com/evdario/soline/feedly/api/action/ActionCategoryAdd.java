/*
 * Adds a category to one subscribed feed and replies with refreshed rows. action looks up the
 * feed, rebuilds its category list with the new category appended, and writes it back through
 * MethodSubscription.set. It then collects the selector rows from the private list create. After
 * those come one row per category from ActionCategory.createItems, so the reply shows the updated
 * category state.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Category;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.util.UtilId;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntrySelectorCategory;
import com.evdario.soline.feedly.api.header.HeaderSelectorCategory;
import com.evdario.soline.feedly.data.resolver.DataResolverTempCategory;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.ArrayList;
import java.util.List;

public class ActionCategoryAdd extends ActionCategory {

	// Data - Param
	private static final class PARAM {
		public static final String ID          = "id";
		public static final String FID         = "fid";
		public static final String LABEL       = "label";
	}

	// Data - Uri
	public static final String RESOURCE = "action/category-1";
	/**
	 * The request carries the category id, the feed id and a label. action reads the feed id and
	 * category id as required and the label as optional.
	 */
	public static final String getUri(String author, String id, String fId, String label) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.ID,      id);
		uri.put(PARAM.FID,     fId);
		uri.put(PARAM.LABEL,   label);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Data - ActionUri
	public static final String getActionUri(String author, String id, String fid, String label) throws Exception {
		// The server URI is wrapped a second time as an action scheme URI, so the request can be
		// passed on as a packet action rather than sent directly.
		return TextUri.build("com.evdario.soline.scheme.Action", PacketAction.build(getUri(author, id, fid, label)));
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String id    = uri.getString(PARAM.ID);
		String fId   = uri.getString(PARAM.FID);
		// A missing label yields null, and that null is stored on the new Category as is.
		String label = uri.optString(PARAM.LABEL, null);

		// Action
		long authorId = Authors.getId(author);
		// This is read before the subscription is changed and before Temp.updateCategories runs
		// inside createItems, so it tells whether the category id was absent from the temp store
		// beforehand. A count of 0 makes isNew true, and that adds the header row.
		boolean isNew = (DataResolverTempCategory.getCount(authorId, id) <= 0);
		// Set
		Feed feed = getFeed(feedly, fId);
		// An unknown feed id aborts with a RuntimeException that has no message, before anything
		// is written.
		if (feed == null) {
			throw new RuntimeException();
		}
		// Building the new feed throws if the feed already has this category. The failure comes
		// before MethodSubscription.set, so a duplicate leaves the subscription untouched.
		Feed data = create(context, feed, id, label);
		MethodSubscription.set(feedly, data);

		// These two calls run again inside createItems below, with the same arguments.
		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);

		// The selector rows come first in the reply, followed by the per-category rows.
		List<PacketEntryItem> itemsChild = create(context, author, isNew, id, fId);
		List<PacketEntryItem> itemsCache = createItems(context, feedly, author, authorId);

		PacketEntryList list = new PacketEntryList();
		for (PacketEntryItem item : itemsChild) {
			list.addItem(item);
		}
		for (PacketEntryItem item : itemsCache) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}

	// Create
	private static final Feed create(Context context, Feed src, String id, String label) throws Exception {
		// Only the id, title and categories of the source feed carry over to the copy that is sent
		// back.
		String fId     = src.getId();
		String title  = src.getTitle();
		Categories categories1 = src.getCategories();
		Categories categories2 = new Categories();
		for (Category item1 : categories1) {
			// Example: existing categories [a, b] with id c give [a, b, c]. With id b the loop
			// throws at the second element, using the localized message.
			if (UtilId.equals(item1.getId(), id)) throw new RuntimeException(context.getString(R.string.action_category_msg_1));	//既に追加済み
			categories2.add(item1);
		}
		// The new category always goes last, after all existing ones in their original order.
		Category item2 = new Category();
		item2.setId(id);
		item2.setLabel(label);
		categories2.add(item2);

		// A fresh Feed is built instead of modifying src.
		Feed data = new Feed();
		data.setId(fId);
		data.setTitle(title);
		data.set(categories2);
		return data;
	}

	// Action
	private static final List<PacketEntryItem> create(Context context, String author, boolean isNew, String id, String fId) throws Exception {
		// The selector entry is always first. The header item is appended only when isNew is
		// true.
		List<PacketEntryItem> list = new ArrayList<>();
		// Entry
		list.add(EntrySelectorCategory.getAction(context, author, id, fId));
		// Category
		if (isNew == true) {
			list.add(HeaderSelectorCategory.getAction(context, author, fId));
		}
		return list;
	}
}
