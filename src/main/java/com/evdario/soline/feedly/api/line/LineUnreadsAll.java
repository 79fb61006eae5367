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
 * LineEntriesAll limited to unread entries, with the same icon, read action and refresh.
 */
public class LineUnreadsAll extends LineEntriesAll {
    // Strings
    public static final String RESOURCE = "line/unreads-1";

    // Static methods
    public static String getUri(String author) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static String getOpenUri(String author) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author), PacketOpen.VIEW.LIST, false));
    }

    // Overridden methods
    @Override
    protected PacketLine createLine(Context context, String kind, String title, String text) throws Exception {
        // The twin's kind is replaced with this line's own.
        return super.createLine(context, context.getString(R.string.line_unreads_1), title, text);
    }

    @Override
    protected List<DataCache.Entry.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        long auth = Authors.getId(uri.getAuthor());

        return DataResolverCacheEntry.get(auth, null, Boolean.TRUE, offset, count);
    }
}
