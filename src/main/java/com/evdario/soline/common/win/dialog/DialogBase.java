/*
 * A Dialog with a content area and up to three buttons, themed from the commonDialogBase attribute
 * unless a theme is passed in. onCreate, which Dialog runs on the first show, builds either a
 * compat title layout wrapping the content or the plain content layout, depending on whether the
 * theme defines both minimum window widths. It then binds the buttons and dividers that setView,
 * setButton and getButton use, so those calls belong after show(). Button clicks are forwarded to
 * listeners without closing the dialog, and setTitle writes only to the title view found in the
 * window.
 */
package com.evdario.soline.common.win.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdario.soline.common.R;

public class DialogBase extends Dialog implements android.view.View.OnClickListener
{
    public static final class ICON
    {
        public final static int INFO = R.drawable.common_icon_information;
        public final static int ALERT = R.drawable.common_icon_important;
        public final static int ERROR = R.drawable.common_icon_caution;
    }

    public static final class TEXT
    {
        public final static int OK = R.string.common_dialog_ok;
        public final static int CANCEL = R.string.common_dialog_cancel;
        public final static int YES = R.string.common_dialog_yes;
        public final static int NO = R.string.common_dialog_no;
        public final static int ABORT = R.string.common_dialog_abort;
        public final static int CLOSE = R.string.common_dialog_close;
    }

    private ViewGroup _view_content;
    private Button _view_button_1;
    private Button _view_button_2;
    private Button _view_button_3;
    private View _view_divider_1;
    private View _view_divider_2;
    private View _view_divider_3;

    private OnClickListener _listener_button_1;
    private OnClickListener _listener_button_2;
    private OnClickListener _listener_button_3;

    private boolean _fea_title = true;

    /**
     * Fixed at construction from the dialog's themed context and read in onCreate to pick the
     * layout.
     */
    private final boolean _compat;

    public DialogBase(Context context)
    {
        // The attribute resolves to 0 when the current theme does not set it, and Dialog falls
        // back to its default theme for 0.
        super(context, getTheme(context, R.attr.commonDialogBase));

        setCanceledOnTouchOutside(true);

        // getContext returns the context that Dialog wrapped with the chosen theme, so the check
        // sees that theme's attributes.
        _compat = isCompat(getContext());
    }

