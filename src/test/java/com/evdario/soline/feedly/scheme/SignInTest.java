/*
 * Runs sign-in flows end to end under Robolectric. The Add and Auth scheme activities send
 * Host.next a page on the Stub server, Stub.browse turns that page into its redirect, and opening
 * the redirect as a VIEW intent hands the code on; the result reaches Host.await as an intent for
 * the main app. A new account gives its four lines and stored name, a renewed one keeps the
 * plugin's uri and event bytes, and a sign-in as another user stores nothing and shows an error
 * toast. Hold occupies the WorkClient thread for the busy case, settle drains it, and every opened
 * activity is destroyed after each test.
 */
package com.evdario.soline.feedly.scheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.Stub;
import com.evdario.soline.feedly.api.API;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.soline.common.intent.MainAdd;
import com.evdario.soline.common.intent.MainAuth;
import com.evdario.soline.common.intent.PlugAuth;
import com.evdario.soline.common.intent.Scheme;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Authors;
import com.evdario.soline.feedly.api.line.LineAll;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineProfile;
import com.evdario.soline.feedly.api.line.LineTags;
import com.evdario.soline.feedly.data.resolver.DataResolverMainAuth;
import com.evdario.soline.feedly.msg.notify.NotifyAuth;
import com.evdario.soline.feedly.work.WorkClient;
import com.evdario.soline.feedly.work.WorkEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** [ADD], [AUTH] and [CALLBACK]: signing in through the browser's redirect, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Scheme names of the Add and Auth activities, used to build their intents.
	 */
	private static final String ADD = "com.evdario.soline.feedly.scheme.Add";
	private static final String AUTH = "com.evdario.soline.feedly.scheme.Auth";

	@Rule
	public final Stub stub = new Stub();

	/** Robolectric never destroys a finished activity: a sign-in left registered would hear later redirects. */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void destroy() {
		// Each controller runs pause, stop and destroy in the order of the activity lifecycle.
		for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
	}

	@Test
	public void addSignsInANewAccount() throws Exception {
		Activity add = open(Scheme.build(ADD));
		String page = Host.next().getDataString();
		// The first intent's data is the server's auth page, recognised by its path.
		assertTrue(page, page.contains("/v3/auth/auth?"));
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(Stub.browse(page))));

		// Host.await waits for the intent to the main app, whose uris list the new account's tags,
		// categories, all and profile lines in that order.
		ArrayList<String> lines = MainAdd.getUris(Host.await());
		assertEquals(Arrays.asList(LineTags.getUri(Stub.UID), LineCategories.getUri(Stub.UID), LineAll.getUri(Stub.UID),
				LineProfile.getUri(Stub.UID)), lines);
		assertTrue(add.isFinishing());
		assertEquals("Mika Tanaka", DataResolverMainAuth.getName(Stub.UID));
		// The stored token is the one the stand-in issued.
		assertEquals(Stub.UID, MethodProfile.getProfile(new Feedly(Authors.get(Stub.UID).access)).getUserId());
	}

	@Test
	public void addWhileWorkIsBusyCloses() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// A Hold queued first keeps the work thread busy until released, so Add sees WorkClient
		// busy, closes and shows the client message.
		WorkClient.request(new Hold(release));
		try {
			assertTrue(WorkClient.isBusy());
			Activity add = open(Scheme.build(ADD));
			assertTrue(add.isFinishing());
			assertEquals(text(R.string.auth_client_msg_1), toast());
		} finally {
			// Releasing in finally lets the work thread go on even when an assertion fails, so
			// later tests do not wait out the ten seconds.
			release.countDown();
		}
	}

	@Test
	public void authSignsInAgain() throws Exception {
		// An account is stored first so that Auth renews it; the event bytes must come back
		// unchanged beside the uri.
		Token old = Stub.token();
		Authors.add(Stub.UID, old, Stub.profile(old));
		String uri = LineAll.getUri(Stub.UID);
		byte[] event = { 1, 2, 3 };

		Activity auth = signIn(PlugAuth.build(AUTH, uri, event));
		Intent main = Host.await();
		assertEquals(uri, MainAuth.getUri(main));
		assertArrayEquals(event, MainAuth.getEvent(main));
		assertTrue(auth.isFinishing());
		assertNotEquals(old.getAccess(), Authors.get(Stub.UID).access);
	}

	@Test
	public void authAsAnotherUserStoresNothing() throws Exception {
		// The line's uid differs from the user the Stub server signs in, so the result is refused.
		Activity auth = signIn(PlugAuth.build(AUTH, LineAll.getUri("0b1d2c3e-other-user"), null));
		// settle drains the work thread and the main looper before the toast is read.
		settle();
		assertEquals(text(R.string.auth_err_1), toast());
		assertTrue(auth.isFinishing());
		assertNull(Host.next());
		assertTrue(DataResolverMainAuth.get().isEmpty());
	}

	@Test
	public void callbackHandsOnOnlyACode() throws Exception {
		final List<String> codes = new ArrayList<>();
		NotifyAuth.OnNotifyListener waiting = new NotifyAuth.OnNotifyListener() {
			@Override
			public void onAuthCallback(String code) {
				codes.add(code);
			}

			@Override
			public void onAuthTaskback() {
			}
		};
		NotifyAuth.register(waiting);
		try {
			// A redirect carrying an error and no code finishes the callback without notifying the
			// listener or showing a toast.
			Activity none = open(new Intent(Intent.ACTION_VIEW, Uri.parse(API.REDIRECT + "?error=access_denied")));
			assertTrue(none.isFinishing());
			assertTrue(codes.isEmpty());
			assertNull(ShadowToast.getLatestToast());

			// Only the code's value reaches the listener; the state parameter is not passed on.
			open(new Intent(Intent.ACTION_VIEW, Uri.parse(API.REDIRECT + "?code=C42&state=s")));
			assertEquals(Arrays.asList("C42"), codes);
		} finally {
			NotifyAuth.unregister(waiting);
		}
	}

	/** Opens the sign-in, lets the stand-in's page redirect and hands the redirect to AuthCallback. */
	private Activity signIn(Intent intent) throws Exception {
		Activity activity = open(intent);
		open(new Intent(Intent.ACTION_VIEW, Uri.parse(Stub.browse(Host.next().getDataString()))));
		return activity;
	}

	private Activity open(Intent intent) throws Exception {
		ActivityController<Activity> controller = Host.open(intent);
		// Recording the controller lets destroy end the activity after the test.
		opened.add(controller);
		return controller.get();
	}

	/** Waits until the work thread has done what is queued, then runs the results on the main thread. */
	private static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Its onExec only counts down, so done opens once the work thread reaches this event after
		// whatever was queued before it.
		WorkClient.request(new Hold(null) {
			@Override
			protected void onExec(Context context) {
				done.countDown();
			}
		});
		// The wait is bounded at ten seconds; idling the main looper then runs the results posted
		// to it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A work event that holds the work thread until released. */
	private static class Hold extends WorkEvent {
		/**
		 * transient keeps the latch out of any serialized form of the event.
		 */
		private final transient CountDownLatch _release;

		Hold(CountDownLatch release) {
			_release = release;
		}

		@Override
		protected void onExec(Context context) {
			try {
				// Waits at most ten seconds, so a Hold that is never released does not block the
				// thread forever; an interrupt ends the wait early.
				_release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
	}

	private static String toast() {
		// Reads the latest toast's text; with no toast shown, getLatestToast gives null and this
		// throws.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
