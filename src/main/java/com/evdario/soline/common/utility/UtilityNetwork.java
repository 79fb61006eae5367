/*
 * Returns the active network info from the connectivity service of the given context; it is null
 * when no network is active.
 */
package com.evdario.soline.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilityNetwork {

    // クラス処理
        // アクティブネットワーク情報取得
    public static final NetworkInfo getActive(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
        return connectivity.getActiveNetworkInfo();    
    }

}
