/*
 * Follows the same flow as the category read action but is keyed by a tag id. getUri stores the
 * tag under "tid" and action reads it back, marks each unread batch as read remotely and then in
 * the local cache, and notifies observers once when no batches remain. Unlike the category action,
 * it sends no item list back.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry2;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionReadTag extends ActionRead {
	public static final String RESOURCE = "action/read-4";

	public static final String getUri(String author, String tid) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.TID, tid);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri packet) throws Exception {
		String author = packet.getAuthor();
		String tid = packet.getString(PARAM.TID);

		long authorId = Authors.getId(author);
		// Mark the tag's unread entries as read in batches of 50 until none are left
		while(true) {
			List<String> eids = DataResolverCacheEntry2.getEIds(authorId, tid, true, 0, COUNT);
			if(eids.size() > 0) {
				setMarker(feedly, eids, false);
				DataResolverCacheEntry.update(authorId, eids, false, false);
			} else {
				break;
			}
		}
		DataResolverCacheEntry.notifyChange();

		// Only flag OPEN is returned, with no item list.
		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		return entry;
	}

	private static final class PARAM {
		public static final String TID = "tid";
	}
}
