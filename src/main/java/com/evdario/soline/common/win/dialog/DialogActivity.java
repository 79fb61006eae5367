/*
 * An activity that looks and behaves like a dialog. It applies a dialog theme chosen from the
 * launching intent, lays out a content area with up to three buttons and dividers, and implements
 * DialogInterface so that cancel and dismiss finish the activity. Subclasses add content through
 * setView and configure buttons through setButton; each button click is forwarded to its listener
 * with the matching BUTTON constant. Touches that no view consumes close it when
 * cancel-on-touch-outside is enabled, while touches on the title frame are always consumed so they
 * never close it.
 */
package com.evdario.soline.common.win.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evdario.soline.common.R;
import com.evdario.soline.common.intent.PlugTheme;

public class DialogActivity extends SherlockFragmentActivity implements DialogInterface, android.view.View.OnClickListener,
        android.view.View.OnTouchListener
{
    public final static class TEXT
    {
        public final static int OK = R.string.common_dialog_ok;
        public final static int CANCEL = R.string.common_dialog_cancel;
        public final static int YES = R.string.common_dialog_yes;
        public final static int NO = R.string.common_dialog_no;
        public final static int ABORT = R.string.common_dialog_abort;
        public final static int CLOSE = R.string.common_dialog_close;
    }

    public final static class ICON
    {
        public final static int INFO = R.drawable.common_icon_information;
        public final static int ALERT = R.drawable.common_icon_important;
        public final static int ERROR = R.drawable.common_icon_caution;
    }

    private ViewGroup _view_content;
    private Button _view_button_1;
    private Button _view_button_2;
    private Button _view_button_3;
    private View _view_divider_1;
    private View _view_divider_2;
    private View _view_divider_3;

    /**
     * Set by setButton; a null listener makes its button do nothing when clicked.
     */
    private OnClickListener _listener_button_1;
    private OnClickListener _listener_button_2;
    private OnClickListener _listener_button_3;

    /**
     * Read in onCreate, so requestTitle must run before this activity's onCreate to take effect.
     */
    private boolean _fea_title = true;
    /**
     * Consulted by onTouchEvent as the fallback for touch-outside cancelling; set by
     * setCanceledOnTouchOutside.
     */
    private boolean _fea_touch_cancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme has to be set before super.onCreate and setContentView build the window's
        // views.
        setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_content);

        final View view_title = findViewById(android.R.id.title);
        final View view_divider = findViewById(R.id.abs__titleDivider);

        if (view_title != null)
        {
            view_title.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
        }

        if (view_divider != null)
        {
            view_divider.setVisibility(_fea_title ? View.VISIBLE : View.GONE);
        }
        
        if (view_title != null)
        {
            final View view_frame = (View) view_title.getParent();
            // Consuming every touch on the title's parent keeps those touches from reaching
            // onTouchEvent, where an unhandled ACTION_DOWN would cancel the dialog.
            view_frame.setOnTouchListener(this);
        }

        _view_content = (ViewGroup) findViewById(R.id.common_content);
        _view_button_1 = (Button) findViewById(R.id.common_button_1);
        _view_button_2 = (Button) findViewById(R.id.common_button_2);
        _view_button_3 = (Button) findViewById(R.id.common_button_3);

        _view_divider_1 = findViewById(R.id.divider_1);
        _view_divider_2 = findViewById(R.id.divider_2);
        _view_divider_3 = findViewById(R.id.divider_3);

        // All buttons start hidden and only setButton shows them; setButton and getButton are
        // usable only after onCreate has bound these fields.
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
    public void cancel()
    {
        // Closing the dialog ends the activity; listeners receive this activity as their
        // DialogInterface and close it through these calls.
        finish();
    }

    @Override
    public void dismiss()
    {
        finish();
    }

    @Override
    public void onClick(View view)
    {
        // A click only calls the listener; the activity stays open unless the listener calls
        // dismiss or cancel.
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

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The superclass returns true when it has already finished for an outside touch; otherwise
        // an unconsumed ACTION_DOWN cancels the dialog when _fea_touch_cancel is set.
        boolean rtn = super.onTouchEvent(event);
        if ((!rtn) && (event.getAction() == MotionEvent.ACTION_DOWN) && _fea_touch_cancel)
        {
            cancel();
            rtn = true;
        }

        return rtn;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }

    public void requestTitle(boolean flag)
    {
        _fea_title = flag;

        if (!flag)
        {
            // requestWindowFeature must precede setContentView, so this call is effective only
            // before onCreate runs.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void setIcon(int icon)
    {
        final Resources res = getResources();
        final int size = res.getDimensionPixelSize(R.dimen.common_dialog_icon_size);
        final int padd = res.getDimensionPixelSize(R.dimen.common_dialog_icon_padd);
        final Drawable drawable = res.getDrawable(icon);

        // setCompoundDrawables uses the drawable's own bounds, so these are set first; the icon
        // becomes a square of the configured size, separated from the title text by the padding
        // dimension.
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
                // New wrap-content parameters replace the title's existing ones, so any earlier
                // margins or weight are dropped; nothing happens unless the title sits directly in
                // a LinearLayout.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = gravity;
                view_group.updateViewLayout(view_title, params);
            }
        }
    }

    public void setView(int layout)
    {
        // Inflates into the content group after anything added before, so repeated calls stack
        // content.
        View.inflate(this, layout, _view_content);
    }


    public void setView(View view)
    {
        // Added with full width and wrapped height, after any earlier content.
        _view_content.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setButton(int button, int text, OnClickListener listener)
    {
        // Any other button value sets nothing but still recomputes the dividers.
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
        // Null for any value other than BUTTON1, BUTTON2 or BUTTON3.
        Button rtn = null;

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

    public void setCanceledOnTouchOutside(boolean flag)
    {
        _fea_touch_cancel = flag;

        try
        {
            // setFinishOnTouchOutside does not exist on older platforms; the resulting error is
            // swallowed, and onTouchEvent still applies the stored flag.
            setFinishOnTouchOutside(flag);
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Divider 1 shows with any visible button, divider 2 when button 2 and another button are
     * visible, and divider 3 when buttons 1 and 3 are. Example: with only buttons 1 and 3 visible,
     * dividers 1 and 3 show and divider 2 stays hidden. This method only turns dividers on; none
     * is hidden again after onCreate.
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

    /**
     * Reads the "theme" extra. Both BLACK and any other value give the dark dialog theme.
     */
    private final static void setTheme(Activity context)
    {
        final Intent intent = context.getIntent();
        // Without the extra, the default BLACK value is used.
        final int theme = intent.getIntExtra(PlugTheme.EXTRA.THEME, PlugTheme.THEME.BLACK);
        int resId = R.style.Common_Theme_Dark_Dialog;
        
        switch (theme)
        {
            case PlugTheme.THEME.BLACK:
                resId = R.style.Common_Theme_Dark_Dialog;
                break;
        }
        
        context.setTheme(resId);
    }
}
