/*
 * Builds the top menu line for one author, which holds four menu items in the order feeds,
 * entries, unreads and saved. Each item points at another line's open URI, so picking it opens
 * that line. getUri makes the server URI that addresses this line: the resource plus the author,
 * built under the Server scheme. getLine makes the header, and getList supplies the items to
 * LineMenu. The author is the only state passed along; it travels inside the PacketUri and is read
 * back with getAuthor.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.entry.EntryMenu;
import com.evdario.soline.feedly.packet.PacketUri;

public class LineAll extends LineMenu {
    // Strings
    public static final String RESOURCE = "line/all";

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
        String kind = context.getString(R.string.line_all);

        String author = uri.getAuthor();

        String title = Authors.getName(author);

        // The title is null, so the header title is the kind alone, and the author's display name
        // goes into the account and text fields.
        PacketLine line = createLine(context, kind, null, title);

            // ADS_BOTTOM replaces the zero that createLine sets and differs from the ACTION flag
            // used by the entry lists.
            line.setFlag(PacketLine.FLAG.ADS_BOTTOM);

        return line;
    }

    // Overridden methods
    @Override
    protected PacketEntryList getList(Context context, Feedly feedly, PacketUri uri) throws Exception {
        // Each call builds a new list, and the items are added in a fixed order: feeds, entries,
        // unreads, saved.
        String author = uri.getAuthor();

        PacketEntryList list = new PacketEntryList();

        list.addItem(getFeeds(context, author));
        list.addItem(getEntries(context, author));
        list.addItem(getUnreads(context, author));
        list.addItem(getSaved(context, author));

        return list;
    }

    // Private methods
    private static final PacketEntryItem getFeeds(Context context, String author) throws Exception {
        String uri = LineFeedsAll.getOpenUri(author);

        String icon = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";

        String title = context.getString(R.string.line_feeds_1);

        return EntryMenu.getItem(context, author, uri, icon, title);
    }

    private static final PacketEntryItem getEntries(Context context, String author) throws Exception {
        String uri = LineEntriesAll.getOpenUri(author);

        String icon = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";

        String title = context.getString(R.string.line_entries_1);

        return EntryMenu.getItem(context, author, uri, icon, title);
    }

    private static final PacketEntryItem getUnreads(Context context, String author) throws Exception {
        String uri = LineUnreadsAll.getOpenUri(author);

        String icon = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";

        String title = context.getString(R.string.line_unreads_1);

        return EntryMenu.getItem(context, author, uri, icon, title);
    }

    /**
     * Only the saved item uses a different icon, icon_saved_on.
     */
    private static final PacketEntryItem getSaved(Context context, String author) throws Exception {
        String uri = LineSaved.getOpenUri(author);

        String icon = "android.resource://com.evdario.soline.feedly/raw/icon_saved_on";

        String title = context.getString(R.string.line_saved);

        return EntryMenu.getItem(context, author, uri, icon, title);
    }
}
