/*
 * Describes the profile line for one author. getUri encodes the resource and the author into a
 * server URI. getLine titles the line with the line_profile string and the author's name from
 * Authors. getEntry fetches the profile and renders it as the page's single item.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Profile;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.entry.EntryProfile;
import com.evdario.soline.feedly.packet.PacketUri;

public class LineProfile extends LinePage {

    public static final String RESOURCE = "line/profile";

    public LineProfile() {
    }

    public static final String getUri(final String author) throws Exception {
        final PacketUri data = new PacketUri();
        data.setResource(RESOURCE);
        data.setAuthor(author);
        // The author travels inside the URI, where getLine and getEntry read it back from
        // PacketUri.
        return TextUri.build("com.evdario.soline.feedly.Server", data);
    }

    @Override
    public PacketLine getLine(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String label = context.getString(R.string.line_profile);
        final String author = data.getAuthor();
        final String name = Authors.getName(author);
        return createLine(context, label, null, name);
    }

    @Override
    public PacketEntry getEntry(final Context context, final Feedly feedly, final PacketUri data) throws Exception {
        final String author = data.getAuthor();
        // The profile is fetched with the feedly client alone; the author only reaches
        // EntryProfile.getItem.
        final Profile profile = MethodProfile.getProfile(feedly);
        final PacketEntryItem item = EntryProfile.getItem(context, author, profile);
        return createEntry(item);
    }
}
