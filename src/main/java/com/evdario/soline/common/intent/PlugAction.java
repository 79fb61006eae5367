/*
 * Like MainAction, but the caller supplies the scheme, so the same PacketAction encoding can
 * target any scheme.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import com.evdario.soline.common.packet.PacketAction;

///
/// PlugAction
///
public class PlugAction {

    ///
    /// build
    ///
    public static final Intent build(final String scheme, final PacketAction data) throws Exception {
        // Declares Exception, wider than the JSONException that MainAction declares.
        return Scheme.build(scheme, data);
    }

    ///
    /// getData
    ///
    public static final PacketAction getData(final Intent intent) {
        return Scheme.getJson(intent, PacketAction.class);
    }

}
