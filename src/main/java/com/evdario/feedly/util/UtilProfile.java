/*
 * Picks a display name from a profile, preferring the trimmed full name, otherwise joining the
 * trimmed first and last names with one space, and falling back to Data.NOTEXT when nothing is
 * left.
 */
package com.evdario.feedly.util;

import com.evdario.feedly.data.Data;
import com.evdario.feedly.data.Profile;

public class UtilProfile {

    public static final String getName(Profile data) {
        String rtn = Data.NOTEXT;
        String full = data.getFullName();
        String first = data.getFirstName();
        String last = data.getLastName();
        StringBuilder name = new StringBuilder();
        // The do/while(false) lets break skip first and last once a full name that isn't blank is
        // used.
        do {
            // Compares by reference with the Data.NOTEXT marker; with a blank full name, first "
            // Ann " and last "Lee" give Ann Lee.
            if (full != Data.NOTEXT && full.trim().length() > 0) {
                name.append(full.trim());
                break;
            }
            if (first != Data.NOTEXT && first.length() > 0) {
                name.append(first.trim());
            }
            if (last != Data.NOTEXT && last.length() > 0) {
                // The space goes in only when a first name was added, so a last name alone has no
                // leading space.
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(last.trim());
            }
        } while (false);
        if (name.length() > 0) {
            rtn = name.toString();
        }
        return rtn;
    }
}
