/*
 * Runs the client library's method classes end to end against the server that the Stub rule
 * starts. Each test signs in through Stub.token or Stub.feedly, changes something through one
 * method class, and then checks the result by reading it back through another. The expected counts
 * depend on the seed file's contents.
 */
package com.evdario.feedly;

import static org.junit.Assert.*;

import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Entries;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;
import com.evdario.feedly.data.Ids;
import com.evdario.feedly.data.Marker;
import com.evdario.feedly.data.Stream;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.exception.AuthException;
import com.evdario.feedly.method.MethodAuth;
import com.evdario.feedly.method.MethodCategory;
import com.evdario.feedly.method.MethodEntry;
import com.evdario.feedly.method.MethodFeed;
import com.evdario.feedly.method.MethodMarker;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.feedly.method.MethodStream;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.method.MethodTag;
import com.evdario.soline.feedly.api.API;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;

/** [CLIENT]: each method class against the feed service's stand-in. */
public class ClientTest {
	/**
	 * The rule starts a server on the seed file before each test and stops it after.
	 */
	@Rule
	public final Stub stub = new Stub();

	@Test
	public void tokenExchangeRefreshAndRevoke() throws Exception {
		Token token = Stub.token();
		assertEquals(Stub.UID, token.getUserId());
		assertTrue(token.getExpires() > 0);

		// The refresh token must give a different access token, and that new token must be
		// accepted for the profile call.
		Token renewed = MethodAuth.updateToken(token.getRefresh(), API.CLIENT.ID, API.CLIENT.SECRET);
		assertNotEquals(token.getAccess(), renewed.getAccess());
		assertEquals(Stub.UID, MethodProfile.getProfile(new Feedly(renewed.getAccess())).getUserId());

		MethodAuth.revokeToken(token.getRefresh(), API.CLIENT.ID, API.CLIENT.SECRET);
		// Once revoked, the same refresh token must be refused with AuthException rather than some
		// other failure.
		try {
			MethodAuth.updateToken(token.getRefresh(), API.CLIENT.ID, API.CLIENT.SECRET);
			fail();
		} catch (AuthException expected) {
		}
	}

	@Test
	public void profile() throws Exception {
		Token token = Stub.token();
		assertEquals("mika.tanaka@example.org", Stub.profile(token).getMail());
	}

	@Test
	public void badTokenIsAuthException() throws Exception {
		try {
			// A made-up access token must also fail as AuthException.
			MethodProfile.getProfile(new Feedly("nothing"));
			fail();
		} catch (AuthException expected) {
		}
	}

	@Test
	public void subscriptionsAndCategories() throws Exception {
		Feedly feedly = Stub.feedly();
		// The seed starts with two subscriptions. The later checks use membership, not count.
		assertEquals(2, MethodSubscription.getFeeds(feedly).length());

		Feed feed = new Feed();
		feed.setId("feed/http://tech.example.net/atom.xml");
		// Subscribing with a category id under the user's own id creates the Tech category as a
		// side effect, which is why getCategories lists it afterwards.
		feed.set(new Categories("[{\"id\":\"" + Stub.USER + "/category/Tech\",\"label\":\"Tech\"}]"));
		MethodSubscription.set(feedly, feed);
		assertTrue(ids(MethodSubscription.getFeeds(feedly)).contains(feed.getId()));
		assertTrue(labels(MethodCategory.getCategories(feedly)).contains("Tech"));

		MethodCategory.delete(feedly, Stub.USER + "/category/Tech");
		assertFalse(labels(MethodCategory.getCategories(feedly)).contains("Tech"));
		MethodSubscription.delete(feedly, feed.getId());
		assertFalse(ids(MethodSubscription.getFeeds(feedly)).contains(feed.getId()));
	}

	@Test
	public void tagsAndMarkers() throws Exception {
		Feedly feedly = Stub.feedly();
		// Fetching one entry from the all-entries stream supplies a real entry id to tag and mark.
		Entries page = MethodStream.getStream(feedly, Stub.USER + "/category/global.all", 1, MethodStream.RANKED.NEWEST, true, null, null).getEntries();
		String eid = page.get(0).getId();
		String tid = Stub.USER + "/tag/Later";

		MethodTag.set(feedly, Arrays.asList(tid), eid);
		// getTagged maps each tag id to an array of entry ids. optJSONArray returns null for a
		// missing key, so the zero-length check also requires that the tag outlives the removal of
		// its last entry.
		assertEquals(1, MethodMarker.getTagged(feedly).getEntries().optJSONArray(tid).length());
		MethodTag.delete(feedly, Arrays.asList(tid), Arrays.asList(eid));
		assertEquals(0, MethodMarker.getTagged(feedly).getEntries().optJSONArray(tid).length());
		// The one-argument delete removes the tag itself.
		MethodTag.delete(feedly, Arrays.asList(tid));
		assertFalse(MethodTag.getTags(feedly).toString().contains("Later"));

		Marker marker = new Marker();
		marker.setAction(Marker.ACTION.READ);
		marker.setType(Marker.TYPE.ENTRIES);
		marker.setEntries(new Ids("[\"" + eid + "\"]"));
		// A read marker of type ENTRIES must clear the unread flag that getEntry reports.
		MethodMarker.set(feedly, marker);
		assertFalse(MethodEntry.getEntry(feedly, eid).getUnread());
	}

	@Test
	public void streamPagesOnWithContinuation() throws Exception {
		Feedly feedly = Stub.feedly();
		Set<String> seen = new HashSet<>();
		String token = null;
		int pages = 0;
		do {
			Stream stream = MethodStream.getStream(feedly, Stub.USER + "/category/global.all", 5, MethodStream.RANKED.NEWEST, false, null, token);
			Entries entries = stream.getEntries();
			// HashSet.add returns false on a repeat, so an entry that appears on two pages fails
			// the test.
			for (int i = 0; i < entries.length(); i++) assertTrue(seen.add(entries.get(i).getId()));
			token = stream.getContinuation();
			pages++;
		} while (token != null);
		// 16 entries in pages of 5 come as 5, 5, 5 and 1, which is 4 requests. The last page's
		// continuation must be null for the loop to end.
		assertEquals(16, seen.size());
		assertEquals(4, pages);
	}

	@Test
	public void feedAndEntry() throws Exception {
		Feedly feedly = Stub.feedly();
		assertEquals("Example News", MethodFeed.getFeed(feedly, "feed/http://news.example.com/rss").getTitle());
		String eid = "T+1FJors/6I=_18c00bb5de:6:d70820fe";
		assertEquals(eid, MethodEntry.getEntry(feedly, eid).getId());
	}

	/**
	 * Sets make the membership checks independent of the order the server returns.
	 */
	private static Set<String> ids(Feeds feeds) {
		Set<String> rtn = new HashSet<>();
		for (int i = 0; i < feeds.length(); i++) rtn.add(feeds.get(i).getId());
		return rtn;
	}

	private static Set<String> labels(Categories categories) {
		Set<String> rtn = new HashSet<>();
		for (int i = 0; i < categories.length(); i++) rtn.add(categories.get(i).getLabel());
		return rtn;
	}
}
