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
import com.evdario.soline.feedly.api.entry.EntrySelectorTag;
import com.evdario.soline.feedly.api.header.HeaderSelectorTag;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.data.resolver.DataResolverTempTag;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

/**
 * Tag list for the entry given by eid. The header and every row carry that eid.
 */
public class LineSelectorTag extends LineList<DataTemp.Tag.Record> {

    public static final String RESOURCE = "line/selector-2";

    public LineSelectorTag() {
    }

    public static final String getUri(final String author, final String eid) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.EID, eid);
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    @Override
    public PacketLine getLine(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String label = context.getString(R.string.line_selector_2);
        final String author = data.getAuthor();
        final String eid = data.getString(PARAM.EID);
        final String name = Authors.getName(author);
        // The eid itself is shown as the line text.
        return createLine(context, label, eid, name);
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final String author = data.getAuthor();
        // Applies Temp.limitTags before the base class refreshes tags and reloads the first page.
        Temp.limitTags(author, false);
        return super.getEntryNext(context, feedly, data, sequence);
    }

    @Override
    protected void getData(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        // Only tags are refreshed. No feed or entry cache is touched.
        Temp.updateTags(feedly, auth, author);
    }

    @Override
    protected List<DataTemp.Tag.Record> getData(final Context context, final Feedly feedly, final PacketUri data, final int offset, final int count) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        // No sort or filter is passed, so rows come in whatever order DataResolverTempTag returns.
        return DataResolverTempTag.get(auth, offset, count);
    }

    @Override
    protected PacketEntryItem getHeader(final Context context, final Feedly feedly, final PacketUri data, final List<DataTemp.Tag.Record> inputs, final long sequence) throws Exception {
        final String author = data.getAuthor();
        final String eid = data.getString(PARAM.EID);
        return HeaderSelectorTag.getItem(context, author, eid, sequence);
    }

    @Override
    protected PacketEntryItem getItem(final Context context, final PacketUri uri, final String author, final DataTemp.Tag.Record data, final long sequence) throws Exception {
        // The eid comes from the URI, not the record, so every tag row refers to the same entry.
        final String eid = uri.getString(PARAM.EID);
        return EntrySelectorTag.getItem(context, author, data, eid, sequence);
    }

    private static final class PARAM {

        public static final String EID = "eid";
    }
}
