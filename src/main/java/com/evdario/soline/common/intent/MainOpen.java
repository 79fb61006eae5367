/*
 * Round-trips a PacketOpen through an Open-scheme ACTION_VIEW intent via Scheme, with the packet
 * JSON carried in the data URI.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketOpen;

import org.json.JSONException;

///
/// MainOpen
///
public class MainOpen {

    ///
    /// build
    ///
    public static final Intent build(final PacketOpen data) throws JSONException {
        return Scheme.build(MainOpen.SCHEME, data);
    }

    ///
    /// getData
    ///
    public static final PacketOpen getData(final Intent intent) {
        // Returns whatever Scheme.getJson yields for the data string, typed as PacketOpen.
        return Scheme.getJson(intent, PacketOpen.class);
    }

    ///
    /// EXTRA
    ///
    public static final String SCHEME = "com.evdario.soline.scheme.Open";

}
