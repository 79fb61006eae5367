/*
 * JSON array of image URI strings, appended with addUri and read by index.
 */
package com.evdario.soline.common.packet;

import org.json.JSONArray;
import org.json.JSONException;

///
/// PacketImageList
///
public class PacketImageList extends JSONArray {

    ///
    /// Constructor
    ///
    public PacketImageList() {
    }

    ///
    /// Constructor
    ///
    public PacketImageList(final JSONArray list) {
        for (int i = 0; i < list.length(); i++) {
            put(list.opt(i));
        }
    }

    ///
    /// addUri
    ///
    public void addUri(final String uri) {
        put(uri);
    }

    ///
    /// getUri
    ///
    public String getUri(final int index) throws JSONException {
        // getString throws JSONException when the index has no value, and converts a non-string
        // element to its string form.
        return getString(index);
    }

}
