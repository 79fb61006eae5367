/*
 * Reads and changes package state: whether a package name is installed, how many names in a list
 * are installed, enabling or disabling a component, and taking the part of a URI after its first
 * colon. A package counts as installed when PackageManager returns its info; any exception counts
 * as not installed.
 */
package com.evdario.soline.common.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UtilityPackage {

    // インストール状態確認
    public static final boolean isInstalled(Context context,String target) {
        boolean rtn = false;
        try {
            PackageManager manager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, which the catch
            // below turns into false.
            manager.getPackageInfo( target , 0 );
            rtn = true;
        } catch( Exception e ) {
        }
        return rtn;
    }

    // パッケージ数取得
    public static final int getInstalled(Context context,String[] targets) {
        int rtn = 0;
        // Duplicates count each time they appear, e.g. the same installed name listed twice gives
        // 2.
        for( String target : targets ) {
            if( isInstalled( context , target ) )
                rtn ++;
        }
        return rtn;
    }

    // コンポーネント 有効化／無効化
    public static final void setEnabled(Context context,ComponentName component,boolean flag) {
        PackageManager manager = context.getPackageManager();
        manager.setComponentEnabledSetting(
                component
                , ( flag ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED )
                , PackageManager.DONT_KILL_APP
                );
    }

    // ファイル名取得
    public static final String getName(Uri uri) {
        String rtn = null;
        try {
            String file = uri.toString();
            int index = file.indexOf(SIGN);
            rtn = file.substring(index + 1);
        } catch( Exception e ) {
        }
        return rtn;
    }

    private static final char SIGN = ':';

}
