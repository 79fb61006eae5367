/*
 * JSON object pairing integer bit flags with a PacketEntryList of items. getList builds a fresh
 * list from the stored array on every call, so edits to the result are kept only after it is
 * passed back to setList.
 */
package com.evdario.soline.common.packet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketEntry
///
public class PacketEntry extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketEntry() {
    }

    ///
    /// Constructor
    ///
    public PacketEntry(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setFlag
    ///
    public void setFlag(final int flag) throws JSONException {
        put(KEY.FLAG, flag);
    }

    ///
    /// getFlag
    ///
    public int getFlag() throws JSONException {
        // A missing flag reads as 0 (NONE); a non-numeric value makes getInt throw.
        int rtn = 0;
        if (has(KEY.FLAG)) {
            rtn = getInt(KEY.FLAG);
        }
        return rtn;
    }

    ///
    /// setList
    ///
    public void setList(final PacketEntryList list) throws JSONException {
        put(KEY.LIST, list);
    }

    ///
    /// getList
    ///
    public PacketEntryList getList() throws JSONException {
        PacketEntryList rtn = null;
        final JSONArray list = optJSONArray(KEY.LIST);
        if (list != null) {
            rtn = new PacketEntryList(list);
        }
        return rtn;
    }

    ///
    /// FLAG
    ///
    public static class FLAG {
        /**
         * Each flag is its own bit, so flags combine with OR: CLEAR1 | LATEST is 5, and (5 & OPEN)
         * is 0.
         */
        public static final int NONE = 0;
        public static final int CLEAR1 = 1;
        public static final int CLEAR2 = 2;
        public static final int LATEST = 4;
        public static final int OPEN = 8;
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        public static final String FLAG = "flag";
        public static final String LIST = "list";
    }

}
