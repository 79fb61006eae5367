package com.evdario.soline.feedly.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.feedly.Stub;
import com.evdario.feedly.data.Feeds;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.Server;
import com.evdario.soline.feedly.proxy.Proxy;
import com.evdario.soline.feedly.work.WorkClient;
import com.evdario.soline.feedly.work.WorkEvent;

import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** [AGENT]: subscribing a feed from a browser link (AgentFeed1) or shared text (AgentFeed2). */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
	private static final String FEED = "feed/http://tech.example.net/atom.xml";
	private static final String URL = "http://tech.example.net/atom.xml";

	@Rule
	public final Stub stub = new Stub();

	@Test
	public void browserLinkSubscribes() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cloud.feedly.com/#subscription/" + Uri.encode(FEED)))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		subscribe(link);
		// The service's sign-in page on the same host is not taken for a subscription link.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cloud.feedly.com/v3/auth/auth?client_id=x"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0));
	}

	@Test
	public void sharedTextSubscribes() throws Exception {
		subscribe(shared("Worth reading:\r\n" + URL));
	}

	@Test
	public void noAccountBadUrlAndBusyEachSaySo() throws Exception {
		// No account stored: the spinner says so, and OK asks for one.
		Activity dialog = Host.open(shared(URL)).get();
		TextView author = (TextView) dialog.findViewById(R.id.author);
		assertFalse(author.isEnabled());
		assertEquals(dialog.getString(R.string.spinner_author_empty_1), author.getHint().toString());
		ok(dialog);
		assertEquals(dialog.getString(R.string.agent_feed_msg_1), message());
		assertFalse(dialog.isFinishing());

		// Shared text without a link leaves the field empty, and OK asks for a feed URL.
		Host.signIn();
		dialog = Host.open(shared("no link here")).get();
		assertEquals("", text(dialog, R.id.url));
		String name = pick(dialog);
		ok(dialog);
		assertEquals(dialog.getString(R.string.agent_feed_msg_2), message());
		assertFalse(dialog.isFinishing());

		// The account picked there is remembered for the next dialog.
		assertEquals(name, text(Host.open(shared(URL)).get(), R.id.author));

		// While the worker is busy the dialog only says so and closes.
		CountDownLatch hold = new CountDownLatch(1);
		WorkClient.request(new WorkEvent() {
			@Override
			protected void onExec(Context context) {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		try {
			dialog = Host.open(shared(URL)).get();
			assertTrue(dialog.isFinishing());
			assertEquals(dialog.getString(R.string.agent_feed_msg_busy), toast());
		} finally {
			hold.countDown();
		}
	}

	/** Signs in, opens the dialog by this intent, picks the account, OK: the stand-in then lists the feed. */
	private void subscribe(Intent intent) throws Exception {
		Host.signIn();
		joinServer();
		Activity dialog = Host.open(intent).get();
		assertEquals(URL, text(dialog, R.id.url));
		pick(dialog);
		ok(dialog);
		assertTrue(dialog.isFinishing());
		assertEquals(dialog.getString(R.string.agent_feed_msg_complete), toast());
		Feeds feeds = MethodSubscription.getFeeds(Stub.feedly());
		boolean listed = false;
		for (int i = 0; i < feeds.length(); i++) listed |= FEED.equals(feeds.get(i).getId());
		assertTrue(listed);
	}

	/** Lets Proxy's bind (App.onCreate) reach the plug-in's own Server, as Android would. */
	private static void joinServer() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Server.NAME).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, Server.class),
				Robolectric.buildService(Server.class, intent).create().get().onBind(intent));
		Proxy.init(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Proxy.isBind());
	}

	private static Intent shared(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	/** Opens the account spinner and picks its only account; returns the name shown. */
	private static String pick(Activity dialog) {
		TextView author = (TextView) dialog.findViewById(R.id.author);
		assertTrue(author.isEnabled());
		author.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(com.evdario.soline.common.R.id.list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		shadowOf(Looper.getMainLooper()).idle();
		String name = ((TextView) row).getText().toString();
		assertEquals(name, author.getText().toString());
		return name;
	}

	private static void ok(Activity dialog) {
		dialog.findViewById(com.evdario.soline.common.R.id.common_button_1).performClick();
	}

	private static String text(Activity dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text of the message dialog shown last. */
	private static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(com.evdario.soline.common.R.id.text)).getText().toString();
	}

	/** Runs the main thread until the worker is idle again (its results come back there); the last popup's text. */
	private static String toast() throws Exception {
		for (int i = 0; i < 1000 && WorkClient.isBusy(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (WorkClient.isBusy()) Thread.sleep(10);
		}
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
