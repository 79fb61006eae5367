/*
 * Finds character-style spans in a TextView's text, either across the whole text or under one
 * point of the view. The point version first turns view coordinates into layout coordinates by
 * removing the total padding and adding the scroll. It then maps them to a line and a character
 * offset and asks for spans at that offset, and getSpan takes the first of them. Every method
 * returns null when the text is not Spanned.
 */
package com.evdario.soline.common.text;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.widget.TextView;

public class TextStyle {

    // スパンの取得
    public static final <T extends CharacterStyle> T[] getSpans(TextView view,Class<T> clss) {
        T[] rtn = null;
        Spanned text = getText(view);
        if( text != null )
            rtn = text.getSpans( 0 , text.length() , clss );
        return rtn;
    }

    public static final <T extends CharacterStyle> T[] getSpans(TextView view,int x,int y,Class<T> clss) {
        T[] rtn = null;
        Spanned text = getText( view );
        if( text != null ) {
            // Padding is removed and scroll added so that x and y become positions inside the
            // laid-out text, e.g. a touch at x=50 with 10 left padding and scrollX 20 maps to 60.
            x -= view.getTotalPaddingLeft();
            y -= view.getTotalPaddingTop();
            x += view.getScrollX();
            y += view.getScrollY();
            Layout layout = view.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line,x);
            // Start and end are the same offset, so only spans at that one character position are
            // asked for.
            rtn = text.getSpans( offset , offset , clss );
        }
        return rtn;
    }

    public static final <T extends CharacterStyle> T getSpan(TextView view,int x,int y,Class<T> clss) {
        T rtn = null;
        T[] spans = getSpans(view,x,y,clss);
        // Null is returned both when the text is not Spanned and when no span lies at the point.
        if( spans != null && spans.length > 0 )
            rtn = spans[0];
        return rtn;
    }

    // 内部処理
    private static final Spanned getText(TextView view) {
        Spanned rtn = null;
        CharSequence text = view.getText();
        // Plain text that is not Spanned gives null, so callers see no spans instead of a cast
        // error.
        if( text instanceof Spanned )
            rtn = (Spanned)text;
        return rtn;
    }

}
