/*
 * Compares two ids, giving false rather than throwing when the first is null, even if both are.
 */
package com.evdario.feedly.util;

public class UtilId {

    public static final boolean equals(String id1, String id2) {
        boolean rtn = false;
        try {
            rtn = id1.equals(id2);
        } catch (Exception e) {
        }
        return rtn;
    }
}
