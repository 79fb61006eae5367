/*
 * JSON object describing a line: flag bits, account, kind, title, text and a view code. Every
 * getter returns null when its key is absent, so a missing field is distinct from the NONE
 * constants, and VIEW reuses PacketOpen's LIST and PAGE codes by inheritance.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketLine
///
public class PacketLine extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketLine() {
    }

    ///
    /// Constructor
    ///
    public PacketLine(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setFlag
    ///
    public void setFlag(final int value) throws JSONException {
        put(PacketLine.KEY.FLAG, value);
    }

    ///
    /// getFlag
    ///
    public Integer getFlag() throws JSONException {
        // has() guards the read so that absence gives null; a non-numeric stored value still makes
        // getInt throw.
        Integer rtn = null;
        if (has(PacketLine.KEY.FLAG)) {
            rtn = getInt(PacketLine.KEY.FLAG);
        }
        return rtn;
    }

    ///
    /// setAccount
    ///
    public void setAccount(final String value) throws JSONException {
        put(PacketLine.KEY.ACCOUNT, value);
    }

    ///
    /// getAccount
    ///
    public String getAccount() {
        // The explicit null fallback makes a missing account null, not ACCOUNT.NONE.
        return optString(PacketLine.KEY.ACCOUNT, null);
    }

    ///
    /// setKind
    ///
    public void setKind(final String value) throws JSONException {
        put(PacketLine.KEY.KIND, value);
    }

    ///
    /// getKind
    ///
    public String getKind() {
        return optString(PacketLine.KEY.KIND, null);
    }

    ///
    /// setTitle
    ///
    public void setTitle(final String value) throws JSONException {
        put(PacketLine.KEY.TITLE, value);
    }

    ///
    /// getTitle
    ///
    public String getTitle() {
        return optString(PacketLine.KEY.TITLE, null);
    }

    ///
    /// setText
    ///
    public void setText(final String value) throws JSONException {
        put(PacketLine.KEY.TEXT, value);
    }

    ///
    /// getText
    ///
    public String getText() {
        return optString(PacketLine.KEY.TEXT, null);
    }

    ///
    /// setView
    ///
    public void setView(final int value) throws JSONException {
        put(PacketLine.KEY.VIEW, value);
    }

    ///
    /// getView
    ///
    public Integer getView() throws JSONException {
        // Unlike PacketOpen.getView, which falls back to LIST, a missing view here is null.
        Integer rtn = null;
        if (has(PacketLine.KEY.VIEW)) {
            rtn = getInt(PacketLine.KEY.VIEW);
        }
        return rtn;
    }

    ///
    /// FLAG
    ///
    public static class FLAG {
        /**
         * Flag values are separate bits and can be OR-ed: ADS_TOP is 1 << 28 and ADS_BOTTOM is 1
         * << 29, so ACTION | ADS_TOP is 268435457, and (flag & WATCH) != 0 tests the watch bit.
         */
        public static final int NONE = 0;
        public static final int ACTION = 1;
        public static final int WATCH = 2;
        public static final int ADS_TOP = 268435456;
        public static final int ADS_BOTTOM = 536870912;
    }

    ///
    /// VIEW
    ///
    public static class VIEW extends PacketOpen.VIEW {
    }

    ///
    /// ACCOUNT
    ///
    public static class ACCOUNT {
        /**
         * The empty string is a sentinel that callers store explicitly; getAccount does not return
         * it for a missing key.
         */
        public static final String NONE = "";
    }

    ///
    /// KIND
    ///
    public static class KIND {
        public static final String NONE = "";
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        /**
         * JSON field names shared by every setter and getter above.
         */
        public static final String FLAG = "flag";
        public static final String ACCOUNT = "account";
        public static final String KIND = "kind";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String VIEW = "view";
    }

}
