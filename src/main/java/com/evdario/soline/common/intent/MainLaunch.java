/*
 * Encodes a PacketOpen into a Launch-scheme ACTION_VIEW intent and decodes it back; identical to
 * MainOpen apart from the scheme string, so the scheme alone tells the two requests apart.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketOpen;

import org.json.JSONException;

///
/// MainLaunch
///
public class MainLaunch {

    ///
    /// build
    ///
    public static final Intent build(final PacketOpen data) throws JSONException {
        return Scheme.build(MainLaunch.SCHEME, data);
    }

    ///
    /// getData
    ///
    public static final PacketOpen getData(final Intent intent) {
        return Scheme.getJson(intent, PacketOpen.class);
    }

    ///
    /// EXTRA
    ///
    public static final String SCHEME = "com.evdario.soline.scheme.Launch";

}
