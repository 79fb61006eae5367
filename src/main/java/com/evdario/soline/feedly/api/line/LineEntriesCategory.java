/*
 * Lists one category's cached entries for an author, page by page. The category id and its display
 * label both travel as URI parameters. The label only titles the header; the cid drives the entry
 * query and the read action. Refreshing updates cached feeds and entries. getEntryNext limits
 * feeds but not categories before delegating to LineList. The header, icon and action follow the
 * same pattern as the all-entries line, with ActionReadCategory scoped to the cid.
 */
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
import com.evdario.soline.feedly.api.action.ActionReadCategory;
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry1;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.Read;

import java.util.List;

public class LineEntriesCategory extends LineList<DataCache.Entry1.Record> {
    // Strings
    public static final String RESOURCE = "line/entries-3";

    // Static methods
    public static String getUri(String author, String cid, String label) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        uri.put(PARAM.CID, cid);

        uri.put(PARAM.LABEL, label);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static String getOpenUri(String author, String cid, String label) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, cid, label), PacketOpen.VIEW.LIST, false));
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        // With a non-empty label the header title becomes this kind, the R.string.line_1 separator
        // and the label. With an empty label it is the kind alone.
        String context_title = context.getString(R.string.line_entries_3);

        String author = uri.getAuthor();

        String category_title = uri.getString(PARAM.LABEL);

        String user = Authors.getName(author);

        PacketLine line = createLine(context, context_title, category_title, user);

            line.setFlag(PacketLine.FLAG.ACTION);

        return line;
    }

    @Override
    public PacketEntry getEntryNext(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        String author = uri.getAuthor();

        // Only the feed limit runs here, while LineCategories also limits categories before
        // paging.
        Cache.limitFeeds(author, false);

        return super.getEntryNext(context, feedly, uri, key);
    }

    @Override
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        return R.drawable.icon_read_off;
    }

    @Override
    public String getActionUri(Context context, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        // The action is scoped to the cid taken from the URI, not to the label.
        String cid = uri.getString(PARAM.CID);

        return Read.getUri(author, ActionReadCategory.getUri(author, cid));
    }

    // Overridden methods
    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        long auth = Authors.getId(author);

        // The feed cache is updated before the entry cache, the same order LineCategories uses.
        Cache.updateFeeds(feedly, auth, author);
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Entry1.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        String author = uri.getAuthor();

        String cid = uri.getString(PARAM.CID);

        long auth = Authors.getId(author);

        // The cid narrows the Entry1 query to this category, and the offset and count come from
        // LineList's paging.
        return DataResolverCacheEntry1.get(auth, cid, null, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataCache.Entry1.Record data, long key) throws Exception {
        // No tag id is passed, unlike LineEntriesTag.
        return EntryEntries.getItem(context, author, data, null, key);
    }

    // Classes
    protected static final class PARAM {
        // Strings
        public static final String LABEL = "label";

        public static final String CID = "cid";
    }
}
