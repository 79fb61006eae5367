/*
 * Shows an author's categories as a paged list, read from temp storage, with each row carrying its
 * unread count. The three-argument getData refreshes the data: it updates cached feeds and entries
 * first, then temp categories. The paged getData reads one window of category records by author
 * id. getItem counts the unread cached entries for each record's category. getEntryNext first runs
 * the feed and category limits, then hands paging to LineList.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryCategories;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry1;
import com.evdario.soline.feedly.data.resolver.DataResolverTempCategory;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

public class LineCategories extends LineList<DataTemp.Category.Record> {
    // Strings
    public static final String RESOURCE = "line/categories";

    // Static methods
    public static final String getUri(String author) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String kind = context.getString(R.string.line_categories);

        String author = uri.getAuthor();

        String title = Authors.getName(author);

        // No title is given, so the header title is just the kind and the author's name goes into
        // the text.
        return createLine(context, kind, null, title);
    }

    // Overridden methods
    @Override
    public PacketEntry getEntryNext(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        String author = uri.getAuthor();

        Cache.limitFeeds(author, false);
        Temp.limitCategories(author, false);

        // The limits run for this author before the inherited paging produces the next entry.
        return super.getEntryNext(context, feedly, uri, key);
    }

    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        long auth = Authors.getId(author);

        // The feed and entry caches are updated before Temp.updateCategories, so the category step
        // runs after both are refreshed.
        Cache.updateFeeds(feedly, auth, author);
        Cache.updateEntries(feedly, auth, author);
        Temp.updateCategories(context, feedly, auth, author);
    }

    @Override
    protected List<DataTemp.Category.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        String author = uri.getAuthor();

        // The offset and count pass straight through from LineList's paging into the category
        // query.
        return DataResolverTempCategory.get(Authors.getId(author), null, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataTemp.Category.Record data, long key) throws Exception {
        // One count query runs per category row, keyed by the record's own auth and cid with the
        // flag true, so a page of n categories makes n queries.
        int unread = DataResolverCacheEntry1.getCount(data.auth, data.cid, true);

        return EntryCategories.getItem(context, author, data, unread, key);
    }
}
