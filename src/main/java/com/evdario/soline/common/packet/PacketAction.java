/*
 * JSON object holding a single "uri" entry, used as the payload of the Action intents; build
 * creates one from a URI in one step.
 */
package com.evdario.soline.common.packet;

import org.json.JSONException;
import org.json.JSONObject;

///
/// PacketAction
///
public class PacketAction extends JSONObject {

    ///
    /// Constructor
    ///
    public PacketAction() {
    }

    ///
    /// Constructor
    ///
    public PacketAction(final String text) throws JSONException {
        super(text);
    }

    ///
    /// setUri
    ///
    public void setUri(final String uri) throws JSONException {
        // On Android's JSONObject a null value removes the key, so getUri then returns null.
        put(KEY.URI, uri);
    }

    ///
    /// getUri
    ///
    public String getUri() {
        // The null fallback replaces the empty string that optString usually gives for a missing
        // key.
        return optString(KEY.URI, null);
    }

    ///
    /// build
    ///
    public static final PacketAction build(final String uri) throws JSONException {
        final PacketAction data = new PacketAction();
        data.setUri(uri);
        return data;
    }

    ///
    /// KEY
    ///
    private final static class KEY {
        public static final String URI = "uri";
    }

}
