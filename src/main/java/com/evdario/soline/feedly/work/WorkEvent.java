/*
 * Base for a unit of background work: a subclass implements onExec, which WorkThread runs with the
 * application context, and records failure through setError. Callers then read isError and
 * getMessage, and isBreak lets a long onExec poll the shared cancel flag.
 */
package com.evdario.soline.feedly.work;

import android.content.Context;

import java.io.Serializable;

public abstract class WorkEvent implements Serializable {
	
	//========================================================================================
	// Function - Param
	//========================================================================================
	private boolean _error;
	private String  _message;

	//========================================================================================
	// Function - Method
	//========================================================================================
	protected void setError(String message) {
		if (!_error) {
			_error   = true;
			_message = message;
		}
	}
	
	protected void setError(Context context, int id) {
		if (!_error) {
			_error   = true;
			_message = context.getString(id);
		}
	}
	
	protected void clearError() {
		_error   = false;
		_message = null;
	}
	
	public boolean isError() {
		return _error;
	}
	
	public String getMessage() {
		return _message;
	}
	
	protected boolean isBreak() {
		return WorkClient.isBreak();
	}
	
	/**
	 * Interruption or any other exception ends the sleep early without being reported.
	 */
	protected void sleep(long msec) {
		try {
			Thread.sleep(msec);
		} catch (Exception ex) {
		}
	}
	
	//========================================================================================
	// Protect - Method
	//========================================================================================
	protected abstract void onExec(Context context);
}
