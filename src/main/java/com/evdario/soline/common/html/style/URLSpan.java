/*
 * Link span whose underline and link colouring are chosen per instance and whose clicks go first
 * to an optional listener. onClick falls back to the platform behaviour of opening the URL only
 * when no listener is set or the listener returns false.
 */
package com.evdario.soline.common.html.style;

import android.text.TextPaint;
import android.view.View;

import com.evdario.soline.common.utility.UtilityLog;

///
/// URLSpan
///
public class URLSpan extends android.text.style.URLSpan {

    ///
    /// OnListener
    ///
    public interface OnListener {

        ///
        /// onClick
        ///
        boolean onClick(View widget, String url);

    }

    ///
    /// Constructor
    ///
    public URLSpan(final String url, final boolean underline, final boolean color) {
        super(url);
        _underline = underline;
        _color = color;
    }

    public void setOnListener(final OnListener listener) {
        _listener = listener;
    }

    ///
    /// updateDrawState
    ///
    @Override
    public void updateDrawState(final TextPaint ds) {
        ds.setUnderlineText(_underline);
        // When colouring is off, the paint keeps its current colour.
        if (_color) {
            ds.setColor(ds.linkColor);
        }
    }

    ///
    /// onClick
    ///
    @Override
    public void onClick(final View widget) {
        try {
            boolean rtn = false;
            if (_listener != null) {
                rtn = _listener.onClick(widget, getURL());
            }
            if (!rtn) {
                super.onClick(widget);
            }
        } catch (final Exception e) {
            // Errors from the listener or from opening the URL are logged, not rethrown.
            UtilityLog.error(e);
        }
    }

    ///
    /// Field
    ///
    private final boolean _underline;
    private final boolean _color;
    private OnListener _listener;

}
