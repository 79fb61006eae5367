package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.packet.PacketUri;

/**
 * Single-page line. Last and next requests both rebuild the page through getEntry and ignore the
 * sequence.
 */
public abstract class LinePage extends Line {

    protected LinePage() {
    }

    @Override
    public PacketEntry getEntryLast(final Context context, final Feedly feedly, final PacketUri uri, final long sequence) throws Exception {
        final PacketEntry entry = getEntry(context, feedly, uri);
        // Last requests get flag 1 and next requests get flag 3, the same flag LineMenu uses for
        // next.
        entry.setFlag(1);
        return entry;
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri uri, final long sequence) throws Exception {
        final PacketEntry entry = getEntry(context, feedly, uri);
        entry.setFlag(3);
        return entry;
    }

    /**
     * Wraps one item as the whole page.
     */
    protected PacketEntry createEntry(final PacketEntryItem item) throws Exception {
        final PacketEntryList list = new PacketEntryList();
        list.addItem(item);
        final PacketEntry entry = new PacketEntry();
        entry.setList(list);
        return entry;
    }
}
