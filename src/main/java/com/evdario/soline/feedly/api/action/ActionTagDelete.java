/*
 * Handles the tag-deletion server action: getUri encodes author and tag id under RESOURCE, and
 * action reads them back, deletes the tag through the service, trims cached and temporary tag
 * data, then returns one item for the tag's row.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.method.MethodTag;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryTags;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.Arrays;

public class ActionTagDelete extends Action {
	public static final String RESOURCE = "action/tag-3";

	public static final String getUri(String author, String id) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.ID, id);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri packet) throws Exception {
		String author = packet.getAuthor();
		// id is read with getString, so the uri must carry it.
		String id = packet.getString(PARAM.ID);

		// Deletes the tag id itself, with no entry list.
		MethodTag.delete(feedly, Arrays.asList(new String[]{id}));
		// Limiting runs only after the delete returns, so a failed delete leaves local tag data
		// untouched.
		Cache.limitTags(author, false);
		Temp.limitTags(author, false);
		// The returned flag-1 item is addressed by the same uri as the tag's row.
		PacketEntryItem item = EntryTags.getAction(context, author, id);
		return createEntry(item);
	}

	/**
	 * getUri and action both read their keys from here, so a name changed here changes both sides.
	 */
	private static final class PARAM {
		public static final String ID = "id";
	}
}
