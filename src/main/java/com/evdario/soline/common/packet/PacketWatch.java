/*
 * JSON object holding a news count, a sequence and a time. getNews falls back to ZERO when the key
 * is missing, while sequence and time read as null when absent; SEQUENCE and TIME inherit their
 * NONE value of 0 from PacketEntryItem.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketWatch
///
public class PacketWatch extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketWatch() {
    }

    ///
    /// Constructor
    ///
    public PacketWatch(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setNews
    ///
    public void setNews(final int news) throws JSONException {
        put(KEY.NEWS, news);
    }

    ///
    /// getNews
    ///
    public int getNews() {
        // optInt returns ZERO for a missing or non-numeric value, so an absent count and a stored
        // 0 look the same.
        return optInt(KEY.NEWS, NEWS.ZERO);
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
        // has() is checked first, so absence gives null while a non-numeric value throws from
        // getLong.
        Long rtn = null;
        if (has(KEY.SEQUENCE)) {
            rtn = getLong(KEY.SEQUENCE);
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
        Long rtn = null;
        if (has(KEY.TIME)) {
            rtn = getLong(KEY.TIME);
        }
        return rtn;
    }

    ///
    /// NEWS
    ///
    public static class NEWS {
        public static final int ZERO = 0;
        /**
         * CLESS is Integer.MAX_VALUE, the largest value an int field can hold.
         */
        public static final int CLESS = Integer.MAX_VALUE;
    }

    ///
    /// SEQUENCE
    ///
    public static class SEQUENCE extends PacketEntryItem.SEQUENCE {
    }

    ///
    /// TIME
    ///
    public static class TIME extends PacketEntryItem.TIME {
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        public static final String NEWS = "news";
        public static final String SEQUENCE = "sequence";
        public static final String TIME = "time";
    }

}
