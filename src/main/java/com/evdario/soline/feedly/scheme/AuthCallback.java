/*
 * Receives the browser redirect of the authorization flow and passes its code to NotifyAuth
 * listeners. It then returns control to the task that started authorization and finishes. check
 * verifies at startup-style call sites that exactly one activity handles the redirect URL.
 */
package com.evdario.soline.feedly.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.feedly.method.MethodAuth;
import com.evdario.soline.common.utility.UtilityFlag;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.msg.notify.NotifyAuth;

import java.util.List;

public class AuthCallback extends Activity {
	/**
	 * Custom-scheme redirect URL. check resolves it to make sure exactly one activity answers it.
	 */
	private static final String URL = "com.evdario.soline.feedly.scheme.authcallback://index";
	
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		try {
			final Intent intent = getIntent();
			final Uri data = intent.getData();
			final String code = MethodAuth.getCode(data.toString());
			// A redirect without a code skips the broadcast silently, with no error popup.
			if (code == null) {
				throw new App.SkipException();
			}
			NotifyAuth.callback(code);
		} catch(final App.SkipException e) {
		} catch(final Exception e) {
			// Only unexpected failures, such as a null data URI, show the popup.
			PopupMsg.notify(getApplicationContext(), R.string.auth_callback_err_1, PopupMsg.ICON.ERROR);
		} finally {
			// taskback and finish run on every path, whether the code was delivered or not.
			taskback(this);
			finish();
		}
	}
	
	/**
	 * Throws when no activity, or more than one, answers the redirect URL, since the browser could
	 * then not deliver the code here unambiguously.
	 */
	public static final void check(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		if (list.size() != 1) {
			throw new RuntimeException();
		}
	}
	
	/**
	 * When the activity was launched with FLAG_ACTIVITY_NEW_TASK, listeners get a taskback notice.
	 * Otherwise this task is sent to the back. Any failure is silently ignored.
	 */
	private static final void taskback(Activity context) {
		try {
			final Intent intent = context.getIntent();
			if (UtilityFlag.is(intent.getFlags(), Intent.FLAG_ACTIVITY_NEW_TASK) == true) {
				NotifyAuth.taskback();
			} else {
				context.moveTaskToBack(true);
			}
		} catch(final Exception e) {
		}
	}
}
