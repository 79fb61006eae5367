package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

/**
 * Marks all cached entries of one feed as read. It returns the feed's rows followed by every
 * category row, with flag OPEN.
 */
public class ActionReadFeed extends ActionRead {

	// Data - Param
	private static final class PARAM {
		public static final String FID         = "fid";
	}

	// Data - Uri
	public static final String RESOURCE   = "action/read-2";
	public static final String getUri(String author, String feedId) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.FID, feedId);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String feedId = uri.getString(PARAM.FID);

		// Action
		long authorId = Authors.getId(author);
		// Marker
		while(true) {
			// This is the same paging as ActionReadAll, filtered to one feed. The offset stays 0,
			// so termination depends on each update removing the marked ids from the results.
			// Example: 70 entries give batches of 50 and 20.
			List<String> list = DataResolverCacheEntry.getEIds(authorId, feedId, true, 0, COUNT);
			if (list.size() <= 0) break;
			setMarker(feedly, list, false);
			DataResolverCacheEntry.update(authorId, list, false, false);
		}
		// The notify comes before the counts below are read, after every batch has been updated
		// locally.
		DataResolverCacheEntry.notifyChange();

		// Result
		List<PacketEntryItem> items1 = createItems(context, author, authorId, feedId);
		List<PacketEntryItem> items2 = createItems(context, author, authorId);

		// The feed's rows come first, then every category row, in the order the two helpers return
		// them.
		PacketEntryList list = new PacketEntryList();
		for (PacketEntryItem item : items1) {
			list.addItem(item);
		}
		for (PacketEntryItem item : items2) {
			list.addItem(item);
		}

		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		entry.setList(list);
		return entry;
	}
}
