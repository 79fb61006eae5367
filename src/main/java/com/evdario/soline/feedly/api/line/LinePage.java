/*
 * Serves a single-page line: last and next requests reuse the subclass's getEntry result, ignore
 * the sequence, and only add CLEAR flags. createEntry lets subclasses wrap their one item into the
 * list-shaped PacketEntry that the other lines return.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.packet.PacketUri;

public abstract class LinePage extends Line {

    protected LinePage() {
    }

    @Override
    public PacketEntry getEntryLast(final Context context, final Feedly feedly, final PacketUri uri, final long sequence) throws Exception {
        final PacketEntry entry = getEntry(context, feedly, uri);
        // Last requests get CLEAR1 and next requests get CLEAR1 and CLEAR2, the same flags LineMenu
        // uses for next.
        entry.setFlag(PacketEntry.FLAG.CLEAR1);
        return entry;
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri uri, final long sequence) throws Exception {
        final PacketEntry entry = getEntry(context, feedly, uri);
        entry.setFlag(PacketEntry.FLAG.CLEAR1 | PacketEntry.FLAG.CLEAR2);
        return entry;
    }

    /**
     * Builds a list holding exactly the given item, which is the shape LineProfile's getEntry
     * returns.
     */
    protected PacketEntry createEntry(final PacketEntryItem item) throws Exception {
        final PacketEntryList list = new PacketEntryList();
        list.addItem(item);
        final PacketEntry entry = new PacketEntry();
        entry.setList(list);
        return entry;
    }
}
