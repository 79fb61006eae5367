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
import com.evdario.soline.feedly.api.entry.EntrySelectorCategory;
import com.evdario.soline.feedly.api.header.HeaderSelectorCategory;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.data.resolver.DataResolverTempCategory;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

/**
 * Category list for the feed given by fid. The header and every row carry that fid.
 */
public class LineSelectorCategory extends LineList<DataTemp.Category.Record> {

    public static final String RESOURCE = "line/selector-1";

    public LineSelectorCategory() {
    }

    public static final String getUri(final String author, final String fid) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        data.put(PARAM.FID, fid);
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    @Override
    public PacketLine getLine(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String label = context.getString(R.string.line_selector_1);
        final String author = data.getAuthor();
        final String fid = data.getString(PARAM.FID);
        final String name = Authors.getName(author);
        // The fid itself is shown as the line text.
        return createLine(context, label, fid, name);
    }

    @Override
    public PacketEntry getEntryNext(final Context context, final Feedly feedly, final PacketUri data, final long sequence) throws Exception {
        final String author = data.getAuthor();
        // Applies Temp.limitCategories before the base class refreshes categories and reloads the
        // first page.
        Temp.limitCategories(author, false);
        return super.getEntryNext(context, feedly, data, sequence);
    }

    @Override
    protected void getData(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        // Only categories are refreshed. This list reads nothing from the feed or entry caches.
        Temp.updateCategories(context, feedly, auth, author);
    }

    @Override
    protected List<DataTemp.Category.Record> getData(final Context context, final Feedly feedly, final PacketUri data, final int offset, final int count) throws Exception {
        final String author = data.getAuthor();
        final long auth = Authors.getId(author);
        // Both resource values 0 and 1 are requested in one query.
        final int[] resources = {0, 1};
        return DataResolverTempCategory.get(auth, resources, offset, count);
    }

    @Override
    protected PacketEntryItem getHeader(final Context context, final Feedly feedly, final PacketUri data, final List<DataTemp.Category.Record> inputs, final long sequence) throws Exception {
        final String author = data.getAuthor();
        final String fid = data.getString(PARAM.FID);
        return HeaderSelectorCategory.getItem(context, author, fid, sequence);
    }

    @Override
    protected PacketEntryItem getItem(final Context context, final PacketUri uri, final String author, final DataTemp.Category.Record data, final long sequence) throws Exception {
        // The fid comes from the URI, not the record, so all rows refer to the same feed.
        final String fid = uri.getString(PARAM.FID);
        return EntrySelectorCategory.getItem(context, author, data, fid, sequence);
    }

    private static final class PARAM {

        public static final String FID = "fid";
    }
}
