/*
 * Checks, under Robolectric, how the bound IServerFeedly reports and changes an account's state.
 * getState and connect return one code for a stored account and another for an unknown one.
 * disconnect removes one account with its cached entries, or all accounts. A missing network or a
 * rejected token sets the text getError returns, and an expired token is renewed before a call.
 * Each test binds through Host, clears before and after, and stores an account through
 * ServerLinesTest.addAccount first, so every code seen depends on that stored row and on the Stub
 * rule's server.
 */
package com.evdario.soline.feedly.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evdario.feedly.Stub;
import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.line.LineAll;
import com.evdario.soline.feedly.api.line.LineEntriesAll;
import com.evdario.soline.feedly.api.line.LineProfile;
import com.evdario.soline.feedly.data.DataMain;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** [STATE] and [TOKEN]: the account's state as the main app asks for it through the bound Server. */
@RunWith(RobolectricTestRunner.class)
public class ServerStateTest {
	/**
	 * U is the account the Stub rule signs in; OTHER is a second uid that stays unknown unless a
	 * test stores it itself.
	 */
	private static final String U = Stub.UID;
	private static final String OTHER = "0b7e4d2c-9a1f-4e6b-8c3d-5f2a7e9b1c04";

	@Rule
	public final Stub stub = new Stub();

	private final Context context = RuntimeEnvironment.getApplication();
	private IServerFeedly server;

	@Before
	public void bind() throws Exception {
		// Every call below goes through this binding, so it is made fresh before each test;
		// assertTrue fails the test at once if clear returns false.
		server = Host.bind();
		// The refresh limits are static and outlive the data of an earlier test in this JVM.
		assertTrue(server.clear());
	}

	@After
	public void clear() throws Exception {
		assertTrue(server.clear()); // nor leave them to the next test class
	}

	@Test
	public void connectAndStateTellAStoredAccountFromAnUnknownOne() throws Exception {
		ServerLinesTest.addAccount();
		// A stored account reads 2 from both getState and connect, while an unknown uid reads 0
		// from getState and 1 from connect; asking about OTHER leaves U at 2.
		assertEquals(2, server.getState(LineAll.getUri(U)));
		assertEquals(2, server.connect(LineAll.getUri(U)));
		assertEquals(0, server.getState(LineAll.getUri(OTHER)));
		assertEquals(1, server.connect(LineAll.getUri(OTHER)));
		assertEquals(2, server.getState(LineAll.getUri(U)));
	}

	@Test
	public void disconnectDropsThatAccountWithItsCacheOrEveryAccount() throws Exception {
		ServerLinesTest.addAccount();
		// OTHER gets its own token and profile so that disconnecting U can be seen to leave
		// another stored account at state 2.
		Token token = new Token(new JSONObject().put("id", OTHER).put("access_token", "a").put("refresh_token", "r")
				.put("expires_in", 3600));
		Authors.add(OTHER, token, new Profile(new JSONObject().put("id", OTHER).put("fullName", "Other")));
		// Fetching U's first page (16 entries in the Stub server's data) fills the entry cache
		// that disconnect must empty.
		assertEquals(16, entries(server.getEntry(LineEntriesAll.getUri(U))));
		// The auth id is read before disconnect because the record is gone afterwards.
		long auth = Authors.getId(U);

		assertEquals(0, server.disconnect(LineAll.getUri(U)));
		assertEquals(0, server.getState(LineAll.getUri(U)));
		// Counting by auth id with null selection and arguments covers every cached entry of that
		// account.
		assertEquals(0, DataResolverCacheEntry.getCount(auth, null, null));
		assertEquals(2, server.getState(LineAll.getUri(OTHER)));
		// Signed in again, the next page fetches again.
		ServerLinesTest.addAccount();
		assertEquals(16, entries(server.getEntry(LineEntriesAll.getUri(U))));

		// A null uri disconnects every account, so both U and OTHER drop to 0.
		assertEquals(0, server.disconnect(null));
		assertEquals(0, server.getState(LineAll.getUri(U)));
		assertEquals(0, server.getState(LineAll.getUri(OTHER)));
	}

	@Test
	public void withoutANetworkConnectGivesMinusOneAndSaysWhy() throws Exception {
		ServerLinesTest.addAccount();
		// With no active network, connect returns -1 and the first server error text, while the
		// stored account itself stays at 2.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-1, server.connect(LineAll.getUri(U)));
		assertEquals(context.getString(R.string.server_err_1), server.getError());
		assertEquals(2, server.getState(LineAll.getUri(U)));
	}

	@Test
	public void aTokenTheServiceRejectsDropsTheAccount() throws Exception {
		ServerLinesTest.addAccount();
		// Expiring the stored access token on the server makes the profile call fail: getEntry
		// gives null, the error is the second server text, the account drops to 0 and connect then
		// treats it as unknown (1).
		stub.server.expire(Authors.get(U).access);
		assertNull(server.getEntry(LineProfile.getUri(U)));
		assertEquals(context.getString(R.string.server_err_2), server.getError());
		assertEquals(0, server.getState(LineAll.getUri(U)));
		assertEquals(1, server.connect(LineAll.getUri(U)));
	}

	@Test
	public void anExpiredTokenIsRenewedBeforeTheCall() throws Exception {
		stub.server.setExpiresIn(1); // the app sees it as expired at once (5 s margin)
		Token first = ServerLinesTest.addAccount();
		stub.server.setExpiresIn(3600);
		// Once the first access token is expired on the server, the call can only succeed with a
		// renewed one, issued with expires_in 3600.
		stub.server.expire(first.getAccess());
		long now = System.currentTimeMillis();
		assertEquals(1, entries(server.getEntry(LineProfile.getUri(U))));
		DataMain.Auth.Record stored = Authors.get(U);
		assertNotEquals(first.getAccess(), stored.access);
		assertEquals(first.getRefresh(), stored.refresh);
		// now is taken before the call, so the bound is now + 3,600,000 ms less the 5000 ms
		// margin, i.e. now + 3,595,000, however long the call takes.
		assertTrue(stored.expires >= now + 3600 * 1000L - 5000L);
	}

	/**
	 * Fails with the server's error text as message when the packet is null, otherwise counts the
	 * entries in its list.
	 */
	private int entries(String json) throws Exception {
		assertNotNull(server.getError(), json);
		return new PacketEntry(json).getList().length();
	}
}
