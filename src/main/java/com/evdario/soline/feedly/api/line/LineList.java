/*
 * Serves a paged list line: each request fetches up to COUNT raw items of type T through the
 * subclass's getData and turns them into one PacketEntry with getEntry. That getEntry adds an
 * optional header on the first page and converts each raw item with getItem. Paging positions
 * travel as sequences, where a sequence is Long.MAX_VALUE minus the offset, so a later position
 * has a smaller sequence. Requests from the top call the three-argument getData first and then the
 * paged one; getEntryPrev continues from a sequence and skips that first call.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.List;

public abstract class LineList<T> extends Line {

    /**
     * Page size passed to every paged getData call.
     */
    protected static final int COUNT = 50;

    protected LineList() {
    }

    /**
     * Inverse of getSequence: a sequence of Long.MAX_VALUE - 50 gives offset 50.
     */
    protected static final int getOffset(final long sequence) {
        return (int) reverse(sequence);
    }

    protected static final long getSequence(final int offset) {
        return reverse(offset);
    }

    /**
     * Subtracts from Long.MAX_VALUE; a negative input overflows to a negative result, which is
     * clamped to 0.
     */
    private static final long reverse(final long sequence) {
        long result = Long.MAX_VALUE - sequence;
        if (0 > result)
            result = 0;
        return result;
    }

    @Override
    public PacketEntry getEntry(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        // The first page, fixed at offset 0; getEntryLast and getEntryNext also start here, ignore
        // their sequence, and differ only by the CLEAR1 flag.
        final int offset = 0;
        getData(context, feedly, data);
        final List<T> list = getData(context, feedly, data, offset, COUNT);
        return getEntry(context, feedly, data, list, offset);
    }

    @Override
    public PacketEntry getEntryLast(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final int offset = 0;
        getData(context, feedly, data);
        final List<T> list = getData(context, feedly, data, offset, COUNT);
        final PacketEntry packet = getEntry(context, feedly, data, list, offset);
        packet.setFlag(PacketEntry.FLAG.CLEAR1);
        return packet;
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final int offset = 0;
        getData(context, feedly, data);
        final List<T> list = getData(context, feedly, data, offset, COUNT);
        final PacketEntry packet = getEntry(context, feedly, data, list, offset);
        packet.setFlag(PacketEntry.FLAG.CLEAR1);
        return packet;
    }

    @Override
    public PacketEntry getEntryPrev(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        // The offset comes from the sequence left by an earlier page, e.g. Long.MAX_VALUE - 50
        // continues at offset 50.
        final int offset = getOffset(sequence);
        // Offset 0 is the first page, so it gets CLEAR1 like the requests that start from the top.
        final boolean last = 0 >= offset;
        final List<T> list = getData(context, feedly, data, offset, COUNT);
        final PacketEntry packet = getEntry(context, feedly, data, list, offset);
        if (last)
            packet.setFlag(PacketEntry.FLAG.CLEAR1);
        return packet;
    }

    protected PacketEntry getEntry(final Context context, final Feedly feedly, final PacketUri data, final List<T> list, final int offset) throws Exception {
        final String author = data.getAuthor();
        // Sequence of the position after this page: offset 0 with 50 items gives Long.MAX_VALUE -
        // 50, the value getEntryPrev turns back into offset 50. Every item on the page gets this
        // same sequence.
        final long sequence = getSequence(offset + list.size());
        final PacketEntryList packet = new PacketEntryList();
        // Only the first page gets a header. A null header is left out, and a header that throws
        // is logged and left out, so the items still load.
        if (0 == offset) {
            try {
                final PacketEntryItem item = getHeader(context, feedly, data, list, sequence);
                if (null != item)
                    packet.addItem(item);
            } catch (final Exception e) {
                UtilityLog.error(e);
            }
        }
        for (final T raw : list) {
            try {
                // A raw item whose conversion throws is logged and dropped, so the list can hold
                // fewer items than were fetched.
                final PacketEntryItem item = getItem(context, data, author, raw, sequence);
                packet.addItem(item);
            } catch (final Exception e) {
                UtilityLog.error(e);
            }
        }
        final PacketEntry result = new PacketEntry();
        result.setList(packet);
        return result;
    }

    protected abstract List<T> getData(final Context context, final Feedly feedly, final PacketUri data, final int offset, final int count) throws Exception;

    protected abstract void getData(final Context context, final Feedly feedly, final PacketUri data) throws Exception;

    /**
     * No header by default; subclasses can override this to put one item before the first page's
     * items.
     */
    protected PacketEntryItem getHeader(final Context context, final Feedly feedly, final PacketUri data, final List<T> list, final long sequence) throws Exception {
        return null;
    }

    protected abstract PacketEntryItem getItem(final Context context, final PacketUri uri, final String author, final T data, final long sequence) throws Exception;
}
