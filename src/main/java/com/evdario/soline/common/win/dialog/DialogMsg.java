/*
 * Static helpers that show a titleless DialogBase holding a message layout: notify offers one OK
 * button, and confirm offers Yes and No. Each helper shows the dialog before filling it, since
 * DialogBase binds its content and button views during its first show. Every button listener is
 * wrapped so that the caller's listener, which may be null, runs first and the dialog is then
 * dismissed.
 */
package com.evdario.soline.common.win.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdario.soline.common.R;
import com.evdario.soline.common.utility.UtilityLog;

public class DialogMsg
{
    public static class ICON
    {
        /**
         * Zero stands for no icon; any other value is used as a drawable resource id.
         */
        public final static int DEFAULT = 0;

        public final static int INFO = R.drawable.common_icon_information;
        public final static int ALERT = R.drawable.common_icon_important;
        public final static int ERROR = R.drawable.common_icon_caution;
    }

    public final static void notify(Context context, String text, int icon, DialogInterface.OnClickListener onOk)
    {
        final DialogBase dialog = new DialogBase(context);
        // Requested before show, because the title feature must be set before the dialog's
        // onCreate sets its content.
        dialog.requestTitle(false);
        dialog.show();
        dialog.setView(R.layout.common_dialog_msg);

        final ImageView view_icon = (ImageView) dialog.findViewById(R.id.icon);
        // Hidden by default, so the message layout shows an icon only when one is passed.
        view_icon.setVisibility(View.GONE);

        if (icon != ICON.DEFAULT)
        {
            view_icon.setVisibility(View.VISIBLE);
            view_icon.setImageResource(icon);
        }

        final TextView view_text = (TextView) dialog.findViewById(R.id.text);
        view_text.setText(text);

        dialog.setButton(DialogInterface.BUTTON1, DialogBase.TEXT.OK, new OnClickListener(onOk));
    }

    public final static void notify(Context context, int text, int icon, DialogInterface.OnClickListener onOk)
    {
        notify(context, context.getString(text), icon, onOk);
    }

    public final static void confirm(Context context, int text, int icon, DialogInterface.OnClickListener onYes,
            DialogInterface.OnClickListener onNo)
    {
        final DialogBase dialog = new DialogBase(context);
        dialog.requestTitle(false);
        dialog.show();
        dialog.setView(R.layout.common_dialog_msg);

        final ImageView view_icon = (ImageView) dialog.findViewById(R.id.icon);
        view_icon.setVisibility(View.GONE);

        if (icon != ICON.DEFAULT)
        {
            view_icon.setVisibility(View.VISIBLE);
            view_icon.setImageResource(icon);
        }

        final TextView view_text = (TextView) dialog.findViewById(R.id.text);
        view_text.setText(text);

        // Yes goes on BUTTON1 and No on BUTTON2, so confirm's listeners receive those which
        // values.
        dialog.setButton(DialogInterface.BUTTON1, DialogBase.TEXT.YES, new OnClickListener(onYes));
        dialog.setButton(DialogInterface.BUTTON2, DialogBase.TEXT.NO, new OnClickListener(onNo));
    }

    private final static class OnClickListener implements DialogInterface.OnClickListener
    {
        private final DialogInterface.OnClickListener _listener;

        public OnClickListener(DialogInterface.OnClickListener listener)
        {
            _listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // If the caller's listener throws, the exception is logged and the dismiss below is
            // skipped, which leaves the dialog open.
            try
            {
                if (_listener != null)
                {
                    _listener.onClick(dialog, which);
                }

                dialog.dismiss();
            }
            catch (Exception e)
            {
                UtilityLog.error(e);
            }
        }
    }
}
