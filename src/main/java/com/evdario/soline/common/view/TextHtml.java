/*
 * Shows HTML parsed by HtmlParser, with this view serving as the parser's image and time handler,
 * and switches link handling around touches. A touch-down marks the view pressed, and the end of
 * the gesture clears the pressed state and focus. A long click removes the link movement method
 * and the end of that gesture restores it, so the release does not also follow a link. setScale
 * resizes text relative to the size read at construction.
 */
package com.evdario.soline.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evdario.soline.common.html.HtmlParser;
import com.evdario.soline.common.utility.UtilityLog;

public class TextHtml extends TextView implements HtmlParser.ImageHandler, HtmlParser.TimeHandler
{
    private final float _size;

    public TextHtml(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Captured once, so setScale always multiplies the original size and repeated calls do not
        // compound.
        _size = getTextSize();

        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);

        if (!hasWindowFocus)
        {
            try
            {
                setHighlight(false);
            }
            catch (Exception e)
            {
                UtilityLog.error(e);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean rtn = false;

        try
        {
            final int action = event.getActionMasked();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    setHighlight(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    setHighlight(false);
                    break;
            }

            // Runs after the highlight update, so the pressed state is already set when the
            // superclass and any installed LinkMovementMethod handle the event.
            rtn = super.onTouchEvent(event);

            switch (action)
            {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    // Links come back only after the superclass has handled the release, so a
                    // release that ends a long click is processed without LinkMovementMethod.
                    setMovementMethod(true);
                    break;
            }
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }

        return rtn;
    }

    @Override
    public boolean performLongClick()
    {
        boolean rtn = super.performLongClick();
        if (rtn)
        {
            try
            {
                // Only after a long click was actually handled; links stay off until onTouchEvent
                // sees the gesture end.
                setMovementMethod(false);
            }
            catch (Exception e)
            {
                UtilityLog.error(e);
            }
        }

        return rtn;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu)
    {
    }

    @Override
    public Drawable getDrawable(String src, Integer width, Integer height)
    {
        return null;
    }

    @Override
    public CharSequence getTime(long value, String format)
    {
        return null;
    }

    /**
     * A null text clears the view and removes link handling; otherwise the parsed result is shown
     * and links are enabled. Exceptions from HtmlParser.parse propagate to the caller.
     */
    public void setText(String text) throws Exception
    {
        if (text != null)
        {
            super.setText(HtmlParser.parse(text, this, this));
            setMovementMethod(true);
        }
        else
        {
            super.setText(null);
            setMovementMethod(false);
        }
    }

    public void setScale(float value)
    {
        if (value > 0)
        {
            // Example: a 20 px original size and a value of 1.5 give 30 px; zero or negative
            // values leave the size unchanged.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, _size * value);
        }
    }

    private void setMovementMethod(boolean flag)
    {
        MovementMethod method = null;
        // Link handling is installed only when there is text; empty text gets no movement method.
        if ((flag) && !TextUtils.isEmpty(getText()))
        {
            method = LinkMovementMethod.getInstance();
        }
        
        setMovementMethod(method);
    }

    private void setHighlight(boolean flag)
    {
        setPressed(flag);

        if (!flag)
        {
            clearFocus();
        }

        invalidate();
    }
}
