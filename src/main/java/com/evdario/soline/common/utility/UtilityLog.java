/*
 * Writes error messages or throwables to the Android log under a fixed tag, and swallows any
 * exception raised while logging.
 */
package com.evdario.soline.common.utility;

import android.util.Log;

public class UtilityLog {

    // Error
    public static final void error(String text) {
        try {
            Log.e( TAG , text );
        } catch( Exception e ) {
        }
    }

    public static final void error(Throwable th) {
        try {
            // A throwable with no message passes null as the message argument.
            Log.e( TAG , th.getMessage() , th );
        } catch( Exception e ) {
        }
    }
    
    // TAG値
    private static final String TAG = "com.evdario.soline.common";

}
