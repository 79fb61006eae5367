/*
 * Builds an Add-scheme intent that carries a list of URI strings as an extra rather than in the
 * data URI, and reads that list back.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

import java.util.ArrayList;

///
/// MainAdd
///
public class MainAdd {

    ///
    /// build
    ///
    public static final Intent build(final ArrayList<String> uris) {
        final Intent intent = Scheme.build(MainAdd.SCHEME);
        intent.putExtra(MainAdd.EXTRA.URIS, uris);
        return intent;
    }

    ///
    /// getUris
    ///
    public static final ArrayList<String> getUris(final Intent intent) {
        // DEFAULT.URIS is null, so an intent without the extra yields null, not an empty list.
        ArrayList<String> rtn = MainAdd.DEFAULT.URIS;
        final ArrayList<String> value = intent.getStringArrayListExtra(MainAdd.EXTRA.URIS);
        if (value != null) {
            rtn = value;
        }
        return rtn;
    }

    ///
    /// EXTRA
    ///
    private final static String SCHEME = "com.evdario.soline.scheme.Add";

    private final static class EXTRA {
        public static final String URIS = "uris";
    }

    private final static class DEFAULT {
        public static final ArrayList<String> URIS = null;
    }

}
