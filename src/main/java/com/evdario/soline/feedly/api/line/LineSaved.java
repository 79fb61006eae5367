/*
 * Points the tag-based entry list at an author's saved entries. getUri adds the saved tag id from
 * UtilTag to the resource URI, getOpenUri wraps that URI in an open request for a list view, and
 * createLine swaps in the saved title.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.packet.PacketUri;

/**
 * Saved-entries list built on LineEntriesTag, keyed by the author's saved tag id.
 */
public class LineSaved extends LineEntriesTag {

    public static final String RESOURCE = "line/saved";

    private static final String LABEL = "";

    public LineSaved() {
    }

    public static String getUri(final String author) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // The tag id is derived from the author, so the URI carries both the author and that
        // author's saved tag.
        data.put("tid", UtilTag.ID.SAVED(author));
        data.put("label", LABEL);
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    public static String getOpenUri(final String author) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author), PacketOpen.VIEW.LIST, false));
    }

    @Override
    protected PacketLine createLine(final Context context, final String label, final String text, final String author) throws Exception {
        return super.createLine(context, context.getString(R.string.line_saved), null, author);
    }
}
