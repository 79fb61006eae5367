/*
 * Constants for passing a theme choice: the extra key "theme" and the theme value BLACK.
 */
package com.evdario.soline.common.intent;

///
/// PlugTheme
///
public class PlugTheme {

    ///
    /// THEME
    ///
    public static final class THEME {
        public static final int BLACK = 0;
    }

    ///
    /// EXTRA
    ///
    public static final class EXTRA {
        public static final String THEME = "theme";
    }

}
