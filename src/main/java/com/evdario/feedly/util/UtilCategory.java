/*
 * Builds and inspects user category ids of the form user/<uid>/category/<label>, with three fixed
 * global labels reached through the nested ID helpers and the isMust, isAll and isUncategorized
 * checks. Each check catches any exception, so a null or too short input gives false instead of
 * throwing.
 */
package com.evdario.feedly.util;

import java.util.regex.Pattern;

public class UtilCategory {

    private static final class LABEL {
        public static final String MUST = "global.must";
        public static final String ALL = "global.all";
        public static final String UNCATEGORIZED = "global.uncategorized";
    }

    private static final class PATTERN {
        /**
         * Accepts zero or more characters, none of them a double quote, <, >, ?, &, /, backslash
         * or ^; matches() requires the whole text to qualify.
         */
        public static final Pattern LABEL =
            Pattern.compile("[^\"<>?&/\\\\^]*");
        /**
         * True for any id with /category/global. anywhere inside it, whatever surrounds it.
         */
        public static final Pattern ID =
            Pattern.compile(".*/category/global\\..*");
    }

    public static class ID {
        public static final String MUST(String uid) {
            return ID(uid, LABEL.MUST);
        }
        public static final String ALL(String uid) {
            return ID(uid, LABEL.ALL);
        }
        public static final String UNCATEGORIZED(String uid) {
            return ID(uid, LABEL.UNCATEGORIZED);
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
     * Compares only the tail: for id user/42/category/global.all and label global.all the last 10
     * characters match, giving true; a label longer than the id makes substring throw, which
     * yields false.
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
     * String.format writes a null uid as the text null; ID("42", "global.must") gives
     * user/42/category/global.must.
     */
    public static final String ID(String uid, String label) {
        return String.format("user/%s/category/%s", uid, label);
    }
    public static final boolean isMust(String id) {
        return isLabel(id, LABEL.MUST);
    }
    public static final boolean isAll(String id) {
        return isLabel(id, LABEL.ALL);
    }
    public static final boolean isUncategorized(String id) {
        return isLabel(id, LABEL.UNCATEGORIZED);
    }
}
