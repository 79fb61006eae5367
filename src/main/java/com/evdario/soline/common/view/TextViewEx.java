/*
 * A text view whose setScale sets the text size to the size read at construction times a positive
 * factor, so 16 px and 2 give 32 px; other values are ignored.
 */
package com.evdario.soline.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewEx extends TextView
{
    private final float _size;

    public TextViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _size = getTextSize();
    }

    public void setScale(float value)
    {
        if (value > 0)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, _size * value);
        }
    }
}