    public DialogBase(Context context, int theme)
    {
        super(context, theme);

        setCanceledOnTouchOutside(true);

        _compat = isCompat(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Context context = getContext();

        if (_compat)
        {
            // The compat title layout supplies the title and the divider; the content layout is
            // inflated into its content holder.
            setContentView(View.inflate(context, R.layout.abs__dialog_title_holo, null));
            final ViewGroup view_holder = (ViewGroup) findViewById(R.id.abs__content);
            View.inflate(context, R.layout.common_dialog_content, view_holder);

            final View view_title = findViewById(android.R.id.title);
            final View view_divider = findViewById(R.id.abs__titleDivider);

            // _fea_title is read here, so requestTitle must be called before the first show for
            // the title to be hidden.
            view_title.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
            view_divider.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
        }
        else
        {
            setContentView(R.layout.common_dialog_content);
        }

        _view_content = (ViewGroup) findViewById(R.id.common_content);
        _view_button_1 = (Button) findViewById(R.id.common_button_1);
        _view_button_2 = (Button) findViewById(R.id.common_button_2);
        _view_button_3 = (Button) findViewById(R.id.common_button_3);

        _view_divider_1 = findViewById(R.id.divider_1);
        _view_divider_2 = findViewById(R.id.divider_2);
        _view_divider_3 = findViewById(R.id.divider_3);

        // All buttons and dividers start hidden; setButton shows them as needed.
        _view_button_1.setVisibility(View.GONE);
        _view_button_1.setOnClickListener(this);

        _view_button_2.setVisibility(View.GONE);
        _view_button_2.setOnClickListener(this);

        _view_button_3.setVisibility(View.GONE);
        _view_button_3.setOnClickListener(this);

        _view_divider_1.setVisibility(View.GONE);
        _view_divider_2.setVisibility(View.GONE);
        _view_divider_3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {
        // Routes by view id; a click never dismisses the dialog by itself, so the listener must do
        // that.
        final int id = view.getId();
        if (id == R.id.common_button_1)
        {
            if (_listener_button_1 != null)
            {
                _listener_button_1.onClick(this, DialogInterface.BUTTON1);
            }
        }
        else if (id == R.id.common_button_2)
        {
            if (_listener_button_2 != null)
            {
                _listener_button_2.onClick(this, DialogInterface.BUTTON2);
            }
        }
        else if (id == R.id.common_button_3)
        {
            if (_listener_button_3 != null)
            {
                _listener_button_3.onClick(this, DialogInterface.BUTTON3);
            }
        }
    }

    public void requestTitle(boolean flag)
    {
        _fea_title = flag;

        if (!flag)
        {
            // Must precede setContentView, which onCreate calls, so use it before the first show,
            // as DialogMsg does.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public void setTitle(CharSequence text)
    {
        // Replaces Dialog's own title handling: only a view with the title id is updated, and when
        // there is none the title is silently not set.
        final TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null)
        {
            view.setText(text);
        }
    }

    @Override
    public void setTitle(int text)
    {
        final TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null)
        {
            view.setText(text);
        }
    }

    public void setIcon(int icon)
    {
        final Resources res = getContext().getResources();
        final int size = res.getDimensionPixelSize(R.dimen.common_dialog_icon_size);
        final int padd = res.getDimensionPixelSize(R.dimen.common_dialog_icon_padd);
        // setCompoundDrawables honours the drawable's bounds, so they are first set to a square of
        // the configured size.
        final Drawable drawable = res.getDrawable(icon);

        drawable.setBounds(0, 0, size, size);

        final TextView view = (TextView) findViewById(android.R.id.title);
        if (view != null)
        {
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(padd);
        }
    }

    public void setGravity(int gravity)
    {
        final View view_title = findViewById(android.R.id.title);
        if (view_title != null)
        {
            final ViewParent view_parent = view_title.getParent();
            if (view_parent instanceof LinearLayout)
            {
                final LinearLayout view_group = (LinearLayout) view_parent;
                // Replaces the title's parameters with wrap-content ones that carry the gravity;
                // earlier margins or weight are lost, and nothing changes unless the parent is a
                // LinearLayout.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = gravity;
                view_group.updateViewLayout(view_title, params);
            }
        }
    }

    public void setView(int layout)
    {
        // Appends to the content group; calling it again adds more content rather than replacing
        // it.
        View.inflate(getContext(), layout, _view_content);
    }

    public void setView(View view)
    {
        _view_content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setButton(int button, int text, OnClickListener listener)
    {
        // Requires onCreate to have run; the button fields are null before the first show.
        if (button == DialogInterface.BUTTON1)
        {
            _view_button_1.setText(text);
            _view_button_1.setVisibility(View.VISIBLE);
            _listener_button_1 = listener;
        }
        else if (button == DialogInterface.BUTTON2)
        {
            _view_button_2.setText(text);
            _view_button_2.setVisibility(View.VISIBLE);
            _listener_button_2 = listener;
        }
        else if (button == DialogInterface.BUTTON3)
        {
            _view_button_3.setText(text);
            _view_button_3.setVisibility(View.VISIBLE);
            _listener_button_3 = listener;
        }

        updateDivider();
    }

    public Button getButton(int button)
    {
        Button rtn = null;

        // Null for an unrecognised button value.
        if (button == DialogInterface.BUTTON1)
        {
            rtn = _view_button_1;
        }
        else if (button == DialogInterface.BUTTON2)
        {
            rtn = _view_button_2;
        }
        else if (button == DialogInterface.BUTTON3)
        {
            rtn = _view_button_3;
        }

        return rtn;
    }

    /**
     * Divider 1 shows with any visible button, divider 2 when button 2 and another button are
     * visible, and divider 3 when buttons 1 and 3 are; for example, buttons 1 and 2 give dividers
     * 1 and 2. Dividers are only ever switched on here.
     */
    private void updateDivider()
    {
        final boolean detect_1 = _view_button_1.getVisibility() == View.VISIBLE;
        final boolean detect_2 = _view_button_2.getVisibility() == View.VISIBLE;
        final boolean detect_3 = _view_button_3.getVisibility() == View.VISIBLE;

        if (detect_1 || detect_2 || detect_3)
        {
            _view_divider_1.setVisibility(View.VISIBLE);
        }

        if ((detect_2) && (detect_3 || detect_1))
        {
            _view_divider_2.setVisibility(View.VISIBLE);
        }

        if ((detect_3) && detect_1)
        {
            _view_divider_3.setVisibility(View.VISIBLE);
        }
    }

    private final static int getTheme(Context context, int attr)
    {
        final int[] attrs = new int[] { attr };
        final TypedArray array = context.obtainStyledAttributes(attrs);
        // The resource id held by the attribute in the context's theme, or 0 when it is unset.
        final int ret = array.getResourceId(0, 0);
        array.recycle();

        return ret;
    }

    // The compat title layout is used when the theme defines both minimum window widths
    private final static boolean isCompat(Context context)
    {
        final int[] attrs = new int[] { R.attr.windowMinWidthMajor, R.attr.windowMinWidthMinor };
        final TypedArray array = context.obtainStyledAttributes(attrs);

        final boolean w0 = array.hasValue(0);
        final boolean w1 = array.hasValue(1);

        // Both hasValue results are read before recycle, because the array must not be used after
        // recycling.
        array.recycle();

        return w0 && w1;
    }
}
