package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.action.ActionReadTag;
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry2;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.Read;

import java.util.List;

/**
 * Paged list of the cached entries carrying one tag, read through DataResolverCacheEntry2 by tid.
 */
public class LineEntriesTag extends LineList<DataCache.Entry2.Record> {
    // Strings
    public static final String RESOURCE = "line/entries-4";

    // Static methods
    public static String getUri(String author, String tid, String label) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        // Both tid and label are stored. The label only feeds the title, while the tid drives the
        // query and the read action.
        uri.put(PARAM.TID, tid);

        uri.put(PARAM.LABEL, label);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static String getOpenUri(String author, String tid, String label) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, tid, label), PacketOpen.VIEW.LIST, false));
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String context_title = context.getString(R.string.line_entries_4);

        String author = uri.getAuthor();

        // The tag label from the URI, shown without checking it.
        String tag_label = uri.getString(PARAM.LABEL);

        String user = Authors.getName(author);

        PacketLine line = createLine(context, context_title, tag_label, user);

            line.setFlag(PacketLine.FLAG.ACTION);

        return line;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        String author = uri.getAuthor();

        // Tags are trimmed here rather than feeds before the base class loads the next page.
        Cache.limitTags(author, false);

        return super.getEntryNext(context, feedly, uri, key);
    }

    @Override
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        return R.drawable.icon_read_off;
    }

    @Override
    public String getActionUri(Context context, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        String tid = uri.getString(PARAM.TID);

        // Only the tid reaches the read action; the label does not.
        return Read.getUri(author, ActionReadTag.getUri(author, tid));
    }

    // Overridden methods
    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        long auth = Authors.getId(author);

        // Tags are refreshed before entries, in the same order the category lists use for feeds.
        Cache.updateTags(feedly, auth, author);
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Entry2.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        String author = uri.getAuthor();

        String tid = uri.getString(PARAM.TID);

        long auth = Authors.getId(author);

        // The query is limited by tid. The page window comes from offset and count.
        return DataResolverCacheEntry2.get(auth, tid, null, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataCache.Entry2.Record data, long key) throws Exception {
        // This is the only entry list that passes a tag id: the record's own tid.
        return EntryEntries.getItem(context, author, data, data.tid, key);
    }

    // Classes
    protected static final class PARAM {
        // Strings
        public static final String LABEL = "label";

        public static final String TID = "tid";
    }
}
