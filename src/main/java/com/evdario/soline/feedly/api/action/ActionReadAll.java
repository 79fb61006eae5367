/*
 * Marks every cached entry of the author as read. action pages through cached entry ids COUNT at a
 * time and sends a markAsRead marker for each batch. It updates the same ids locally, notifies
 * once at the end, and returns flag OPEN with no rows.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class ActionReadAll extends ActionRead {

	// Data - Uri
	public static final String RESOURCE = "action/read-1";
	public static final String getUri(String author) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();

		// Action
		long authorId = Authors.getId(author);
		// Marker
		while(true) {
			// The offset is always 0. The loop can end only if the local update makes the marked
			// ids drop out of this query. Example: 120 matching entries give batches of 50, 50 and
			// 20, then an empty list ends the loop.
			List<String> list = DataResolverCacheEntry.getEIds(authorId, null, true, 0, COUNT);
			if (list.size() <= 0) break;
			// The remote marker goes before the local update. If it throws, the batches done so
			// far stay updated and notifyChange is skipped.
			setMarker(feedly, list, false);
			DataResolverCacheEntry.update(authorId, list, false, false);
		}
		// Observers are notified once after every batch has been done, not once per batch.
		DataResolverCacheEntry.notifyChange();

		// Result
		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		return entry;
	}
}
