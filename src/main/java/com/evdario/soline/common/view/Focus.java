/*
 * A dialog click listener that, whichever button is pressed, asks the view given at construction
 * to take input focus; any exception from that request is logged, not rethrown.
 */
package com.evdario.soline.common.view;

import android.content.DialogInterface;
import android.view.View;

import com.evdario.soline.common.utility.UtilityLog;

public class Focus
{
    public static final class Click implements DialogInterface.OnClickListener
    {
        private final View _view;

        public Click(View view)
        {
            _view = view;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            try
            {
                _view.requestFocus();
            }
            catch (Exception e)
            {
                UtilityLog.error(e);
            }
        }
    }
}
