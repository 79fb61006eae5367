package com.evdario.soline.feedly;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** [PACKAGE]: a fellow package added or removed ends the process; any other package does not. */
@RunWith(RobolectricTestRunner.class)
public class PackageTest {

	@Test
	public void fellowPackageEndsTheProcess() {
		assertFalse(deliver(Intent.ACTION_PACKAGE_ADDED, "org.example"));
		assertFalse(deliver(Intent.ACTION_PACKAGE_REMOVED, "org.example.soline"));
		assertTrue(deliver(Intent.ACTION_PACKAGE_ADDED, "com.evdario.soline"));
		ShadowProcess.clearKilledProcesses();
		assertTrue(deliver(Intent.ACTION_PACKAGE_REMOVED, "com.evdario.soline.something"));
	}

	/** Delivers the system's package broadcast to the receivers App registered; true if the process was ended. */
	private static boolean deliver(String action, String pkg) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowProcess.wasKilled(Process.myPid());
	}
}
