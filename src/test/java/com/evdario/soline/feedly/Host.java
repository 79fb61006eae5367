package com.evdario.soline.feedly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.evdario.feedly.Stub;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.common.intent.Scheme;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: plays the main reader app's part (and the browser's) under Robolectric. */
public class Host {

	/** Starts the plug-in's activity that the manifest routes this intent to. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
	}

	/** The next intent the plug-in started, or null. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main thread until the plug-in starts an intent (work-thread results come back there). */
	public static Intent await() throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = next();
			if (intent != null) return intent;
			Thread.sleep(10);
		}
		throw new AssertionError("nothing started");
	}

	/** Binds the plug-in's Server as the main app does. */
	public static IServerFeedly bind() {
		Intent intent = new Intent(Server.NAME);
		return IServerFeedly.Stub.asInterface(Robolectric.buildService(Server.class, intent).create().get().onBind(intent));
	}

	/** Signs in a new account through scheme/Add, the browser and AuthCallback; returns MainAdd's lines. */
	public static ArrayList<String> signIn() throws Exception {
		ActivityController<Activity> add = open(Scheme.build("com.evdario.soline.feedly.scheme.Add"));
		Intent page = next();
		String back = Stub.browse(page.getDataString());
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
		ArrayList<String> lines = MainAdd.getUris(await());
		// Robolectric destroys no finished activity: this one would go on hearing later sign-ins.
		add.pause().stop().destroy();
		return lines;
	}
}
