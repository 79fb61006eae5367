/*
 * Relays work start and end events to registered listeners through one Android Handler, so
 * listeners run on that handler's thread, not the thread that calls start or end. start and end
 * wrap the event in a Message tagged with an enum ordinal. handleMessage passes it to notify,
 * which uses the ordinal to choose the listener method. Exceptions from listeners are logged
 * inside the handler and do not reach the posting thread.
 */
package com.evdario.soline.feedly.msg.notify;

import android.os.Handler;
import android.os.Message;

import com.evdario.soline.feedly.utility.UtilityLog;
import com.evdario.soline.feedly.work.WorkEvent;

import java.util.HashSet;

public class NotifyWork {
	private static final HashSet<OnNotifyListener> _listeners = new HashSet<OnNotifyListener>();
	/**
	 * The no-argument Handler binds to the Looper of the thread that runs this static initializer.
	 * That thread must have a Looper, or class initialization fails.
	 */
	private static final Handler _handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			try {
				NotifyWork.notify(msg);
			} catch(final Exception e) {
				UtilityLog.error(e);
			}
		}
	};
	
	/**
	 * Only the ordinals travel, as Message.what: START is 0 and END is 1.
	 */
	private static enum VALUE {
		START, END,
	}
	
	public static interface OnNotifyListener {
		public void onWorkStart(final WorkEvent event);
		public void onWorkEnd(final WorkEvent event);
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
	
	public static final void start(final WorkEvent event) {
		// The event rides in msg.obj and comes back out by a cast in notify.
		final Message msg = _handler.obtainMessage(VALUE.START.ordinal(), event);
		// sendMessage returns false when the message cannot be queued, for example when the looper
		// is quitting, and the caller then gets an unchecked exception.
		if (_handler.sendMessage(msg) == false) {
			throw new RuntimeException();
		}
	}
	
	public static final void end(final WorkEvent event) {
		final Message msg = _handler.obtainMessage(VALUE.END.ordinal(), event);
		if (_handler.sendMessage(msg) == false) {
			throw new RuntimeException();
		}
	}
	
	/**
	 * The ordinal is tested inside the loop for each listener. A what value other than 0 or 1
	 * reaches no listener.
	 */
	private static final void notify(final Message msg) {
		final int ordinal = msg.what;
		for (OnNotifyListener listener : _listeners) {
			if (VALUE.START.ordinal() == ordinal) {
				listener.onWorkStart((WorkEvent)msg.obj);
			} else if (VALUE.END.ordinal() == ordinal) {
				listener.onWorkEnd((WorkEvent)msg.obj);
			}
		}
	}
}
