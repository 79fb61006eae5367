/*
 * JSON object carrying a URI, a view code and a clear flag, used as the payload of both Open and
 * Launch intents. Unlike the other packets, view and clear read back as DEFAULT values (LIST and
 * false) when absent, while a missing URI reads as null.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketOpen
///
public class PacketOpen extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketOpen() {
    }

    ///
    /// Constructor
    ///
    public PacketOpen(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setUri
    ///
    public void setUri(final String value) throws JSONException {
        put(KEY.URI, value);
    }

    ///
    /// getUri
    ///
    public String getUri() {
        return optString(KEY.URI, null);
    }

    ///
    /// setView
    ///
    public void setView(final int value) throws JSONException {
        put(KEY.VIEW, value);
    }

    ///
    /// getView
    ///
    public int getView() {
        // optInt also falls back to LIST when the stored view is not numeric.
        return optInt(KEY.VIEW, DEFAULT.VIEW);
    }

    ///
    /// setClear
    ///
    public void setClear(final boolean value) throws JSONException {
        put(KEY.CLEAR, value);
    }

    ///
    /// getClear
    ///
    public boolean getClear() {
        // optBoolean gives false for a missing key or for a value it cannot read as a boolean.
        return optBoolean(KEY.CLEAR, DEFAULT.CLEAR);
    }

    ///
    /// build
    ///
    public static final PacketOpen build(final String uri, final int view, final boolean clear) throws JSONException {
        // All three keys are set, so a packet from build reads back the exact arguments rather
        // than any default.
        final PacketOpen data = new PacketOpen();
        data.setUri(uri);
        data.setView(view);
        data.setClear(clear);
        return data;
    }

    ///
    /// VIEW
    ///
    public static class VIEW {
        public static final int LIST = 0;
        public static final int PAGE = 1;
    }

    ///
    /// DEFAULT
    ///
    public final static class DEFAULT {
        public static final int VIEW = PacketOpen.VIEW.LIST;
        public static final boolean CLEAR = false;
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        public static final String URI = "uri";
        public static final String VIEW = "view";
        public static final String CLEAR = "clear";
    }

}
