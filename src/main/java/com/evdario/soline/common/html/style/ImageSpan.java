/*
 * Image span that insets the drawable's existing bounds by PADDING on each side and reports a
 * width enlarged by PADDING, leaving space around the image.
 */
package com.evdario.soline.common.html.style;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evdario.soline.common.utility.UtilityDisplay;

///
/// ImageSpan
///
public class ImageSpan extends android.text.style.ImageSpan {

    ///
    /// Constructor
    ///
    public ImageSpan(final Drawable drawable, final String uri) {
        super(drawable, uri);
        final Rect bounds = drawable.getBounds();
        // Changes the same drawable that super stored, so later measuring and drawing use the
        // inset bounds; with PADDING 2, bounds 0,0,40,40 become 2,2,38,38.
        drawable.setBounds(bounds.left + PADDING, bounds.top + PADDING, bounds.right - PADDING, bounds.bottom - PADDING);
    }

    ///
    /// getSize
    ///
    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + PADDING;
    }

    ///
    /// EXTRA
    ///
    public static final int PADDING = UtilityDisplay.pixel(1);

}
