/*
 * Deletes one category from the account and replies with refreshed rows. action calls
 * MethodCategory.delete with the category id, then builds a row for that category id from
 * EntryCategories. After that row come one row per remaining category from
 * ActionCategory.createItems.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.method.MethodCategory;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryCategories;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionCategoryDelete extends ActionCategory {

	// Data - Param
	private static final class PARAM {
		public static final String ID          = "id";
	}

	// Data - Uri
	public static final String RESOURCE = "action/category-3";
	/**
	 * The category id is the only parameter, and action reads it as required.
	 */
	public static final String getUri(String author, String id) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.ID,      id);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String id = uri.getString(PARAM.ID);

		// Action
		long authorId = Authors.getId(author);
		// Delete
		MethodCategory.delete(feedly, id);

		// These two calls are repeated with the same arguments inside createItems.
		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);

		// This row is built from the category id alone and always goes first in the reply list.
		PacketEntryItem itemChild = EntryCategories.getAction(context, author, id);
		List<PacketEntryItem> itemsCache = createItems(context, feedly, author, authorId);

		// The deleted category's row comes first, then each row from createItems in their returned
		// order.
		PacketEntryList list = new PacketEntryList();
		list.addItem(itemChild);
		for (PacketEntryItem item : itemsCache) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}
}
