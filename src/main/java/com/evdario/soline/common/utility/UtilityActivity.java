/*
 * Helpers for activities: testing whether an intent resolves, detecting the main thread, finding
 * an activity behind a Context, starting an intent with a chooser fallback, bringing a task to the
 * front and hiding the soft keyboard. startActivity relies on isStart to decide whether the intent
 * must be wrapped in a chooser.
 */
package com.evdario.soline.common.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

@SuppressWarnings({ "deprecation" , "unchecked" })
public class UtilityActivity {

    public static final boolean isStart(Context context,Intent intent) {
        boolean rtn = false;
        PackageManager manager = context.getPackageManager();
        // Flags 0 means any matching activity counts.
        List<ResolveInfo> infos = manager.queryIntentActivities( intent , 0 );
        if( infos != null && infos.size() > 0 ) {
            rtn = true;
        }
        return rtn;
    }

    public static final boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static final <T extends Activity> T getActivity(Context context,Class<T> clss) {
        T rtn = null;
        // Only the context itself and one level of ContextWrapper base are checked; an activity
        // wrapped more deeply gives null.
        if( clss.isInstance( context ) ) {
            rtn = clss.cast( context );
        } else
        if( context instanceof ContextWrapper ) {
            ContextWrapper wrapper = (ContextWrapper)context;
            Context base = wrapper.getBaseContext();
            if( clss.isInstance( base ) )
                rtn = clss.cast( base );
        }
        return rtn;
    }

    public static final void startActivity(Context context,Intent intent) {
        if( !isStart( context , intent ) )
            intent = Intent.createChooser( intent , null );
        context.startActivity( intent );
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static final boolean moveTaskToFront(Context context,int id,int flag) {
        boolean rtn = false;
        // NoSuchMethodError is caught so the call returns false where moveTaskToFront is not
        // present at runtime; other exceptions propagate to the caller.
        try {
            ActivityManager manager = (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE );
            manager.moveTaskToFront( id , flag );
            rtn = true;
        } catch( NoSuchMethodError e ) {
        }
        return rtn;
    }

    public static final boolean moveTaskToFront(Activity activity,int flag) {
        return moveTaskToFront( activity , activity.getTaskId() , flag );
    }

    public static final void hideSoftInput(View view) {
        Context context = view.getContext();
        InputMethodManager manager = (InputMethodManager)context.getSystemService( Activity.INPUT_METHOD_SERVICE );
        // HIDE_NOT_ALWAYS hides the input method unless it was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow( view.getWindowToken() ,  InputMethodManager.HIDE_NOT_ALWAYS );
    }

}
