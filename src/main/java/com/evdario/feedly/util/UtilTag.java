/*
 * Builds and inspects user tag ids of the form user/<uid>/tag/<label>, with read and saved as the
 * fixed global labels. Its checks catch any exception and return false, so null input never
 * throws.
 */
package com.evdario.feedly.util;

import java.util.regex.Pattern;

public class UtilTag {

    private static final class LABEL {
        public static final String READ = "global.read";
        public static final String SAVED = "global.saved";
    }

    private static final class PATTERN {
        public static final Pattern LABEL =
            Pattern.compile("[^\"<>?&/\\\\^]*");
        /**
         * Matches any whole id with /tag/global. somewhere inside it.
         */
        public static final Pattern ID = Pattern.compile(".*/tag/global\\..*");
    }

    public static class ID {
        public static final String READ(String uid) {
            return ID(uid, LABEL.READ);
        }
        public static final String SAVED(String uid) {
            return ID(uid, LABEL.SAVED);
        }
    }
    public static final boolean isLabel(String text) {
        boolean rtn = false;
        try {
            rtn = PATTERN.LABEL.matcher(text).matches();
        } catch (Exception e) {
        }
        return rtn;
    }
    /**
     * A suffix check: user/7/tag/global.saved against global.saved compares its last 12 characters
     * and is true; a longer label makes substring throw and yields false.
     */
    public static final boolean isLabel(String id, String label) {
        boolean rtn = false;
        try {
            int len1 = id.length();
            int len2 = label.length();
            String last = id.substring(len1 - len2);
            rtn = label.equals(last);
        } catch (Exception e) {
        }
        return rtn;
    }
    public static final boolean isGlobal(String id) {
        boolean rtn = false;
        try {
            rtn = PATTERN.ID.matcher(id).matches();
        } catch (Exception e) {
        }
        return rtn;
    }
    /**
     * For uid 7 and the read label this gives user/7/tag/global.read.
     */
    public static final String ID(String uid, String label) {
        return String.format("user/%s/tag/%s", uid, label);
    }
    public static final boolean isRead(String id) {
        return isLabel(id, LABEL.READ);
    }
    public static final boolean isSaved(String id) {
        return isLabel(id, LABEL.SAVED);
    }
}
