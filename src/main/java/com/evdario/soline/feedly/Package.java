/*
 * Watches for apps being installed or removed, and checks whether the main application is
 * installed. init registers a single static receiver for package added and removed broadcasts. For
 * each broadcast, update reads the package name from the intent's URI. If the name starts with the
 * shared prefix, the current process is killed. isMain answers the installation question for the
 * fixed main package name.
 */
package com.evdario.soline.feedly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;

import com.evdario.soline.common.utility.UtilityPackage;
import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.regex.Pattern;

/** モバイル端末にインストールされたアプリの生存状態を監視します。 */
public class Package {

    public static final void init(Context context) {
    	//パッケージの追加・削除時のブロードキャストを受信する
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter must declare this scheme or they
        // will not match it.
        filter.addDataScheme("package");

    	// Broadcasts are received only after init has been called, and only while the given
    	// context is active.
    	context.registerReceiver(onUpdate, filter);
	}

    /** アプリケーション本体がインストールされているかを判定します。 */
    public static final boolean isMain(Context context) {
        return UtilityPackage.isInstalled(context, DEPENDENCE.MAIN);
    }

    private static final void update(Intent intent) {
        //兄弟機能のパッケージが追加・削除された場合は、
        //プロセスを終了させる
    	Uri  uri      = intent.getData();
    	// The package name is taken from the broadcast's data URI.
    	String pkg_dst = UtilityPackage.getName(uri);

        boolean extend = false;

        // The prefix matches the main application, this package itself and any name beginning with
        // it, e.g. "com.evdario.soline.feedly".
        if (PATTERN.FELLOWS.matcher(pkg_dst).matches()) {
            //兄弟機能のパッケージかでの判定
        	extend = true;
        }


        if (extend) {
            //プロセスを終了
            int id = Process.myPid();
            // Killing this process also ends the receiver and every component running in it.
            Process.killProcess(id);
        }
    }

    /**
     * One static receiver serves every call to init; exceptions from update are logged and not
     * passed on.
     */
    private static final BroadcastReceiver onUpdate = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                update(intent);
            }
            catch (Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    /** パッケージの依存関係を表します。 */
    private static final class DEPENDENCE {
        //メインとなるアプリのパッケージ名
        public static final String MAIN = "com.evdario.soline";
    }

    /** パッケージ名の正規表現パターンです。 */
    private static final class PATTERN {
        /** 兄弟機能がインストールされたパッケージ名を判定します。 */
        public static final Pattern FELLOWS = Pattern.compile("^com\\.evdario\\.soline.*");
    }
}
