/*
 * Builds a Video-scheme intent carrying a URI, optional width and height, and a link as extras,
 * and provides one getter per extra. The intent also clears any activities stacked above an
 * existing target activity.
 */
package com.evdario.soline.common.intent;

import android.content.Intent;

///
/// MainVideo
///
public class MainVideo {

    ///
    /// build
    ///
    public static final Intent build(final String uri, final Integer width, final Integer height, final String link) {
        final Intent intent = Scheme.build(SCHEME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA.URI, uri);
        // A boxed Integer selects the Serializable putExtra overload, so null can be stored and
        // the getters must read with getSerializableExtra, not getIntExtra.
        intent.putExtra(EXTRA.WIDTH, width);
        intent.putExtra(EXTRA.HEIGHT, height);
        intent.putExtra(EXTRA.LINK, link);
        return intent;
    }

    ///
    /// getUri
    ///
    public static final String getUri(final Intent intent) {
        return intent.getStringExtra(EXTRA.URI);
    }

    ///
    /// getWidth
    ///
    public static final Integer getWidth(final Intent intent) {
        // Null when the extra is missing or was stored as null.
        return (Integer) intent.getSerializableExtra(EXTRA.WIDTH);
    }

    ///
    /// getHeight
    ///
    public static final Integer getHeight(final Intent intent) {
        return (Integer) intent.getSerializableExtra(EXTRA.HEIGHT);
    }

    ///
    /// getLink
    ///
    public static final String getLink(final Intent intent) {
        return intent.getStringExtra(EXTRA.LINK);
    }

    ///
    /// EXTRA
    ///
    private static final String SCHEME = "com.evdario.soline.scheme.Video";

    private static final class EXTRA {
        public static final String URI = "uri";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String LINK = "link";
    }

}
