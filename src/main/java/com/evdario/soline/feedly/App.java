/*
 * Runs process-wide setup in onCreate, passing the application to each component's init in a fixed
 * order.
 */
package com.evdario.soline.feedly;

import android.app.Application;

import com.evdario.soline.feedly.data.resolver.DataResolver;
import com.evdario.soline.feedly.proxy.Proxy;
import com.evdario.soline.feedly.setting.Setting;
import com.evdario.soline.feedly.work.WorkClient;

/** プロセス全体の初期化を行うアプリケーションです。 */
public class App extends Application {

    /** 以降の処理を飛ばすための例外です。 */
    public static class SkipException extends RuntimeException {
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();

        //各機能の初期化（メインスレッドで行う）
        DataResolver.init(this);
        Setting.init(this);
        WorkClient.init(this);
        Proxy.init(this);
        // Package and Guide have no import, so they name classes in this package, which take
        // precedence over java.lang.Package.
        Package.init(this);
        Guide.init(this);
    }
}
