/*
 * Checks that each action sent through IServerFeedly.action changes the account and that the
 * change shows in both places the main app sees it: the action's own reply and the next page of an
 * affected line. Most tests read a page with getEntry first, run one action, then check three
 * things: the reply packet, the account as read straight from the service through the library's
 * Method* calls on `feedly`, and a fresh read of the page. Every test depends on the set-up order:
 * bind the server, clear its caches, sign in, then build the library client. The helpers `page`
 * and `action` fail the test with server.getError() as the message whenever the server answers
 * null.
 */
package com.evdario.soline.feedly.api;

import static org.junit.Assert.*;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.Stub;
import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Tag;
import com.evdario.feedly.method.MethodCategory;
import com.evdario.feedly.method.MethodMarker;
import com.evdario.feedly.method.MethodStream;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.method.MethodTag;
import com.evdario.feedly.util.UtilCategory;
import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionCategoryAdd;
import com.evdario.soline.feedly.api.action.ActionCategoryDetach;
import com.evdario.soline.feedly.api.action.ActionCategoryDelete;
import com.evdario.soline.feedly.api.action.ActionFeedAdd;
import com.evdario.soline.feedly.api.action.ActionFeedDelete;
import com.evdario.soline.feedly.api.action.ActionReadAll;
import com.evdario.soline.feedly.api.action.ActionReadFeed;
import com.evdario.soline.feedly.api.action.ActionReadCategory;
import com.evdario.soline.feedly.api.action.ActionReadTag;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.action.ActionTagDetach;
import com.evdario.soline.feedly.api.action.ActionTagDelete;
import com.evdario.soline.feedly.api.entry.EntryCategories;
import com.evdario.soline.feedly.api.entry.EntryEntries;
import com.evdario.soline.feedly.api.entry.EntryFeeds;
import com.evdario.soline.feedly.api.entry.EntrySelectorCategory;
import com.evdario.soline.feedly.api.entry.EntrySelectorTag;
import com.evdario.soline.feedly.api.entry.EntryTags;
import com.evdario.soline.feedly.api.header.HeaderSelectorCategory;
import com.evdario.soline.feedly.api.header.HeaderSelectorTag;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineEntriesAll;
import com.evdario.soline.feedly.api.line.LineEntriesTag;
import com.evdario.soline.feedly.api.line.LineFeedsAll;
import com.evdario.soline.feedly.api.line.LineFeedsCategory;
import com.evdario.soline.feedly.api.line.LineSaved;
import com.evdario.soline.feedly.api.line.LineSelectorCategory;
import com.evdario.soline.feedly.api.line.LineSelectorTag;
import com.evdario.soline.feedly.api.line.LineTags;
import com.evdario.soline.feedly.api.line.LineUnreadsAll;
import com.evdario.soline.feedly.api.line.LineUnreadsFeed;
import com.evdario.soline.feedly.api.line.LineUnreadsCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * [SUBSCRIBE], [UNSUBSCRIBE], [CATEGORY], [TAG] and [READ]: IServerFeedly.action as the main app
 * calls it. Each action changes the stand-in, its reply shows the change, and so does the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerActionsTest {
	/**
	 * The seed user's id; every line, entry and action uri below is built for this account.
	 */
	private static final String AUTHOR = Stub.UID;
	private static final String NEWS = "feed/http://news.example.com/rss";
	private static final String GARDEN = "feed/http://blog.example.org/feed.xml";
	private static final String TECH = "feed/http://tech.example.net/atom.xml";
	/**
	 * Category and tag ids are built from AUTHOR and a label with UtilCategory and UtilTag, not
	 * written out by hand.
	 */
	private static final String CAT_NEWS = UtilCategory.ID(AUTHOR, "News");
	private static final String CAT_SLOW = UtilCategory.ID(AUTHOR, "Slow Reads");
	private static final String TO_READ = UtilTag.ID(AUTHOR, "To Read");
	private static final String SAVED = UtilTag.ID.SAVED(AUTHOR);
	/**
	 * Entry ids from the seed; the trailing notes give each entry's feed, read state and tags,
	 * which the tagging and marking tests rely on (for example, BRIDGE starts untagged, so tagging
	 * it is a visible change).
	 */
	private static final String BRIDGE = "pTyGJMuHbEL=_18c001f3a5:1:6f03675a";	// News, unread, untagged
	private static final String BUDGET = "IeL2HPcHyGc=_18c003e74a:2:0becd7b0";	// News, unread, To Read
	private static final String COMPOST = "oQG6yyzyN9z=_18c0157817:b:0fef7928";	// Garden, unread, To Read

	@Rule
	public final Stub stub = new Stub();

	private IServerFeedly server;
	private Feedly feedly;

	/**
	 * Runs before each test. server.clear() returns true on success, and the assertion stops the
	 * test if the caches could not be cleared.
	 */
	@Before
	public void signIn() throws Exception {
		server = Host.bind();
		// The caches' time limits live as long as the process: start from none, as a new process does.
		assertTrue(server.clear());
		Host.signIn();
		feedly = Stub.feedly();
	}

	@Test
	public void subscribe() throws Exception {
		// Precondition: TECH is not listed yet, so the last assertion shows that the action added
		// it.
		assertNull(find(page(LineFeedsAll.getUri(AUTHOR)), EntryFeeds.getUri(AUTHOR, TECH, null)));

		// Subscribes to TECH with the title "Tech Bits" and no category (the last argument is
		// null).
		PacketEntry done = action(ActionFeedAdd.getUri(AUTHOR, TECH, "Tech Bits", null));

		// A successful subscribe answers with an OPEN packet; this test does not check any list of
		// changed rows.
		assertEquals(PacketEntry.FLAG.OPEN, done.getFlag());
		assertTrue(feedIds().contains(TECH));
		assertNotNull(find(page(LineFeedsAll.getUri(AUTHOR)), EntryFeeds.getUri(AUTHOR, TECH, null)));
	}

	@Test
	public void unsubscribe() throws Exception {
		// The pages are read before the action, so the server has rows for them. The reads after
		// the action then show whether those rows were updated, not just fetched for the first
		// time.
		assertEquals(16, page(LineEntriesAll.getUri(AUTHOR)).length());
		assertNotNull(find(page(LineFeedsAll.getUri(AUTHOR)), EntryFeeds.getUri(AUTHOR, NEWS, null)));

		PacketEntryList done = action(ActionFeedDelete.getUri(AUTHOR, NEWS, null)).getList();

		// The reply carries the feed's row flagged DELETE. If that row is missing, find returns
		// null and getFlag throws, which also fails the test.
		assertEquals(Integer.valueOf(PacketEntryItem.FLAG.DELETE), find(done, EntryFeeds.getUri(AUTHOR, NEWS, null)).getFlag());
		assertFalse(feedIds().contains(NEWS));
		assertNull(find(page(LineFeedsAll.getUri(AUTHOR)), EntryFeeds.getUri(AUTHOR, NEWS, null)));
		// The feed's cached entries went with it.
		assertNull(find(page(LineEntriesAll.getUri(AUTHOR)), EntryEntries.getUri(AUTHOR, BRIDGE, null)));
	}

	@Test
	public void putFeedInNewAndExistingCategory() throws Exception {
		// A category id that is not in the seed, so adding it creates the category.
		String garden = UtilCategory.ID(AUTHOR, "Garden");
		// The main app shows the categories to pick from first (SendFeed -> selector-1).
		page(LineSelectorCategory.getUri(AUTHOR, GARDEN));

		// The first call creates the new category under the label "Garden". The second adds the
		// feed to the existing CAT_NEWS and passes a null label.
		PacketEntryList added = action(ActionCategoryAdd.getUri(AUTHOR, garden, GARDEN, "Garden")).getList();
		PacketEntryList existing = action(ActionCategoryAdd.getUri(AUTHOR, CAT_NEWS, GARDEN, null)).getList();

		// Only the call that created a category also sends a refreshed HeaderSelectorCategory row;
		// adding to an existing category returns just the selector row.
		assertNotNull(find(added, EntrySelectorCategory.getUri(AUTHOR, garden, GARDEN)));
		assertNotNull(find(added, HeaderSelectorCategory.getUri(AUTHOR, GARDEN)));
		assertNotNull(find(existing, EntrySelectorCategory.getUri(AUTHOR, CAT_NEWS, GARDEN)));
		assertNull(find(existing, HeaderSelectorCategory.getUri(AUTHOR, GARDEN)));
		// GARDEN already belongs to CAT_SLOW in the seed, so after both adds it must be in all
		// three categories.
		List<String> cids = categoryIds(feed(GARDEN).getCategories());
		assertTrue(cids.contains(garden) && cids.contains(CAT_NEWS) && cids.contains(CAT_SLOW));
		assertNotNull(find(page(LineCategories.getUri(AUTHOR)), EntryCategories.getUri(AUTHOR, garden)));
		assertNotNull(find(page(LineFeedsCategory.getUri(AUTHOR, CAT_NEWS, "News")), EntryFeeds.getUri(AUTHOR, GARDEN, CAT_NEWS)));
	}

	@Test
	public void takeFeedOutOfCategory() throws Exception {
		// The category's feed page is read first, so the detached row is one the server has
		// already served.
		String feeds = LineFeedsCategory.getUri(AUTHOR, CAT_SLOW, "Slow Reads");
		String row = EntryFeeds.getUri(AUTHOR, GARDEN, CAT_SLOW);
		assertNotNull(find(page(feeds), row));

		PacketEntryList done = action(ActionCategoryDetach.getUri(AUTHOR, CAT_SLOW, GARDEN)).getList();

		assertEquals(Integer.valueOf(PacketEntryItem.FLAG.DELETE), find(done, row).getFlag());
		List<String> cids = categoryIds(feed(GARDEN).getCategories());
		assertFalse(cids.contains(CAT_SLOW));
		// After GARDEN leaves CAT_SLOW, the service lists it under UtilCategory.ID.MUST(AUTHOR).
		assertTrue(cids.contains(UtilCategory.ID.MUST(AUTHOR)));
		assertNull(find(page(feeds), row));
	}

	@Test
	public void deleteCategory() throws Exception {
		String row = EntryCategories.getUri(AUTHOR, CAT_NEWS);
		assertNotNull(find(page(LineCategories.getUri(AUTHOR)), row));

		PacketEntryList done = action(ActionCategoryDelete.getUri(AUTHOR, CAT_NEWS)).getList();

		assertEquals(Integer.valueOf(PacketEntryItem.FLAG.DELETE), find(done, row).getFlag());
		// Checks the account side: the service's own category list no longer holds CAT_NEWS.
		assertFalse(categoryIds(MethodCategory.getCategories(feedly)).contains(CAT_NEWS));
		assertNull(find(page(LineCategories.getUri(AUTHOR)), row));
	}

	@Test
	public void tagAndSaveEntry() throws Exception {
		// A tag id that is not in the seed, so tagging with it creates the tag.
		String later = UtilTag.ID(AUTHOR, "Later");
		// The main app shows the tags to pick from first (SendEntry -> selector-2).
		page(LineSelectorTag.getUri(AUTHOR, BRIDGE));

		PacketEntryList added = action(ActionTagAdd.getUri(AUTHOR, later, BRIDGE)).getList();
		PacketEntryList existing = action(ActionTagAdd.getUri(AUTHOR, TO_READ, BRIDGE)).getList();
		// SAVED is tagged like any other tag. Its reply is not checked; only the service state and
		// the saved page are.
		action(ActionTagAdd.getUri(AUTHOR, SAVED, BRIDGE));

		assertNotNull(find(added, EntrySelectorTag.getUri(AUTHOR, later, BRIDGE)));
		assertNotNull(find(added, HeaderSelectorTag.getUri(AUTHOR, BRIDGE)));
		assertNotNull(find(existing, EntrySelectorTag.getUri(AUTHOR, TO_READ, BRIDGE)));
		// As with categories, the header row comes back only when the tag is new.
		assertNull(find(existing, HeaderSelectorTag.getUri(AUTHOR, BRIDGE)));
		assertTrue(tagged(later).contains(BRIDGE));
		assertTrue(tagged(SAVED).contains(BRIDGE));
		assertNotNull(find(page(LineEntriesTag.getUri(AUTHOR, later, "Later")), EntryEntries.getUri(AUTHOR, BRIDGE, later)));
		// On the saved page, the entry's row uri carries SAVED as its tag, just as a tag page's
		// rows carry their tag.
		assertNotNull(find(page(LineSaved.getUri(AUTHOR)), EntryEntries.getUri(AUTHOR, BRIDGE, SAVED)));
	}

	@Test
	public void untagEntry() throws Exception {
		String entries = LineEntriesTag.getUri(AUTHOR, TO_READ, "To Read");
		// The row uri includes the tag id. The same entry therefore has a different row uri on
		// other lines, and the test must use this exact one.
		String row = EntryEntries.getUri(AUTHOR, BUDGET, TO_READ);
		assertNotNull(find(page(entries), row));

		PacketEntryList done = action(ActionTagDetach.getUri(AUTHOR, TO_READ, BUDGET)).getList();

		assertEquals(Integer.valueOf(PacketEntryItem.FLAG.DELETE), find(done, row).getFlag());
		assertFalse(tagged(TO_READ).contains(BUDGET));
		assertNull(find(page(entries), row));
	}

	@Test
	public void deleteTag() throws Exception {
		String row = EntryTags.getUri(AUTHOR, TO_READ);
		assertNotNull(find(page(LineTags.getUri(AUTHOR)), row));

		PacketEntryList done = action(ActionTagDelete.getUri(AUTHOR, TO_READ)).getList();

		assertEquals(Integer.valueOf(PacketEntryItem.FLAG.DELETE), find(done, row).getFlag());
		// Passes only if no tag on the service still has TO_READ as its id.
		for (Tag tag : MethodTag.getTags(feedly)) assertNotEquals(TO_READ, tag.getId());
		assertNull(find(page(LineTags.getUri(AUTHOR)), row));
	}

	@Test
	public void refusalsTellWhyAndChangeNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();

		// Each refusal makes action return null and leaves a message from the app's resources in
		// getError. The three cases are: subscribing to NEWS again, a feed id that is not a url,
		// and adding NEWS to CAT_NEWS, which it is already in.
		assertNull(server.action(ActionFeedAdd.getUri(AUTHOR, NEWS, "Example News", null)));
		assertEquals(app.getString(R.string.action_feed_msg_1), server.getError());
		assertNull(server.action(ActionFeedAdd.getUri(AUTHOR, "feed/not a url", null, null)));
		assertEquals(app.getString(R.string.action_feed_msg_2), server.getError());
		assertNull(server.action(ActionCategoryAdd.getUri(AUTHOR, CAT_NEWS, NEWS, null)));
		assertEquals(app.getString(R.string.action_category_msg_1), server.getError());

		// Nothing changed: still the seed's two feeds, and NEWS still has exactly one category.
		assertEquals(2, feedIds().size());
		assertEquals(1, feed(NEWS).getCategories().length());
	}

	@Test
	public void markAllRead() throws Exception {
		// Precondition: there are unread entries to mark.
		assertTrue(page(LineUnreadsAll.getUri(AUTHOR)).length() > 0);

		PacketEntry done = action(ActionReadAll.getUri(AUTHOR));

		assertEquals(PacketEntry.FLAG.OPEN, done.getFlag());
		// unread asks the service for up to 100 unread entries of the stream, so 0 means none are
		// left.
		assertEquals(0, unread(UtilCategory.ID.ALL(AUTHOR)));
		assertEquals(0, page(LineUnreadsAll.getUri(AUTHOR)).length());
	}

	@Test
	public void markFeedRead() throws Exception {
		String unreads = LineUnreadsFeed.getUri(AUTHOR, NEWS);
		assertTrue(page(unreads).length() > 0);

		PacketEntry done = action(ActionReadFeed.getUri(AUTHOR, NEWS));

		assertEquals(PacketEntry.FLAG.OPEN, done.getFlag());
		// Text13 of a feed row holds its unread count; after the feed is marked read, the reply's
		// row for it has an empty text13.
		assertEquals("", find(done.getList(), EntryFeeds.getUri(AUTHOR, NEWS, null)).getText13());
		assertEquals(0, unread(NEWS));
		// Marking one feed leaves the other feed's entries unread.
		assertTrue(unread(GARDEN) > 0);
		assertEquals(0, page(unreads).length());
	}

	@Test
	public void markCategoryRead() throws Exception {
		String unreads = LineUnreadsCategory.getUri(AUTHOR, CAT_SLOW, "Slow Reads");
		assertTrue(page(unreads).length() > 0);
		// The categories page is read before the action; the reply then holds rows for both
		// CAT_SLOW and CAT_NEWS, which the assertions below look up.
		page(LineCategories.getUri(AUTHOR));

		PacketEntry done = action(ActionReadCategory.getUri(AUTHOR, CAT_SLOW));

		assertEquals(PacketEntry.FLAG.OPEN, done.getFlag());
		assertEquals("", find(done.getList(), EntryCategories.getUri(AUTHOR, CAT_SLOW)).getText13());
		// CAT_NEWS is not touched, so its row still shows a count.
		assertNotEquals("", find(done.getList(), EntryCategories.getUri(AUTHOR, CAT_NEWS)).getText13());
		assertEquals(0, unread(CAT_SLOW));
		assertTrue(unread(CAT_NEWS) > 0);
		assertEquals(0, page(unreads).length());
	}

	@Test
	public void markTagRead() throws Exception {
		page(LineEntriesTag.getUri(AUTHOR, TO_READ, "To Read"));

		PacketEntry done = action(ActionReadTag.getUri(AUTHOR, TO_READ));

		assertEquals(PacketEntry.FLAG.OPEN, done.getFlag());
		assertEquals(0, unread(TO_READ));
		PacketEntryList unreads = page(LineUnreadsAll.getUri(AUTHOR));
		// BUDGET and COMPOST carry To Read and are now read. BRIDGE has no tag, so it stays on the
		// unread page.
		assertNull(find(unreads, EntryEntries.getUri(AUTHOR, BUDGET, null)));
		assertNull(find(unreads, EntryEntries.getUri(AUTHOR, COMPOST, null)));
		assertNotNull(find(unreads, EntryEntries.getUri(AUTHOR, BRIDGE, null)));
	}

	// ---------------------------------------------------------------- the main app's part

	private PacketEntryList page(String uri) throws Exception {
		// getEntry returns the page's JSON text, or null on failure. On null, assertNotNull fails
		// with the server's error text as the message.
		String text = server.getEntry(uri);
		assertNotNull(server.getError(), text);
		return new PacketEntry(text).getList();
	}

	/**
	 * Returns the whole packet, not just its list, because some replies are checked by their flag.
	 */
	private PacketEntry action(String uri) throws Exception {
		String text = server.action(uri);
		assertNotNull(server.getError(), text);
		return new PacketEntry(text);
	}

	/**
	 * Linear scan for the first row whose uri equals `uri`. Returns null when there is none, so
	 * callers can assert absence.
	 */
	private static PacketEntryItem find(PacketEntryList list, String uri) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (uri.equals(list.getItem(i).getUri())) return list.getItem(i);
		}
		return null;
	}

	// ---------------------------------------------------------------- the stand-in's state

	private List<String> feedIds() throws Exception {
		// Feed ids as the service reports them, not as any server page shows them.
		List<String> ids = new ArrayList<>();
		for (Feed feed : MethodSubscription.getFeeds(feedly)) ids.add(feed.getId());
		return ids;
	}

	/**
	 * Throws AssertionError instead of returning null, so a missing feed fails with its id in the
	 * message.
	 */
	private Feed feed(String id) throws Exception {
		for (Feed feed : MethodSubscription.getFeeds(feedly)) if (feed.getId().equals(id)) return feed;
		throw new AssertionError("not subscribed: " + id);
	}

	private static List<String> categoryIds(Categories categories) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < categories.length(); i++) ids.add(categories.get(i).getId());
		return ids;
	}

	private List<String> tagged(String tid) throws Exception {
		// getTagged maps tag ids to arrays of entry ids. optJSONArray gives null for a tag with no
		// entries, and the loop guard then returns an empty list.
		JSONArray ids = MethodMarker.getTagged(feedly).getEntries().optJSONArray(tid);
		List<String> list = new ArrayList<>();
		for (int i = 0; ids != null && i < ids.length(); i++) list.add(ids.getString(i));
		return list;
	}

	private int unread(String streamId) throws Exception {
		// Counts up to 100 unread entries, newest first. The seed holds 16 entries in all, so the
		// cap never hides any.
		return MethodStream.getStream(feedly, streamId, 100, MethodStream.RANKED.NEWEST, true, null, null).getEntries().length();
	}
}
