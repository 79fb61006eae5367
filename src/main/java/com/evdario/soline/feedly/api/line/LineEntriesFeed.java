package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.method.MethodFeed;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.action.ActionReadFeed;
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.Read;

import java.util.List;

/**
 * Paged list of the cached entries of one feed, chosen by the fid parameter.
 */
public class LineEntriesFeed extends LineList<DataCache.Entry.Record> {
    // Strings
    public static final String RESOURCE = "line/entries-2";

    // Static methods
    public static String getUri(String author, String fid) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        // The feed id travels as the "fid" parameter. getLine, getActionUri and getData all read
        // it back under the same key.
        uri.put(PARAM.FID, fid);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static String getOpenUri(String author, String fid) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, fid), PacketOpen.VIEW.LIST, false));
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String context_title = context.getString(R.string.line_entries_2);

        String author = uri.getAuthor();

        String fid = uri.getString(PARAM.FID);

        String user = Authors.getName(author);

        // The feed is fetched through the Feedly API on every getLine call, only for its title.
        // Any failure propagates as an exception.
        Feed feed = MethodFeed.getFeed(feedly, fid);

        String feed_title = feed.getTitle();

        // The feed title follows the kind after the line_1 string, and the user name becomes the
        // text.
        PacketLine line = createLine(context, context_title, feed_title, user);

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

        String fid = uri.getString(PARAM.FID);

        // The read action is limited to this feed by passing the fid along.
        return Read.getUri(author, ActionReadFeed.getUri(author, fid));
    }

    // Overridden methods
    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        long auth = Authors.getId(author);

        // Only entries are refreshed. The feed filter is applied when reading the cache in
        // getData.
        Cache.updateEntries(feedly, auth, author);
    }

    @Override
    protected List<DataCache.Entry.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        String author = uri.getAuthor();

        String fid = uri.getString(PARAM.FID);

        long auth = Authors.getId(author);

        // This is the same query as LineEntriesAll, with fid filling the feed position.
        return DataResolverCacheEntry.get(auth, fid, null, offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataCache.Entry.Record data, long key) throws Exception {
        return EntryEntries.getItem(context, author, data, null, key);
    }

    // Classes
    protected static final class PARAM {
        // Strings
        public static final String FID = "fid";
    }
}
