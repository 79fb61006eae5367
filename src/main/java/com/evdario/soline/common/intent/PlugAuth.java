/*
 * Counterpart of MainAuth with a caller-chosen scheme: builds an intent with a URI string and a
 * byte array as extras and reads them back, returning null when either is absent.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

///
/// PlugAuth
///
public class PlugAuth {

    ///
    /// build
    ///
    public static final Intent build(final String scheme, final String uri, final byte[] event) {
        final Intent intent = Scheme.build(scheme);
        // The key strings equal MainAuth's, so intents from either builder can be read by either
        // class's getters.
        intent.putExtra(PlugAuth.EXTRA.URI, uri);
        intent.putExtra(PlugAuth.EXTRA.EVENT, event);
        return intent;
    }

    ///
    /// getUri
    ///
    public static final String getUri(final Intent intent) {
        String rtn = PlugAuth.DEFAULT.URI;
        final String value = intent.getStringExtra(PlugAuth.EXTRA.URI);
        if (value != null) {
            rtn = value;
        }
        return rtn;
    }

    ///
    /// getEvent
    ///
    public static final byte[] getEvent(final Intent intent) {
        // DEFAULT.EVENT is null, so a missing extra yields null.
        byte[] rtn = PlugAuth.DEFAULT.EVENT;
        final byte[] value = intent.getByteArrayExtra(PlugAuth.EXTRA.EVENT);
        if (value != null) {
            rtn = value;
        }
        return rtn;
    }

    ///
    /// EXTRA
    ///
    private static final class EXTRA {
        public static final String URI = "uri";
        public static final String EVENT = "event";
    }

    private static final class DEFAULT {
        public static final String URI = null;
        public static final byte[] EVENT = null;
    }

}
