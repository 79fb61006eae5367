/*
 * A bound service whose onBind returns a new Operate binder each time it is called, created with
 * the service as its context.
 */
package com.evdario.soline.feedly;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evdario.soline.feedly.api.Operate;

/** api.Operateのインターフェースを提供するサービス版のコンポーネントです。 */
public class Server extends Service {

    /** サービス起動に必要な名前 */
    public static final String NAME = "com.evdario.soline.feedly.Server";

    /** {@inheritDoc} */
    @Override
    public IBinder onBind(Intent intent) {
        return new Operate(this);
    }
}
