/*
 * Turns a PacketAction into an ACTION_VIEW intent on the Action scheme and parses it back; the
 * packet travels encoded in the intent's data URI through Scheme.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketAction;

import org.json.JSONException;

///
/// MainAction
///
public class MainAction {

    ///
    /// build
    ///
    public static final Intent build(final PacketAction data) throws JSONException {
        return Scheme.build(MainAction.SCHEME, data);
    }

    ///
    /// getData
    ///
    public static final PacketAction getData(final Intent intent) {
        return Scheme.getJson(intent, PacketAction.class);
    }

    ///
    /// EXTRA
    ///
    public static final String SCHEME = "com.evdario.soline.scheme.Action";

}
