/*
 * Builds and splits strings of the form scheme:text, where the text may be a JSON object.
 * getScheme and getText split at the first colon. getJson hands the text part to a String
 * constructor of the given JSONObject type, found by reflection. Parse failures give null instead
 * of exceptions.
 */
package com.evdario.soline.common.text;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class TextUri {

    // URI Build
    public static final String build(String scheme,String text) {
        // No escaping is done; a text holding colons keeps them, because parsing splits only at
        // the first one.
        return scheme + ":" + text;
    }

    public static final String build(String scheme,JSONObject json) {
        return build( scheme , json.toString() );
    }

    public static final String build(String scheme) {
        return build( scheme , "" );
    }

    // URI Get
    public static final String getScheme(String uri) {
        String rtn = null;
        try {
            int index = uri.indexOf( SIGN );
            // With no colon, indexOf gives -1, substring throws, and the result is null.
            rtn = uri.substring( 0 , index );
        } catch( Exception e ) {
        }
        return rtn;
    }

    public static final String getText(String uri) {
        String rtn = null;
        try {
            int index = uri.indexOf( SIGN );
            // With no colon, index+1 is 0 and the whole string comes back, e.g. "abc" gives "abc".
            rtn = uri.substring( index + 1 );
        } catch( Exception e ) {
        }
        return rtn;
    }

    public static final <T extends JSONObject> T getJson(String uri,Class<T> clss) {
        T rtn = null;
        try {
            // The type must declare a constructor taking one String; a missing constructor or
            // invalid JSON leaves the result null.
            Constructor<T> con = clss.getDeclaredConstructor( String.class );
            rtn = con.newInstance( getText( uri ) );
        } catch( Exception e ) {
        }
        return rtn;
    }

    public static final JSONObject getJson(String uri) {
        return getJson( uri , JSONObject.class );
    }

    // SIGN
    private static final char SIGN = ':';

}
