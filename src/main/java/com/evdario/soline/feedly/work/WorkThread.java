/*
 * Runs WorkEvents one at a time on a background HandlerThread and reports each completion back
 * through a second handler. request posts the event to the Request handler on this thread, counts
 * it and announces its start. Request runs onExec and then posts the event to Response, which
 * announces the end and decrements the count. A shared break flag makes queued events be skipped
 * until the count drains to zero, when it resets.
 */
package com.evdario.soline.feedly.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.msg.notify.NotifyWork;
import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkThread extends HandlerThread {

	//========================================================================================
	// Thread - Param
	//========================================================================================
	private final Context       _context;
	private final Handler	    _response;
	private final AtomicInteger _count = new AtomicInteger();
	private final AtomicBoolean _break = new AtomicBoolean();
	private volatile Handler    _request;
	
	//========================================================================================
	// Thread - Constructor
	//========================================================================================
	public WorkThread(Context context) {
		super("work", Process.THREAD_PRIORITY_BACKGROUND);
		_context  = context;
		// A Handler built with no looper binds to the looper of the thread running this
		// constructor, so completion handling happens there, not on the work thread.
		_response = new Response();
	}
	
	//========================================================================================
	// Thread - Event
	//========================================================================================
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// Created once the looper exists, so events run on this thread, unless a request came
		// first and made it.
		if (_request == null) _request = new Request(getLooper());
	}
	
	//========================================================================================
	// Thread - Method
	//========================================================================================
	public void request(WorkEvent event) {
		// getLooper waits for the looper, so a request made just after start still finds a handler.
		if (_request == null) _request = new Request(getLooper());
		Message msg = _request.obtainMessage(0, event);
		if (!_request.sendMessage(msg)) {
			throw new RuntimeException();
		}
		
		// Counted only after a successful send, so Response may decrement first; the clamp in
		// Response covers that case.
		_count.incrementAndGet();
		NotifyWork.start(event);
	}
	
	public void break_() {
		_break.set(true);
	}
	
	public boolean isBusy() {
		return _count.get() > 0;
	}
	
	public boolean isBreak() {
		return _break.get();
	}
	
	//========================================================================================
	// Handler - Class
	//========================================================================================
	@SuppressLint("HandlerLeak")
	private class Request extends Handler {
		Request(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				exec((WorkEvent)msg.obj);
				
			} catch (Exception ex) { 
				UtilityLog.error(ex);
			}
		}
		
		private void exec(WorkEvent event) { 
			try {
				// Checked per event, so a break set while one event runs skips every event still
				// queued behind it.
				if (_break.get()) {
					throw new App.SkipException();
				}
				event.onExec(_context);
				
			} catch (App.SkipException ex) {
				
			} finally {
				// In finally, so skipped and failed events are still reported and uncounted;
				// otherwise isBusy would stay true.
				Message msg = _response.obtainMessage(0, event);
				if (!_response.sendMessage(msg)) {
					throw new RuntimeException();
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class Response extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int count;
			try {
				WorkEvent event = (WorkEvent)msg.obj;
				NotifyWork.end(event);
				
				// Example: two requests give 2; the first completion gives 1, and the second gives
				// 0 and clears the break flag. A completion that raced ahead of its increment
				// would give -1, which is reset to 0.
				count = _count.decrementAndGet();
				if (count < 0) {
					_count.set(0);
				}
				if (count <= 0) {
					_break.set(false);
				}
				
			} catch (Exception ex) { 
				UtilityLog.error(ex);
			}
		}
	}
}
