package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.util.UtilCategory;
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
import com.evdario.soline.feedly.data.resolver.DataResolverCacheFeed1;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.AddFeed;

import java.util.List;

/**
 * Lists the feeds of one category, chosen by the cid parameter. The label parameter is only
 * display text.
 */
public class LineFeedsCategory extends LineList<DataCache.Feed1.Record> {

    public static final String RESOURCE = "line/feeds-2";

    public LineFeedsCategory() {
    }

    /**
     * cid and label are stored under the PARAM keys. getLine and getData read them back with the
     * same keys, so renaming a key breaks both.
     */
    public static final String getUri(final String author, final String cid, final String label) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.CID, cid);
        data.put(PARAM.LABEL, label);
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    public static final String getOpenUri(final String author, final String cid, final String label) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, cid, label), PacketOpen.VIEW.LIST, false));
    }

    @Override
    public PacketLine getLine(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String label = context.getString(R.string.line_feeds_2);
        final String author = data.getAuthor();
        final String cid = data.getString(PARAM.CID);
        final String text = data.getString(PARAM.LABEL);
        final String name = Authors.getName(author);
        // ACTION is set only when the cid is the uncategorized one. LineFeedsAll sets it on its list
        // of all feeds.
        final boolean uncategorized = UtilCategory.isUncategorized(cid);
        final PacketLine packet = createLine(context, label, text, name);
        if (uncategorized)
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
        // Refreshes feeds and entries so the per-feed counts in getItem come from current entry
        // data.
        Cache.updateFeeds(feedly, auth, author);
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Feed1.Record> getData(final Context context, final Feedly feedly, final PacketUri data, final int offset, final int count) throws Exception {
        final String author = data.getAuthor();
        final String cid = data.getString(PARAM.CID);
        final long auth = Authors.getId(author);
        // Unlike LineFeedsAll, no sort clause is passed, so rows come in whatever order
        // DataResolverCacheFeed1 returns for the category.
        return DataResolverCacheFeed1.get(auth, cid, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(final Context context, final PacketUri uri, final String author, final DataCache.Feed1.Record data, final long sequence) throws Exception {
        final int count = DataResolverCacheEntry.getCount(data.auth, data.fid, true);
        // Passes the record's own cid where LineFeedsAll passes null.
        return EntryFeeds.getItem(context, author, data, data.cid, count, sequence);
    }

    private static final class PARAM {

        public static final String CID = "cid";

        public static final String LABEL = "label";
    }
}
