/*
 * Removes one tag from one entry on Feedly and tells the client to drop that entry's row from the
 * tag's list. getUri carries the author, tag id and entry id. action sends the delete, trims the
 * cached and temporary tag data, and replies with a DELETE item.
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
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.Arrays;

public class ActionTagDetach extends Action {
	public static final String RESOURCE = "action/tag-2";

	public static final String getUri(String author, String id, String eid) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.ID, id);
		packet.put(PARAM.EID, eid);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri packet) throws Exception {
		String author = packet.getAuthor();
		String id = packet.getString(PARAM.ID);
		String eid = packet.getString(PARAM.EID);

		MethodTag.delete(feedly, Arrays.asList(new String[]{id}), Arrays.asList(new String[]{eid}));
		Cache.limitTags(author, false);
		Temp.limitTags(author, false);
		// The argument order differs from this class: EntryEntries takes the entry id first and
		// the tag id second. That yields the same uri as the row EntryEntries.getItem built for
		// this entry under this tag, so the client can match the row and remove it.
		PacketEntryItem item = EntryEntries.getAction(context, author, eid, id);
		return createEntry(item);
	}

	private static final class PARAM {
		public static final String ID = "id";
		public static final String EID = "eid";
	}
}
