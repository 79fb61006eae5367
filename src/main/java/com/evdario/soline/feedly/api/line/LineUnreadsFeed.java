/*
 * Serves a line listing one feed's unread entries for one account. getUri packs the resource name,
 * the author and the feed id into a PacketUri, which TextUri.build addresses to the plug-in's
 * Server, and getOpenUri wraps that URI in a request to open it as a list. When the line is
 * loaded, getData reads the same author and feed id back out of the URI and asks the cache
 * resolver for one page. createLine only swaps in this line's own kind label before the parent
 * builds the line.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

/**
 * LineEntriesFeed limited to unread entries of one feed, with the same icon, read action and refresh.
 */
public class LineUnreadsFeed extends LineEntriesFeed {
    // Strings
    public static final String RESOURCE = "line/unreads-2";

    // Static methods
    public static String getUri(String author, String fid) throws Exception {
        PacketUri uri = new PacketUri();

        // RESOURCE is the value that identifies this line kind inside the URI.
        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        // getData reads this key back, so both methods must use PARAM.FID.
        uri.put(PARAM.FID, fid);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static String getOpenUri(String author, String fid) throws Exception {
        // The built URI is nested inside an open request that asks for the list view.
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, fid), PacketOpen.VIEW.LIST, false));
    }

    // Overridden methods
    @Override
    protected PacketLine createLine(Context context, String kind, String title, String text) throws Exception {
        // The twin's kind is replaced with this line's own.
        return super.createLine(context, context.getString(R.string.line_unreads_2), title, text);
    }

    @Override
    protected List<DataCache.Entry.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        // Paging comes entirely from offset and count, which pass unchanged to the resolver.
        String fid = uri.getString(PARAM.FID);

        // Authors.getId turns the author string into the numeric account id that the resolver
        // takes.
        long auth = Authors.getId(uri.getAuthor());

        // Boolean.TRUE is the fixed third argument that this line always sends.
        return DataResolverCacheEntry.get(auth, fid, Boolean.TRUE, offset, count);
    }
}
