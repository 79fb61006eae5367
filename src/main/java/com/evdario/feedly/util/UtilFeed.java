/*
 * Converts between feed urls and ids made by prefixing feed/, and checks url syntax.
 */
package com.evdario.feedly.util;

import java.net.URL;

public class UtilFeed {

    private static final String PREFIX = "feed/";

    public static final String ID(String url) {
        return PREFIX + url;
    }
    public static final String getUrl(String id) {
        String rtn = null;
        try {
            if (id.startsWith(PREFIX)) {
                rtn = id.substring(PREFIX.length());
            }
        } catch (Exception e) {
        }
        return rtn;
    }
    /**
     * java.net.URL throws for text with no protocol or an unknown one, giving false; no connection
     * is opened.
     */
    public static final boolean isUrl(String text) {
        boolean rtn = false;
        try {
            @SuppressWarnings("unused")
            URL url = new URL(text);
            return true;
        } catch (Exception e) {
        }
        return rtn;
    }

}
