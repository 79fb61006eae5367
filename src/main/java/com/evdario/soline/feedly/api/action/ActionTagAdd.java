/*
 * Tags one entry with one tag on Feedly and returns the list changes the client needs. getUri
 * packs the author, tag id and entry id for the server. getActionUri wraps that uri in a
 * PacketAction under the Action scheme so it can be fired as an action. action checks the local
 * tag count, applies the tag, trims the cached and temporary tag data, and replies with a selector
 * item, plus a header item when the tag is new.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.method.MethodTag;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntrySelectorTag;
import com.evdario.soline.feedly.api.header.HeaderSelectorTag;
import com.evdario.soline.feedly.data.resolver.DataResolverTempTag;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.Arrays;

public class ActionTagAdd extends Action {
	public static final String RESOURCE = "action/tag-1";

	public static final String getUri(String author, String id, String eid) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.ID, id);
		packet.put(PARAM.EID, eid);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	/**
	 * The server uri is built first and then nested inside the action uri, so both carry the same
	 * three values.
	 */
	public static final String getActionUri(String author, String id, String eid) throws Exception {
		return TextUri.build("com.evdario.soline.scheme.Action", PacketAction.build(getUri(author, id, eid)));
	}

	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri packet) throws Exception {
		String author = packet.getAuthor();
		String id = packet.getString(PARAM.ID);
		String eid = packet.getString(PARAM.EID);

		// The tag is new when it has no entries yet
		boolean add = false;
		long authorId = Authors.getId(author);
		// The count is read before MethodTag.set, so it reflects the state before this entry is
		// tagged; a count of 0 or less marks the tag as new.
		if(DataResolverTempTag.getCount(authorId, id) <= 0) {
			add = true;
		}

		MethodTag.set(feedly, Arrays.asList(new String[]{id}), eid);
		// Both limits run only after the remote change has been made.
		Cache.limitTags(author, false);
		Temp.limitTags(author, false);

		PacketEntryList list = new PacketEntryList();
		list.addItem(EntrySelectorTag.getAction(context, author, id, eid));
		if(add) {
			// This item is added only for a new tag, and it is built from the entry id rather than
			// the tag id.
			list.addItem(HeaderSelectorTag.getAction(context, author, eid));
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}

	private static final class PARAM {
		public static final String ID = "id";
		public static final String EID = "eid";
	}
}
