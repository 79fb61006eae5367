/*
 * Writes errors to the Android log under one fixed tag and ignores any exception thrown while
 * logging.
 */
package com.evdario.soline.feedly.utility;

import android.util.Log;

public class UtilityLog {
	private static final String TAG = "com.evdario.soline.feedly";
	
	public static final void error(String msg){
		try {
			Log.e(TAG, msg);
		} catch (Exception e) {
		}
	}
	
	public static final void error(Throwable tr){
		try {
			Log.e(TAG, tr.getMessage(),tr);
		} catch (Exception e) {
		}
	}
}
