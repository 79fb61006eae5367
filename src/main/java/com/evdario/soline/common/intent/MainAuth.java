/*
 * Builds an Auth-scheme intent carrying a URI string and a raw byte array as extras, and reads
 * each back. Both getters return null, taken from DEFAULT, when their extra is missing.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

///
/// MainAuth
///
public class MainAuth {

    ///
    /// build
    ///
    public static final Intent build(final String uri, final byte[] event) {
        final Intent intent = Scheme.build(MainAuth.SCHEME);
        // The getters use the same EXTRA keys, and PlugAuth uses the same key strings, so its
        // readers also accept these intents.
        intent.putExtra(MainAuth.EXTRA.URI, uri);
        intent.putExtra(MainAuth.EXTRA.EVENT, event);
        return intent;
    }

    ///
    /// getUri
    ///
    public static final String getUri(final Intent intent) {
        // Replacing a DEFAULT value changes the fallback for every caller.
        String rtn = MainAuth.DEFAULT.URI;
        final String value = intent.getStringExtra(MainAuth.EXTRA.URI);
        if (value != null) {
            rtn = value;
        }
        return rtn;
    }

    ///
    /// getEvent
    ///
    public static final byte[] getEvent(final Intent intent) {
        byte[] rtn = MainAuth.DEFAULT.EVENT;
        final byte[] value = intent.getByteArrayExtra(MainAuth.EXTRA.EVENT);
        if (value != null) {
            rtn = value;
        }
        return rtn;
    }

    ///
    /// EXTRA
    ///
    private static final String SCHEME = "com.evdario.soline.scheme.Auth";

    private static final class EXTRA {
        public static final String URI = "uri";
        public static final String EVENT = "event";
    }

    private static final class DEFAULT {
        public static final String URI = null;
        public static final byte[] EVENT = null;
    }

}
