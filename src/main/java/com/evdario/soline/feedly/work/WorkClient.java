/*
 * Static front for one shared WorkThread: init creates and starts it, and request, break_, isBusy
 * and isBreak delegate to that instance. init must run before any other call, because each of them
 * dereferences the thread field that init assigns.
 */
package com.evdario.soline.feedly.work;

import android.app.Application;

public class WorkClient {

	//========================================================================================
	// Static  - Param
	//========================================================================================
	private static WorkThread _thread;
	
	//========================================================================================
	// Static  - Event
	//========================================================================================
	public static final void init(Application context) {
		_thread = new WorkThread(context);
		_thread.start();
	}
	
	public static final void request(WorkEvent event) {
		_thread.request(event);
	}
	
	public static final void break_() {
		_thread.break_();
	}
	
	public static final boolean isBusy() {
		return _thread.isBusy();
	}
	
	//========================================================================================
	// Static - Method
	//========================================================================================
	protected static final boolean isBreak() {
		return _thread.isBreak();
	}
}
