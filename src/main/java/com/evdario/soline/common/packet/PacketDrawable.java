/*
 * JSON object naming a package and an integer id, filled in one step by build; KIND holds two
 * integer codes that this class itself does not use.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketDrawable
///
public class PacketDrawable extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketDrawable() {
    }

    ///
    /// Constructor
    ///
    public PacketDrawable(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setPackage
    ///
    public void setPackage(final String text) throws JSONException {
        put(KEY.PKG, text);
    }

    ///
    /// getPackage
    ///
    public String getPackage() {
        // Single-argument optString returns an empty string, not null, when "pkg" is missing,
        // unlike most getters in these packets.
        return optString(KEY.PKG);
    }

    ///
    /// setId
    ///
    public void setId(final int value) throws JSONException {
        put(KEY.ID, value);
    }

    ///
    /// getId
    ///
    public int getId() throws JSONException {
        // optInt does not throw here; a missing or non-numeric id gives 0.
        return optInt(KEY.ID, 0);
    }

    ///
    /// build
    ///
    public static final PacketDrawable build(final String pkg, final int id) throws JSONException {
        final PacketDrawable data = new PacketDrawable();
        data.setPackage(pkg);
        data.setId(id);
        return data;
    }

    ///
    /// KIND
    ///
    public static final class KIND {
        public static final int ICON = 0;
        public static final int SERVER = 1;
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        public static final String PKG = "pkg";
        public static final String ID = "id";
    }

}
