/*
 * Marks every unread cached entry of one category as read, first on the Feedly side through
 * setMarker and then in the local cache, and replies with a refreshed item list. getUri encodes
 * the author and category id into a server uri under RESOURCE, and action reads the same two
 * values back from the packet, so the PARAM key must match on both sides. Each batch is marked
 * remotely before it is updated locally, and one change notification follows the whole loop.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry1;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionReadCategory extends ActionRead {
	public static final String RESOURCE = "action/read-3";

	public static final String getUri(String author, String cid) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.CID, cid);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri packet) throws Exception {
		String author = packet.getAuthor();
		String cid = packet.getString(PARAM.CID);

		long authorId = Authors.getId(author);
		// Mark the category's unread entries as read in batches of 50 until none are left
		while(true) {
			List<String> eids = DataResolverCacheEntry1.getEIds(authorId, cid, true, 0, COUNT);
			if(eids.size() > 0) {
				setMarker(feedly, eids, false);
				DataResolverCacheEntry.update(authorId, eids, false, false);
			} else {
				break;
			}
		}
		// Observers are notified once, after the last batch, rather than once per batch.
		DataResolverCacheEntry.notifyChange();

		// The reply carries freshly built items alongside flag OPEN.
		List<PacketEntryItem> items = createItems(context, author, authorId);
		PacketEntryList list = new PacketEntryList();
		for(PacketEntryItem item : items) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		entry.setList(list);
		return entry;
	}

	private static final class PARAM {
		public static final String CID = "cid";
	}
}
