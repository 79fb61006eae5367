/*
 * Holds a static binding to the plug-in's own Server service and forwards connect, action and
 * getError calls to it as an IServerFeedly remote interface. init must be called first. The
 * binding completes asynchronously, so _server stays null until onServiceConnected runs, and it
 * goes back to null on disconnect.
 */
package com.evdario.soline.feedly.proxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.feedly.utility.UtilityLog;

public class Proxy {
	private static IServerFeedly _server;
	/**
	 * Sets and clears the shared _server. A failure while converting the binder is only logged and
	 * leaves _server unchanged.
	 */
	private static final ServiceConnection onService = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			try {
				_server = IServerFeedly.Stub.asInterface(service);
			} catch(final Exception e) {
				UtilityLog.error(e);
			}
		}
		@Override
		public void onServiceDisconnected(final ComponentName className) {
			_server = null;
		}
	};
	
	/**
	 * BIND_AUTO_CREATE starts the service if it is not already running. The result is seen only
	 * later, through onService.
	 */
	public static final void init(final Application context) {
		final Intent intent = new Intent("com.evdario.soline.feedly.Server");
		// The plug-in's own Server: a service intent must name its package (Android 5 and later).
		intent.setPackage(context.getPackageName());
		context.bindService(intent, onService, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Callers should check this before the forwarding methods, which dereference _server without a
	 * null check.
	 */
	public static final boolean isBind() {
		return (_server != null);
	}
	
	public static int connect(final String uri) throws Exception {
		return _server.connect(uri);
	}
	
	/**
	 * A null reply from the server becomes a null PacketEntry. Any other text is parsed into one.
	 */
	public static PacketEntry action(final String uri) throws Exception {
		PacketEntry rtn = null;
		final String text = _server.action(uri);
		if (text != null) {
			rtn = new PacketEntry(text);
		}
		return rtn;
	}
	
	public static String getError() throws Exception {
		return _server.getError();
	}
}
