/*
 * Sends one action to a server URI through Proxy and shows the outcome as a popup. onExec requires
 * the connection to come up and the action to return a result. Any failure records an error, and
 * WorkServer takes its text from Proxy when Proxy has one.
 */
package com.evdario.soline.feedly.work.event;

import android.content.Context;

import com.evdario.soline.common.packet.PacketConnect;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.proxy.Proxy;

public class WorkAction extends WorkServer {

	//========================================================================================
	// Event - Param
	//========================================================================================
	private final String _uri;
	private final int    _notify;
	
	//========================================================================================
	// Event - Constructor
	//========================================================================================
	public WorkAction(String uri, int notify) {
		_uri    = uri;
		_notify = notify;
	}
	
	//========================================================================================
	// Function - Event
	//========================================================================================
	@Override
	protected void onExec(Context context) {
		try {
			// Only a connect result of ON proceeds. Any other value, or a null action result,
			// becomes the generic error.
			if (Proxy.connect(_uri) != PacketConnect.STATE.ON) {
				throw new RuntimeException();
			}
			
			if (Proxy.action(_uri) == null) {
				throw new RuntimeException();
			}
			
		} catch (App.SkipException ex) {
			
		} catch (Exception ex) {
			// A SkipException is caught above and sets no error, so it ends in the success branch
			// of notify.
			setError(context, R.string.work_event_err_1);
			
		} finally {
			notify(context);
		}
	}
	
	/**
	 * A notify id of 0 suppresses the success popup, but errors are shown regardless of it; popup
	 * failures are swallowed.
	 */
	private void notify(Context context) {
		try {
			if (!isError()) {
				if (_notify != 0) {
					PopupMsg.notify(context, _notify, PopupMsg.ICON.INFO);
				}
			} else {
				PopupMsg.notify(context, getMessage(), PopupMsg.ICON.ERROR);
			}
		} catch (Exception ex) {
		}
	}
}
