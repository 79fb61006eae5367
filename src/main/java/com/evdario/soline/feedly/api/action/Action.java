/*
 * Server actions subclass this type, turning a PacketUri request into a PacketEntry reply through
 * action. createEntry gives subclasses one helper that wraps reply items into an entry.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.packet.PacketUri;

public abstract class Action {

	// Protected
	protected PacketEntry createEntry(PacketEntryItem... items) throws Exception {
		// Items are added to the list in argument order. With no arguments the entry still gets a
		// list, but an empty one.
		PacketEntryList list = new PacketEntryList();
		for (PacketEntryItem item : items) {
			list.addItem(item);
		}
		PacketEntry entry = new PacketEntry();
		entry.setList(list);
		return entry;
	}

	// Abstract
	public abstract PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception;
}
