/*
 * Keeps the application context used for the default shared preferences and passes
 * preference-change notifications on to registered listeners. init must run first: it stores the
 * context that preferences() relies on and registers _listener. A changed key, whether from
 * preferences or from notify, is posted as a message to _handler. When that message is handled,
 * every registered listener gets onSettingChanged with the key.
 */
package com.evdario.soline.feedly.setting;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.HashSet;

public class Setting {
	
	public interface OnNotifyListener {
		public abstract void onSettingChanged(String key);
	}
	
	private static Context _context;
	/**
	 * A set, so registering the same listener twice adds it once.
	 */
	private static final HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	
	public static final void init(Application context) {
		_context = context;
		// SharedPreferences holds registered listeners weakly; _listener is a static field, so it
		// stays reachable.
		preferences().registerOnSharedPreferenceChangeListener(_listener);
	}
	
	public static final void register(OnNotifyListener listener){
		if( !_listeners.contains(listener) ) {
			_listeners.add(listener);
		}
	}
	public static final void unregister(OnNotifyListener listener){
		if( _listeners.contains(listener) ) {
			_listeners.remove(listener);
		}
	}

	protected static final Context context() {
		return _context;
	}

	protected static final SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(_context);
	}

	/**
	 * sendNotify
	 */
	protected static final void notify(String key) {
		// Queues the key for delivery in handleMessage; a false return from sendMessage becomes a
		// RuntimeException for the caller.
		final Message msg = _handler.obtainMessage(0, key);
		if (!_handler.sendMessage(msg)) {
			throw new RuntimeException();
		}
	}

	/**
	 * preferences 監視
	 */
	private static final SharedPreferences.OnSharedPreferenceChangeListener _listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,String key) {
			try{
				// The key goes through the handler instead of straight to the listeners, so
				// delivery follows the same path as notify.
				final Message msg = _handler.obtainMessage(0, key);
				if (!_handler.sendMessage(msg)) {
					throw new RuntimeException();
				}
			}catch(Exception e) {
				UtilityLog.error(e);
			}
		}
	};

	/**
	 * message loop
	 */
	private static final Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				final String key = (String) msg.obj;
				for(OnNotifyListener l: _listeners) {
					l.onSettingChanged(key);
				}
			} catch (Exception e) {
				UtilityLog.error(e);
			}
		}
	};
}
