/*
 * JSON array of entry items that hands out each element as a fresh PacketEntryItem copy.
 */
package com.evdario.soline.common.packet;

import org.json.JSONArray;
import org.json.JSONException;

///
/// PacketEntryList
///
public class PacketEntryList extends JSONArray {

    ///
    /// Constructor
    ///
    public PacketEntryList() {
    }

    ///
    /// Constructor
    ///
    public PacketEntryList(final JSONArray list) {
        // Copies element references one by one into this new array.
        for (int i = 0; i < list.length(); i++) {
            put(list.opt(i));
        }
    }

    ///
    /// addItem
    ///
    public void addItem(final PacketEntryItem item) {
        put(item);
    }

    ///
    /// getItem
    ///
    public PacketEntryItem getItem(final int index) throws JSONException {
        // Edits to the returned item do not reach the stored element.
        return new PacketEntryItem(optJSONObject(index));
    }

}
