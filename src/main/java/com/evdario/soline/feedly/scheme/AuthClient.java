/*
 * Runs an authorization round trip in an activity that stays open across a browser visit. onCreate
 * refuses to start while WorkClient is busy, then registers for work and auth notifications, and
 * the first onResume opens the authorization page in a browser. A code delivered to onAuthCallback
 * becomes a WorkAuthToken request. When that work ends, onWorkEnd hands the result to the
 * subclass's onAuthComplete and closes. Any failure along the way shows an error popup and closes
 * through finishNow, because finish is overridden to do nothing.
 */
package com.evdario.soline.feedly.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.feedly.method.MethodAuth;
import com.evdario.soline.common.utility.UtilityActivity;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.API;
import com.evdario.soline.feedly.msg.notify.NotifyAuth;
import com.evdario.soline.feedly.msg.notify.NotifyWork;
import com.evdario.soline.feedly.utility.UtilityLog;
import com.evdario.soline.feedly.work.WorkClient;
import com.evdario.soline.feedly.work.WorkEvent;
import com.evdario.soline.feedly.work.event.WorkAuthToken;

public abstract class AuthClient extends Activity implements NotifyWork.OnNotifyListener, NotifyAuth.OnNotifyListener {
	/**
	 * Set once a code has arrived and its token request was queued; a later onResume without it
	 * closes the activity.
	 */
	private boolean _callback;
	private boolean _start;

	/**
	 * Called from onWorkEnd only for a token work that ended without error; a throw here is
	 * reported as an auth error and the activity still closes.
	 */
	protected abstract void onAuthComplete(WorkAuthToken event) throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			/*** check busy ***/
			if (WorkClient.isBusy()) {
				PopupMsg.notify(getApplicationContext(), R.string.auth_client_msg_1, PopupMsg.ICON.INFO);
				// Skips the callback check and listener registration; this catch branch closes
				// without the generic error popup.
				throw new App.SkipException();
			}

			/*** check callback ***/
			AuthCallback.check(this);

			/*** register notify, listener ***/
			NotifyWork.register(this);
			NotifyAuth.register(this);

		} catch (App.SkipException e) {
			finishNow();

		} catch (Exception e) {
			PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
			finishNow();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			/*** unregister notify, listener ***/
			NotifyWork.unregister(this);
			NotifyAuth.unregister(this);

		} catch (Exception e) {
			UtilityLog.error(e);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The first resume launches the browser; any later resume, such as coming back from
			// the browser, closes unless a code already arrived.
			if (!_start) {
				_start = true;
				start();
			} else {
				if (!_callback) {
					finishNow();
				}
			}

		} catch (Exception e) {
			PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
			finishNow();
		}
	}

	/**
	 * This does nothing on purpose, so ordinary finish() calls leave the activity open. Only
	 * finishNow() closes it.
	 */
	@Override
	public void finish() {
	}

	public void finishNow() {
		super.finish();
	}

	@Override
	public void onWorkStart(WorkEvent event) {
	}

	@Override
	public void onWorkEnd(WorkEvent event) {
		try {
			if (event instanceof WorkAuthToken) {
				if (event.isError()) {
					// An errored token work is routed to the catch so it gets the same
					// popup-and-close as any other failure.
					throw new RuntimeException();
				}
				onAuthComplete((WorkAuthToken) event);
				finishNow();
			}

		} catch (Exception e) {
			PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
			finishNow();
		}
	}

	@Override
	public void onAuthCallback(String code) {
		try {
			/*** auth token ***/
			WorkClient.request(new WorkAuthToken(code));
			_callback = true;

		} catch (Exception e) {
			PopupMsg.notify(getApplicationContext(), R.string.auth_client_err_1, PopupMsg.ICON.ERROR);
			finishNow();
		}
	}

	@Override
	public void onAuthTaskback() {
		try {
			UtilityActivity.moveTaskToFront(this, 0);

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	private void start() throws Exception {
		String url = MethodAuth.getUrl(API.CLIENT.ID, "com.evdario.soline.feedly.scheme.authcallback://index",
				"https://cloud.feedly.com/subscriptions", null);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}
}
