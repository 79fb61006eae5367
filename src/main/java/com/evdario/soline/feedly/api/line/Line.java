/*
 * Base for every line type: a subclass must build its header in getLine, and the other public
 * hooks fall back to inert defaults. The three navigation methods and getEntry each return a new
 * empty PacketEntry, getDrawableId returns 0 and getActionUri returns null. Subclasses override
 * only what their view supports. createLine is the shared helper that turns a kind, an optional
 * title and a text into the header packet.
 */
package com.evdario.soline.feedly.api.line;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.feedly.Feedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.packet.PacketUri;

public abstract class Line {
    // Public
    public abstract PacketLine getLine(Context context, Feedly feedly, PacketUri uri) throws Exception;

    /**
     * Default for lines with no single entry to show; callers get an empty packet rather than
     * null.
     */
    public PacketEntry getEntry(Context context, Feedly feedly, PacketUri uri) throws Exception {
        return new PacketEntry();
    }

    public PacketEntry getEntryNext(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        return new PacketEntry();
    }

    public PacketEntry getEntryPrev(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        return new PacketEntry();
    }

    public PacketEntry getEntryLast(Context context, Feedly feedly, PacketUri uri, long key) throws Exception {
        return new PacketEntry();
    }

    /**
     * LineEntriesAll and LineEntriesCategory override this together with getActionUri, pairing the
     * icon with its action.
     */
    public int getDrawableId(Context context, PacketUri uri) throws Exception {
        return 0;
    }

    public String getActionUri(Context context, PacketUri uri) throws Exception {
        return null;
    }

    // Protected
    protected PacketLine createLine(Context context, String kind, String title, String text) throws Exception {
        // The header title starts as the kind, and the R.string.line_1 text plus the title are
        // appended only for a non-empty title. For example, a null title yields just the kind,
        // while "News" yields kind, separator, "News".
        StringBuilder line_title = new StringBuilder(kind);

        if (!TextUtils.isEmpty(title)) {
            line_title.append(context.getString(R.string.line_1));
            line_title.append(title);
        }

        PacketLine line = new PacketLine();

        line.setFlag(0);
        // The same text fills both the account and the text fields.
        line.setAccount(text);

        line.setKind(kind);
        line.setTitle(line_title.toString());
        line.setText(text);

        line.setView(0);

        return line;
    }
}
