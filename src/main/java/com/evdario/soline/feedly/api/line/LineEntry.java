/*
 * Shows a single cached entry, addressed by author and entry id, as a page line. getUri stores the
 * id as a URI parameter, and getOpenUri wraps that address for opening in the list view. The
 * header uses the id as its title and the author's name as its text. getEntry resolves the author
 * to an id, looks up the cached record for the entry id, and turns it into an item with
 * EntryEntry. It then wraps the item through LinePage's createEntry. Nothing is refreshed first,
 * so the entry is read only from what is already cached.
 */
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
import com.evdario.soline.feedly.api.entry.EntryEntry;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.packet.PacketUri;

public class LineEntry extends LinePage {
    // Strings
    public static final String RESOURCE = "line/entry";

    // Static methods
    public static final String getUri(String author, String id) throws Exception {
        PacketUri uri = new PacketUri();

        uri.setResource(RESOURCE);

        uri.setAuthor(author);

        uri.put(PARAM.ID, id);

        return TextUri.build("com.evdario.soline.feedly.Server", uri);
    }

    public static final String getOpenUri(String author, String id) throws Exception {
        return TextUri.build("com.evdario.soline.scheme.Open", PacketOpen.build(getUri(author, id), PacketOpen.VIEW.LIST, false));
    }

    // Methods
    @Override
    public PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String context_title = context.getString(R.string.line_entry);

        String author = uri.getAuthor();

        String id = uri.getString(PARAM.ID);

        String user = Authors.getName(author);

        // The raw entry id is the header title, so the header title is this kind, the separator
        // and the id.
        return createLine(context, context_title, id, user);
    }

    // Overridden methods
    @Override
    public PacketEntry getEntry(Context context, Feedly feedly, PacketUri uri) throws Exception {
        String author = uri.getAuthor();

        String id = uri.getString(PARAM.ID);

        long auth = Authors.getId(author);

        // The lookup is a single-record read by author id and entry id, with no paging.
        DataCache.Entry.Record data = DataResolverCacheEntry.get(auth, id);

        PacketEntryItem item = EntryEntry.getItem(context, author, data);

        // The lone item becomes the page's entry through the createEntry method this class
        // inherits.
        return createEntry(item);
    }

    // Classes
    private static final class PARAM {
        // Strings
        public static final String ID = "id";
    }
}
