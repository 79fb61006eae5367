/*
 * Lists every cached entry of one author across all feeds, page by page. getUri addresses this
 * line, and getOpenUri wraps that address so it opens as a list view. The header is flagged
 * ACTION, and getDrawableId and getActionUri supply the read icon and a Read-scheme URI that
 * carries ActionReadAll. Refreshing updates only the entry cache. Paging then reads cached entry
 * records with no feed filter, and EntryEntries turns each record into an item.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.action.ActionReadAll;
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.Read;

import java.util.List;

public class LineEntriesAll extends LineList<DataCache.Entry.Record> {
    // Strings
    public static final String RESOURCE = "line/entries-1";

    // Static methods
    public static String getUri(String author) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    /**
     * The server URI is embedded in an Open-scheme URI built from PacketOpen with the LIST view
     * and false. LineAll uses this form for its menu item.
     */
    public static String getOpenUri(String author) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author), PacketOpen.VIEW.LIST, false));
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String kind = context.getString(R.string.line_entries_1);

        String author = uri.getAuthor();

        String title = Authors.getName(author);

        PacketLine line = createLine(context, kind, null, title);

            // ACTION replaces createLine's zero. Every entry list sets it, while the category and
            // single-entry lines keep zero.
            line.setFlag(PacketLine.FLAG.ACTION);

        return line;
    }

    @Override
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        return R.drawable.icon_read_off;
    }

    @Override
    public String getActionUri(Context context, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        // The action URI nests ActionReadAll's URI for the author inside Read's URI for the same
        // author.
        return Read.getUri(author, ActionReadAll.getUri(author));
    }

    // Overridden methods
    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        long auth = Authors.getId(author);

        // Only entries are refreshed here, while the category-based lines also refresh feeds.
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Entry.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        String author = uri.getAuthor();

        // The author name is resolved to its id again on every page request.
        long auth = Authors.getId(author);

        // Null sits where LineEntriesFeed passes its feed id, so this query is not limited to one
        // feed.
        return DataResolverCacheEntry.get(auth, null, null, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataCache.Entry.Record data, long key) throws Exception {
        // Null sits where LineEntriesTag passes the record's tag id.
        return EntryEntries.getItem(context, author, data, null, key);
    }
}
