/*
 * Base for events that talk through Proxy: the resource-id setError first uses Proxy's error text,
 * and falls back to the resource string only when that text is empty or reading it throws.
 */
package com.evdario.soline.feedly.work.event;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.feedly.proxy.Proxy;
import com.evdario.soline.feedly.work.WorkEvent;

public abstract class WorkServer extends WorkEvent {

	//========================================================================================
	// Protect - Method
	//========================================================================================
	@Override
	protected void setError(Context context, int id) {
		String error = null;
		try {
			error = Proxy.getError();
		} catch (Exception ex) {
		}
		
		if (!TextUtils.isEmpty(error)) {
			super.setError(error);
			
		} else {
			super.setError(context, id);
		}
	}
}
