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
import com.evdario.soline.feedly.api.entry.EntryFeeds;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheFeed;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.AddFeed;

import java.util.List;

/**
 * Lists the account's feeds in title order, one item per feed, paged through LineList.
 */
public class LineFeedsAll extends LineList<DataCache.Feed.Record> {

    public static final String RESOURCE = "line/feeds-1";

    /**
     * Sort clause handed to DataResolverCacheFeed, so pages come back alphabetical by title.
     */
    private static final String ORDER = "title asc";

    public LineFeedsAll() {
    }

    public static final String getUri(final String author) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    /**
     * Wraps this line's server URI in an Open packet addressed to the Open scheme.
     */
    public static final String getOpenUri(final String author) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author), PacketOpen.VIEW.LIST, false));
    }

    @Override
    public PacketLine getLine(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String label = context.getString(R.string.line_feeds_1);
        final String author = data.getAuthor();
        final String name = Authors.getName(author);
        final PacketLine packet = createLine(context, label, null, name);
        // ACTION is set on every line of this kind. LineFeedsCategory sets it only for the uncategorized
        // category.
        packet.setFlag(PacketLine.FLAG.ACTION);
        return packet;
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final String author = data.getAuthor();
        // Applies Cache.limitFeeds before the base class refreshes and reloads the first page.
        Cache.limitFeeds(author, false);
        return super.getEntryNext(context, feedly, data, sequence);
    }

    @Override
    public int getDrawableId(final Context context, final PacketUri data) throws Exception {
        return R.drawable.icon_feed_off;
    }

    @Override
    public String getActionUri(final Context context, final PacketUri data) throws Exception {
        final String author = data.getAuthor();
        return AddFeed.getUri(author);
    }

    @Override
    protected void getData(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        // Both caches are refreshed because getItem reads per-feed counts from the entry cache,
        // not only the feed cache.
        Cache.updateFeeds(feedly, auth, author);
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Feed.Record> getData(final Context context, final Feedly feedly, final PacketUri data, final int offset, final int count) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        return DataResolverCacheFeed.get(auth, ORDER, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(final Context context, final PacketUri uri, final String author, final DataCache.Feed.Record data, final long sequence) throws Exception {
        // This is one count query per record, so a full page of 50 runs 50 lookups.
        final int count = DataResolverCacheEntry.getCount(data.auth, data.fid, true);
        // No category is passed here, where LineFeedsCategory passes the record's cid.
        return EntryFeeds.getItem(context, author, data, null, count, sequence);
    }
}
