/*
 * Copies a string to the system clipboard through the older text ClipboardManager, obtained as a
 * system service from the given context.
 */
package com.evdario.soline.common.utility;

import android.content.Context;

@SuppressWarnings("deprecation")
public class UtilityClipboard {

    // Clipboard Set
    public static final void set(Context context,String value) {
        android.text.ClipboardManager cpm = (android.text.ClipboardManager)context.getSystemService( Context.CLIPBOARD_SERVICE );
        cpm.setText( value );
    }

}
