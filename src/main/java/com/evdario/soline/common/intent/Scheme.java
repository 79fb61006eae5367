/*
 * Every build variant turns a scheme, optionally with text or JSON, into a string through TextUri
 * and wraps it as the data URI of an ACTION_VIEW intent. Every getter reads the intent's data
 * string back through TextUri. The string format lives only in TextUri, so builders and readers
 * stay compatible as long as both go through it.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;
import android.net.Uri;

import com.evdario.soline.common.text.TextUri;

import org.json.JSONObject;

///
/// Scheme
///
public class Scheme {

    ///
    /// build
    ///
    public static final Intent build(final String scheme) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(TextUri.build(scheme)));
    }

    ///
    /// build
    ///
    public static final Intent build(final String scheme, final String text) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(TextUri.build(scheme, text)));
    }

    ///
    /// build
    ///
    public static final Intent build(final String scheme, final JSONObject json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(TextUri.build(scheme, json)));
    }

    ///
    /// getScheme
    ///
    public static final String getScheme(final Intent intent) {
        // getDataString gives null when the intent has no data.
        return TextUri.getScheme(intent.getDataString());
    }

    ///
    /// getText
    ///
    public static final String getText(final Intent intent) {
        return TextUri.getText(intent.getDataString());
    }

    ///
    /// getJson
    ///
    public static final <T extends JSONObject> T getJson(final Intent intent, final Class<T> clazz) {
        return TextUri.getJson(intent.getDataString(), clazz);
    }

    ///
    /// getJson
    ///
    public static final JSONObject getJson(final Intent intent) {
        return TextUri.getJson(intent.getDataString());
    }

}
