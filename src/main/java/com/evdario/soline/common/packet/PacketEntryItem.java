/*
 * JSON object describing one list entry: sequence, URI, flag, time, nine text slots text11 to
 * text33 and a list of image URIs, each under its own key. Numeric getters return boxed values and
 * string getters return null when the key is absent, so callers can tell a missing field from a
 * stored NONE value. PacketEntryList.getItem uses the copy constructor to hand out items.
 */
package com.evdario.soline.common.packet;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketEntryItem
///
public class PacketEntryItem extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketEntryItem() {
    }

    ///
    /// Constructor
    ///
    @SuppressWarnings("unchecked")
    public PacketEntryItem(final JSONObject source) throws JSONException {
        // Shallow copy: every key of source is put here with the same value object, so nested
        // arrays such as images stay shared with source.
        final Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = source.opt(key);
            put(key, value);
        }
    }

    ///
    /// setSequence
    ///
    public void setSequence(final long sequence) throws JSONException {
        put(KEY.SEQUENCE, sequence);
    }

    ///
    /// getSequence
    ///
    public Long getSequence() throws JSONException {
        // has() is checked first so that absence gives null rather than an exception; a present
        // but non-numeric value still makes getLong throw JSONException.
        Long rtn = null;
        if (has(KEY.SEQUENCE)) {
            rtn = getLong(KEY.SEQUENCE);
        }
        return rtn;
    }

    ///
    /// setUri
    ///
    public void setUri(final String uri) throws JSONException {
        // Storing null removes the key on Android's JSONObject, after which getUri returns null.
        put(KEY.URI, uri);
    }

    ///
    /// getUri
    ///
    public String getUri() {
        // Null for a missing key, not the empty string URI.NONE.
        return optString(KEY.URI, null);
    }

    ///
    /// setFlag
    ///
    public void setFlag(final int flag) throws JSONException {
        // Only FLAG.NONE and FLAG.DELETE are defined for this field.
        put(KEY.FLAG, flag);
    }

    ///
    /// getFlag
    ///
    public Integer getFlag() throws JSONException {
        // Unlike PacketEntry.getFlag, which returns 0 when the flag is absent, this returns null.
        Integer rtn = null;
        if (has(KEY.FLAG)) {
            rtn = getInt(PacketEntryItem.KEY.FLAG);
        }
        return rtn;
    }

    ///
    /// setTime
    ///
    public void setTime(final long time) throws JSONException {
        put(KEY.TIME, time);
    }

    ///
    /// getTime
    ///
    public Long getTime() throws JSONException {
        // Same pattern as getSequence: null when absent, exception when not numeric.
        Long rtn = null;
        if (has(KEY.TIME)) {
            rtn = getLong(KEY.TIME);
        }
        return rtn;
    }

    ///
    /// setText11
    ///
    public void setText11(final String text) throws JSONException {
        // The nine text setters and getters differ only in key; each getter returns null for a
        // missing key rather than TEXT.NONE.
        put(KEY.TEXT11, text);
    }

    ///
    /// getText11
    ///
    public String getText11() {
        return optString(KEY.TEXT11, null);
    }

    ///
    /// setText12
    ///
    public void setText12(final String text) throws JSONException {
        put(KEY.TEXT12, text);
    }

    ///
    /// getText12
    ///
    public String getText12() {
        return optString(KEY.TEXT12, null);
    }

    ///
    /// setText13
    ///
    public void setText13(final String text) throws JSONException {
        put(KEY.TEXT13, text);
    }

    ///
    /// getText13
    ///
    public String getText13() {
        return optString(KEY.TEXT13, null);
    }

    ///
    /// setText21
    ///
    public void setText21(final String text) throws JSONException {
        put(KEY.TEXT21, text);
    }

    ///
    /// getText21
    ///
    public String getText21() {
        return optString(KEY.TEXT21, null);
    }

    ///
    /// setText22
    ///
    public void setText22(final String text) throws JSONException {
        put(KEY.TEXT22, text);
    }

    ///
    /// getText22
    ///
    public String getText22() {
        return optString(KEY.TEXT22, null);
    }

    ///
    /// setText23
    ///
    public void setText23(final String text) throws JSONException {
        put(KEY.TEXT23, text);
    }

    ///
    /// getText23
    ///
    public String getText23() {
        return optString(KEY.TEXT23, null);
    }

    ///
    /// setText31
    ///
    public void setText31(final String text) throws JSONException {
        put(KEY.TEXT31, text);
    }

    ///
    /// getText31
    ///
    public String getText31() {
        return optString(KEY.TEXT31, null);
    }

    ///
    /// setText32
    ///
    public void setText32(final String text) throws JSONException {
        put(KEY.TEXT32, text);
    }

    ///
    /// getText32
    ///
    public String getText32() {
        return optString(KEY.TEXT32, null);
    }

    ///
    /// setText33
    ///
    public void setText33(final String text) throws JSONException {
        put(KEY.TEXT33, text);
    }

    ///
    /// getText33
    ///
    public String getText33() {
        return optString(KEY.TEXT33, null);
    }

    ///
    /// setImages
    ///
    public void setImages(final PacketImageList list) throws JSONException {
        put(KEY.IMAGES, list);
    }

    ///
    /// getImages
    ///
    public PacketImageList getImages() throws JSONException {
        // Each call copies the stored array into a new PacketImageList; adding to the result does
        // not change this item until setImages is called with it.
        PacketImageList rtn = null;
        final JSONArray list = optJSONArray(KEY.IMAGES);
        if (list != null) {
            rtn = new PacketImageList(list);
        }
        return rtn;
    }

    ///
    /// SEQUENCE
    ///
    public static class SEQUENCE {
        /**
         * NONE values are sentinels that callers may store explicitly; getters never substitute
         * them for a missing key. PacketWatch inherits SEQUENCE and TIME from here.
         */
        public static final long NONE = 0;
    }

    ///
    /// URI
    ///
    public static class URI {
        /**
         * URI.NONE and TEXT.NONE are empty strings, distinct from the null a getter returns for a
         * missing key.
         */
        public static final String NONE = "";
    }

    ///
    /// TIME
    ///
    public static class TIME {
        public static final long NONE = 0;
    }

    ///
    /// TEXT
    ///
    public static class TEXT {
        public static final String NONE = "";
    }

    ///
    /// FLAG
    ///
    public static class FLAG {
        public static final int NONE = 0;
        public static final int DELETE = 1;
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        /**
         * These strings are the JSON field names; changing one means items serialized under the
         * current name are no longer read.
         */
        public static final String SEQUENCE = "sequence";
        public static final String URI = "uri";
        public static final String FLAG = "flag";
        public static final String TIME = "time";
        public static final String TEXT11 = "text11";
        public static final String TEXT12 = "text12";
        public static final String TEXT13 = "text13";
        public static final String TEXT21 = "text21";
        public static final String TEXT22 = "text22";
        public static final String TEXT23 = "text23";
        public static final String TEXT31 = "text31";
        public static final String TEXT32 = "text32";
        public static final String TEXT33 = "text33";
        public static final String IMAGES = "images";
    }

}
