package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.api.entry.EntryTags;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.data.resolver.DataResolverTempTag;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

/**
 * Paged list of the author's tags from the temp store.
 */
public class LineTags extends LineList<DataTemp.Tag.Record> {
    // Strings
    public static final String RESOURCE = "line/tags";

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
        String kind = context.getString(R.string.line_tags);

        String author = uri.getAuthor();

        String title = Authors.getName(author);

        return createLine(context, kind, null, title);
    }

    // Overridden methods
    @Override
    public PacketEntry getEntryNext(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        // The temp tags are trimmed before the next page, as LineCategories does for categories.
        Temp.limitTags(uri.getAuthor(), false);

        return super.getEntryNext(context, feedly, uri, key);
    }

    @Override
    protected void getData(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        Temp.updateTags(feedly, Authors.getId(author), author);
    }

    @Override
    protected List<DataTemp.Tag.Record> getData(Context context, Feedly feedly, PacketUri uri, int offset, int count) throws Exception {
        return DataResolverTempTag.get(Authors.getId(uri.getAuthor()), offset, count);
    }

    @Override
    protected PacketEntryItem getItem(Context context, PacketUri uri, String author, DataTemp.Tag.Record data, long key) throws Exception {
        return EntryTags.getItem(context, author, data, key);
    }
}
