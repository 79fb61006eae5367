/*
 * Converts between pixels and density-independent units, using the system display density read
 * once when the class loads. It also reports the screen orientation and the full display size.
 * getRealSize uses the real size on API 17 and later, and the older width and height getters
 * before that.
 */
package com.evdario.soline.common.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class UtilityDisplay {

    // DispalyDensity 取得
    static { DENSITY = Resources.getSystem().getDisplayMetrics().density; }

    // dp 取得
    public static final int dp(final int pixel) { return (int)(pixel / DENSITY); }

    // pixel 取得
    public static final int pixel(final int dp) { return (int)(dp * DENSITY); }

    // Orientation 取得
    public static final int getOrientation() { return Resources.getSystem().getConfiguration().orientation; }

    // RealSize 取得
    @SuppressLint("NewApi")
    public static final Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager)context.getSystemService( Context.WINDOW_SERVICE );
        Display display = manager.getDefaultDisplay();
        // Before JELLY_BEAN_MR1 getRealSize is not available, so the older width and height
        // getters are used.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 )
            display.getRealSize( size );
        else
            size.set( display.getWidth() , display.getHeight() );
        return size;
    }

    /**
     * The field has no initializer, so the value set in the static block above is kept.
     */
    private static float DENSITY;

}
