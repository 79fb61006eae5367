/*
 * Static registry that fans authorization events out to listeners: listeners register into a
 * shared set, and callback or taskback calls every registered listener in turn, on the caller's
 * thread, in the set's unordered iteration.
 */
package com.evdario.soline.feedly.msg.notify;

import java.util.HashSet;

public class NotifyAuth {
	/**
	 * A set, so registering the same listener twice still gives it one call per event.
	 */
	private static final HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	
	public static interface OnNotifyListener {
		public void onAuthCallback(String code);
		public void onAuthTaskback();
	}
	
	public static final void register(final OnNotifyListener listener) {
		if (_listeners.contains(listener) == false) {
			_listeners.add(listener);
		}
	}
	
	public static final void unregister(final OnNotifyListener listener) {
		if (_listeners.contains(listener) == true) {
			_listeners.remove(listener);
		}
	}
	
	/**
	 * Passes the code to each listener synchronously, so this returns only after all of them have
	 * run.
	 */
	public static final void callback(String code) {
		for (OnNotifyListener listener : _listeners) {
			listener.onAuthCallback(code);
		}
	}
	
	public static final void taskback() {
		for (OnNotifyListener listener : _listeners) {
			listener.onAuthTaskback();
		}
	}
}
