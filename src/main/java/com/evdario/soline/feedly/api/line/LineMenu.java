/*
 * Serves a menu line whose whole item list comes from one getList call per request, with no
 * paging: next requests ignore their sequence argument and return the full list again.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.packet.PacketUri;

public abstract class LineMenu extends Line {

    protected LineMenu() {
    }

    @Override
    public PacketEntry getEntry(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final PacketEntryList list = getList(context, feedly, data);
        final PacketEntry entry = new PacketEntry();
        entry.setList(list);
        return entry;
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final PacketEntryList list = getList(context, feedly, data);
        final PacketEntry entry = new PacketEntry();
        entry.setList(list);
        // Same list as getEntry, only marked with CLEAR1 and CLEAR2.
        entry.setFlag(PacketEntry.FLAG.CLEAR1 | PacketEntry.FLAG.CLEAR2);
        return entry;
    }

    /**
     * Called afresh on each getEntry and getEntryNext request; its result is the entire content of
     * the response.
     */
    protected abstract PacketEntryList getList(final Context context, final Feedly feedly, final PacketUri uri) throws Exception;
}
