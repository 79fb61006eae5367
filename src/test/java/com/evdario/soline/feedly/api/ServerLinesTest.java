/*
 * Checks every line the bound IServerFeedly serves (getLine, parsed as PacketLine) and the pages
 * of those lines (getEntry, getEntryPrev, getEntryNext, getEntryLast, parsed as PacketEntry). Each
 * result is compared with what the library client `service` reads directly from the stub server
 * built from the seed. Set-up binds the server, clears its caches, stores the seed account through
 * Authors.add, and builds `service` from that account's access token, so the server and the test
 * read the same account; the caches are cleared again after each test. The static helpers pick
 * rows apart: `param` reads a row uri's JSON parameters, and `labels`, `links` and `text` scrape
 * the rows' HTML with regular expressions.
 */
package com.evdario.soline.feedly.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.Stub;
import com.evdario.feedly.data.Entries;
import com.evdario.feedly.data.Entry;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;
import com.evdario.feedly.data.Ids;
import com.evdario.feedly.data.Marker;
import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Tags;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.method.MethodEntry;
import com.evdario.feedly.method.MethodMarker;
import com.evdario.feedly.method.MethodProfile;
import com.evdario.feedly.method.MethodStream;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.method.MethodTag;
import com.evdario.feedly.stub.StubServer;
import com.evdario.feedly.util.UtilCategory;
import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionCategoryAdd;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.line.*;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.AddCategory;
import com.evdario.soline.feedly.scheme.AddTag;
import com.evdario.soline.feedly.scheme.DeleteTag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * [LINE] and the pages of every line ([PROFILE] ... [ENTRY], paging), as the main app reads them
 * from the bound Server, checked against the stand-in's seed (stubs/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerLinesTest {
	/**
	 * Category and tag ids here are written out in full from U and the label, not built through
	 * UtilCategory or UtilTag.
	 */
	static final String U = Stub.UID;
	static final String NEWS = "user/" + U + "/category/News";
	static final String SLOW = "user/" + U + "/category/Slow Reads";
	static final String TO_READ = "user/" + U + "/tag/To Read";
	static final String NEWS_FEED = "feed/http://news.example.com/rss";
	static final String GARDEN_FEED = "feed/http://blog.example.org/feed.xml";
	/** The newest entry, in Example News. */
	static final String BRIDGE = "pTyGJMuHbEL=_18c001f3a5:1:6f03675a";

	@Rule
	public final Stub stub = new Stub();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Used only to resolve the string resources that the expected kinds, titles and labels are
	 * built from.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private IServerFeedly server;
	private Feedly service;

	@Before
	public void signIn() throws Exception {
		server = Host.bind();
		// The refresh limits are static and outlive the data of an earlier test in this JVM.
		assertTrue(server.clear());
		service = new Feedly(addAccount().getAccess());
	}

	/**
	 * Clears the caches after each test as well, not only before.
	 */
	@After
	public void clear() throws Exception {
		assertTrue(server.clear()); // nor leave them to the next test class
	}

	/** Stores the seed user's account as the sign-in flow (scheme/Add) does. */
	static Token addAccount() throws Exception {
		// Returns the token so callers can build a client from its access token with the same
		// account the server was given.
		Token token = Stub.token();
		Authors.add(U, token, Stub.profile(token));
		return token;
	}

	@Test
	public void everyLineHasItsTitleKindAccountAndFlag() throws Exception {
		// Each row lists a line uri, its kind's string resource, the text appended to the title
		// (or null for none), and the expected flag.
		Object[][] lines = {
			{ LineProfile.getUri(U), R.string.line_profile, null, 0 },
			{ LineAll.getUri(U), R.string.line_all, null, 1 << 29 },
			{ LineCategories.getUri(U), R.string.line_categories, null, 0 },
			{ LineTags.getUri(U), R.string.line_tags, null, 0 },
			{ LineFeedsAll.getUri(U), R.string.line_feeds_1, null, 1 },
			{ LineFeedsCategory.getUri(U, NEWS, "News"), R.string.line_feeds_2, "News", 0 },
			{ LineFeedsCategory.getUri(U, UtilCategory.ID.UNCATEGORIZED(U), "Other"), R.string.line_feeds_2, "Other", 1 },
			{ LineEntriesAll.getUri(U), R.string.line_entries_1, null, 1 },
			{ LineEntriesFeed.getUri(U, NEWS_FEED), R.string.line_entries_2, "Example News", 1 },
			{ LineEntriesCategory.getUri(U, NEWS, "News"), R.string.line_entries_3, "News", 1 },
			{ LineEntriesTag.getUri(U, TO_READ, "To Read"), R.string.line_entries_4, "To Read", 1 },
			{ LineSaved.getUri(U), R.string.line_saved, null, 1 },
			{ LineUnreadsAll.getUri(U), R.string.line_unreads_1, null, 1 },
			{ LineUnreadsFeed.getUri(U, NEWS_FEED), R.string.line_unreads_2, "Example News", 1 },
			{ LineUnreadsCategory.getUri(U, NEWS, "News"), R.string.line_unreads_3, "News", 1 },
			{ LineSelectorCategory.getUri(U, NEWS_FEED), R.string.line_selector_1, NEWS_FEED, 0 },
			{ LineSelectorTag.getUri(U, BRIDGE), R.string.line_selector_2, BRIDGE, 0 },
			{ LineEntry.getUri(U, BRIDGE), R.string.line_entry, BRIDGE, 0 },
		};
		for (Object[] want : lines) {
			String uri = (String) want[0];
			String json = server.getLine(uri);
			assertNotNull(uri + ": " + server.getError(), json);
			PacketLine line = new PacketLine(json);
			String kind = context.getString((Integer) want[1]);
			// With a suffix, the title is the kind, then R.string.line_1, then the suffix. For the
			// uncategorized row the suffix is "Other", which is the label passed in that line's
			// uri.
			String title = want[2] == null ? kind : kind + context.getString(R.string.line_1) + want[2];
			assertEquals(uri, kind, line.getKind());
			assertEquals(uri, title, line.getTitle());
			// Every line shows the seed profile's name as its account.
			assertEquals(uri, "Mika Tanaka", line.getAccount());
			// Compared with assertEquals(String, Object, Object), so an int flag is boxed and
			// matched against the Integer in the table.
			assertEquals(uri, want[3], line.getFlag());
		}
	}

	@Test
	public void profileShowsPictureNameMailAndCreated() throws Exception {
		// The profile is read straight from the service to supply the expected picture, mail and
		// creation time.
		Profile profile = MethodProfile.getProfile(service);
		PacketEntryItem item = only(page(LineProfile.getUri(U)));
		assertEquals(asList(profile.getPicture()), images(item));
		// Once markup is stripped by `text`, text12 reads as the name followed by the mail.
		assertEquals("Mika Tanaka " + profile.getMail(), text(item.getText12()));
		// The creation time appears both as a time element's value in text12 and as the row's own
		// time.
		assertTrue(item.getText12().contains("<time value=\"" + profile.getCreated() + "\""));
		assertEquals(profile.getCreated(), item.getTime().longValue());
	}

	@Test
	public void menuOpensFeedsEntriesUnreadsAndSaved() throws Exception {
		List<PacketEntryItem> items = page(LineAll.getUri(U));
		// The menu has exactly four rows, in this order.
		assertEquals(asList(context.getString(R.string.line_feeds_1), context.getString(R.string.line_entries_1),
				context.getString(R.string.line_unreads_1), context.getString(R.string.line_saved)), labels(items));
		String[] opens = { LineFeedsAll.getOpenUri(U), LineEntriesAll.getOpenUri(U), LineUnreadsAll.getOpenUri(U),
				LineSaved.getOpenUri(U) };
		// The i-th menu row must link to the i-th open uri.
		for (int i = 0; i < opens.length; i++) assertTrue(links(items.get(i)).contains(opens[i]));
	}

	@Test
	public void categoriesListUncategorizedMustAndTheUsersWithUnreadCounts() throws Exception {
		// BRIDGE is an unread News entry in the seed. Marking it read on the service before the
		// page is built lowers the News count by one.
		Ids read = new Ids();
		read.add(BRIDGE);
		Marker marker = new Marker();
		marker.setAction("markAsRead");
		marker.setType("entries");
		marker.setEntries(read);
		MethodMarker.set(service, marker);
		List<PacketEntryItem> items = page(LineCategories.getUri(U));
		List<String> labels = labels(items);
		assertEquals(asList(context.getString(R.string.uncategorized), context.getString(R.string.category_must),
				"News", "Slow Reads"), labels);
		String[] cids = { UtilCategory.ID.UNCATEGORIZED(U), UtilCategory.ID.MUST(U), NEWS, SLOW };
		// The uncategorized row shows no count, so its text13 is empty.
		String[] unread = { "", "(5)", "(4)", "(5)" };
		for (int i = 0; i < cids.length; i++) {
			assertEquals(cids[i], unread[i], text(items.get(i).getText13()));
			// Each row links to its category's entries line, opened under the label shown in the
			// row.
			assertTrue(links(items.get(i)).contains(LineEntriesCategory.getOpenUri(U, cids[i], labels.get(i))));
		}
	}

	@Test
	public void tagsListTheAccountsOwnTags() throws Exception {
		// The label ends in a character beyond U+FFFF, written in Java as a surrogate pair.
		MethodTag.set(service, asList(UtilTag.ID(U, "Later \uD83C\uDF31")), BRIDGE); // a label past the basic plane
		List<PacketEntryItem> items = page(LineTags.getUri(U));
		// The page writes that character as a decimal character reference: 0x1F331 concatenates as
		// 127793, giving "Later &#127793;".
		assertEquals(asList("Later &#" + 0x1F331 + ";", "To Read"), labels(items)); // as a character reference
		assertTrue(links(items.get(1)).contains(LineEntriesTag.getOpenUri(U, TO_READ, "To Read")));
		// The To Read row links both to its entries and to the DeleteTag scheme.
		assertTrue(links(items.get(1)).contains(DeleteTag.getUri(U, TO_READ)));
	}

	@Test
	public void feedsListAllFeedsOrACategorysWithUnreadCounts() throws Exception {
		List<PacketEntryItem> all = page(LineFeedsAll.getUri(U));
		assertEquals(asList("Example News", "My Garden Blog"), labels(all));
		assertEquals(asList(NEWS_FEED, GARDEN_FEED), ids(all));
		for (PacketEntryItem item : all) {
			String fid = param(item, "id");
			// A feed row's count is the number of unread entries the service reports for that
			// feed, in parentheses.
			assertEquals("(" + stream(fid, true).size() + ")", text(item.getText13()));
			assertTrue(links(item).contains(LineEntriesFeed.getOpenUri(U, fid)));
		}
		// A category's feed page lists only the feeds in that category.
		assertEquals(asList(NEWS_FEED), ids(page(LineFeedsCategory.getUri(U, NEWS, "News"))));
		assertEquals(asList(GARDEN_FEED), ids(page(LineFeedsCategory.getUri(U, SLOW, "Slow Reads"))));
	}

	@Test
	public void entriesListTheServicesStreams() throws Exception {
		// Each row pairs a line with the service stream it should mirror. The page's ids must
		// equal that stream's ids in the same order.
		String[][] lines = {
			{ LineEntriesAll.getUri(U), UtilCategory.ID.ALL(U) },
			{ LineEntriesFeed.getUri(U, NEWS_FEED), NEWS_FEED },
			{ LineEntriesCategory.getUri(U, NEWS, "News"), NEWS },
			{ LineSaved.getUri(U), UtilTag.ID.SAVED(U) },
		};
		for (String[] line : lines) {
			List<PacketEntryItem> items = page(line[0]);
			assertEquals(line[0], stream(line[1], false), ids(items));
			for (PacketEntryItem item : items)
				assertTrue(links(item).contains(LineEntry.getOpenUri(U, param(item, "id"))));
		}
		// The seed has 16 entries, which fit on one page.
		assertEquals(16, page(lines[0][0]).size());
		// A tag id with a space, which MethodStream encodes, lists that tag's entries in the seed.
		assertEquals(asList("IeL2HPcHyGc=_18c003e74a:2:0becd7b0", "fKm/r5kJP1V=_18c009c239:5:c1d3fcff",
				"oQG6yyzyN9z=_18c0157817:b:0fef7928"), ids(page(LineEntriesTag.getUri(U, TO_READ, "To Read"))));
	}

	@Test
	public void unreadsListOnlyTheUnreadEntriesOfTheirTwin() throws Exception {
		// Each row holds an unreads line, its full twin, and the stream both read from.
		String[][] lines = {
			{ LineUnreadsAll.getUri(U), LineEntriesAll.getUri(U), UtilCategory.ID.ALL(U) },
			{ LineUnreadsFeed.getUri(U, NEWS_FEED), LineEntriesFeed.getUri(U, NEWS_FEED), NEWS_FEED },
			{ LineUnreadsCategory.getUri(U, NEWS, "News"), LineEntriesCategory.getUri(U, NEWS, "News"), NEWS },
		};
		for (String[] line : lines) {
			List<String> unread = ids(page(line[0]));
			List<String> all = ids(page(line[1]));
			assertEquals(line[0], stream(line[2], true), unread);
			// The unread page must be a strict subset of its twin, so each of these streams must
			// contain at least one read entry.
			assertTrue(line[0], all.containsAll(unread) && all.size() > unread.size());
		}
	}

	@Test
	public void selectorsPutTheFeedInACategoryAndTagTheEntry() throws Exception {
		// The first row links to AddCategory for creating a new category; the rest are the
		// existing categories.
		List<PacketEntryItem> categories = page(LineSelectorCategory.getUri(U, NEWS_FEED));
		assertTrue(links(categories.get(0)).contains(AddCategory.getUri(U, NEWS_FEED)));
		categories = categories.subList(1, categories.size());
		assertEquals(asList(context.getString(R.string.category_must), "News", "Slow Reads"), labels(categories));
		// The third category row, Slow Reads, carries the link that puts the feed into SLOW.
		String put = ActionCategoryAdd.getActionUri(U, SLOW, NEWS_FEED, null);
		assertTrue(links(categories.get(2)).contains(put));
		// The link is a JSON uri. TextUri parses it as a PacketAction, whose uri is sent to action
		// just as the main app would send it.
		assertNotNull(server.getError(), server.action(TextUri.getJson(put, PacketAction.class).getUri()));
		assertTrue(categoriesOf(NEWS_FEED).contains(SLOW));

		// The tag selector follows the same pattern: an AddTag row first, then one row per
		// existing tag.
		List<PacketEntryItem> tags = page(LineSelectorTag.getUri(U, BRIDGE));
		assertTrue(links(tags.get(0)).contains(AddTag.getUri(U, BRIDGE)));
		assertEquals(asList("To Read"), labels(tags.subList(1, tags.size())));
		String tag = ActionTagAdd.getActionUri(U, TO_READ, BRIDGE);
		assertTrue(links(tags.get(1)).contains(tag));
		assertNotNull(server.getError(), server.action(TextUri.getJson(tag, PacketAction.class).getUri()));
		assertTrue(tagsOf(BRIDGE).contains(TO_READ));
	}

	@Test
	public void entryShowsOneEntryInFull() throws Exception {
		page(LineEntriesFeed.getUri(U, NEWS_FEED)); // the list the entry is opened from
		// The entry is read from the service to supply the expected picture, texts, links and
		// crawl time.
		Entry entry = MethodEntry.getEntry(service, BRIDGE);
		PacketEntryItem item = only(page(LineEntry.getUri(U, BRIDGE)));
		assertEquals(asList(entry.getPicture().getUrl()), images(item));
		assertEquals(entry.getTitle() + " " + entry.getAuthor(), text(item.getText12()));
		// Both sides are stripped of markup, so only their text has to match.
		assertEquals(text(entry.getContent().getHtml()), text(item.getText22()));
		assertTrue(links(item).contains("http://news.example.com/2001/harbour-bridge-reopens-after-repairs.html"));
		assertTrue(links(item).contains(entry.getAlternate().get(0).getUrl()));
		// The crawl time appears both as a time element in text32 and as the row's time.
		assertTrue(item.getText32().contains("<time value=\"" + entry.getCrawled() + "\""));
		assertEquals(entry.getCrawled(), item.getTime().longValue());
	}

	@Test
	public void aLongListPagesOnWithThePrevSequenceAndLastStartsOver() throws Exception {
		// 70 entries: the seed's 16 of subscribed feeds and 54 more in Garden Notes.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
				StandardCharsets.UTF_8));
		// Adds 54 Garden entries, each crawled one minute (60000 ms) before the previous one.
		for (int i = 0; i < 54; i++) {
			seed.getJSONArray("entries").put(new JSONObject().put("id", "more-" + i).put("title", "More " + i)
					.put("crawled", -300000000L - i * 60000L).put("origin", new JSONObject().put("streamId", GARDEN_FEED))
					.put("alternate", new JSONArray().put(new JSONObject().put("href", "http://blog.example.org/" + i))));
		}
		// The enlarged seed is written to a temporary file and served by a second StubServer,
		// using the keystore and password from system properties.
		File file = folder.newFile("seed.json");
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		StubServer big = StubServer.start(file, new File(System.getProperty("stub.keystore")),
				System.getProperty("stub.password"));
		try {
			// Points the library at the new server's domain; the account is then stored again, and
			// a new client built, against it.
			System.setProperty("feedly.domain", big.getDomain());
			service = new Feedly(addAccount().getAccess());
			String uri = LineEntriesAll.getUri(U);
			List<PacketEntryItem> first = page(uri);
			// A page holds 50 rows. Asking for the page before the 50th row's sequence returns the
			// other 20 with flag 0, and 50 + 20 covers all 70 in the service's order.
			assertEquals(50, first.size());
			PacketEntry prev = entry(server.getEntryPrev(uri, first.get(49).getSequence()));
			List<PacketEntryItem> second = items(prev);
			assertEquals(20, second.size());
			assertEquals(0, prev.getFlag());
			List<String> both = ids(first);
			both.addAll(ids(second));
			assertEquals(stream(UtilCategory.ID.ALL(U), false), both);
			// Asking before the last row returns an empty page.
			assertEquals(0, items(entry(server.getEntryPrev(uri, second.get(19).getSequence()))).size());

			// getEntryLast from the end starts over. It returns flag 1 and the same rows as the
			// first page.
			PacketEntry last = entry(server.getEntryLast(uri, second.get(19).getSequence()));
			assertEquals(1, last.getFlag());
			assertEquals(ids(first), ids(items(last)));
		} finally {
			big.stop();
		}
	}

	@Test
	public void nextFetchesWhatChangedOnTheService() throws Exception {
		String uri = LineEntriesTag.getUri(U, TO_READ, "To Read");
		// The page is read first, so the server holds the tag line without BRIDGE.
		List<PacketEntryItem> before = page(uri);
		assertFalse(ids(before).contains(BRIDGE));
		// BRIDGE is tagged directly on the service, not through the server, so only getEntryNext
		// can bring it in.
		MethodTag.set(service, asList(TO_READ), BRIDGE);
		// Asking for rows after the first row's sequence returns flag 1 and the full list, with
		// BRIDGE first because it is the newest entry.
		PacketEntry next = entry(server.getEntryNext(uri, before.get(0).getSequence()));
		assertEquals(1, next.getFlag());
		List<String> after = ids(before);
		after.add(0, BRIDGE); // the newest
		assertEquals(after, ids(items(next)));
	}

	// ---------------------------------------------------------------- helpers

	/** The ids of a stream on the service, newest first. */
	private List<String> stream(String id, boolean unread) throws Exception {
		// A limit of 1000 covers every stream these tests build, including the 70-entry one.
		Entries entries = MethodStream.getStream(service, id, 1000, MethodStream.RANKED.NEWEST, unread, null, null)
				.getEntries();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < entries.length(); i++) ids.add(entries.get(i).getId());
		return ids;
	}

	/**
	 * Returns an empty list when the feed is not subscribed.
	 */
	private List<String> categoriesOf(String fid) throws Exception {
		Feeds feeds = MethodSubscription.getFeeds(service);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < feeds.length(); i++) {
			Feed feed = feeds.get(i);
			if (!fid.equals(feed.getId())) continue;
			for (int j = 0; j < feed.getCategories().length(); j++) ids.add(feed.getCategories().get(j).getId());
		}
		return ids;
	}

	private List<String> tagsOf(String eid) throws Exception {
		Tags tags = MethodEntry.getEntry(service, eid).getTags();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < tags.length(); i++) ids.add(tags.get(i).getId());
		return ids;
	}

	private PacketEntry entry(String json) throws Exception {
		assertNotNull(server.getError(), json);
		return new PacketEntry(json);
	}

	private List<PacketEntryItem> page(String uri) throws Exception {
		return items(entry(server.getEntry(uri)));
	}

	/**
	 * Copies the packet's rows into a List so that tests can use subList, size and indexing.
	 */
	static List<PacketEntryItem> items(PacketEntry entry) throws Exception {
		PacketEntryList list = entry.getList();
		List<PacketEntryItem> items = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) items.add(list.getItem(i));
		return items;
	}

	/**
	 * Fails unless the page holds exactly one row.
	 */
	static PacketEntryItem only(List<PacketEntryItem> items) {
		assertEquals(1, items.size());
		return items.get(0);
	}

	/** A parameter of a row's own uri, e.g. the id of an entry, feed or category. */
	static String param(PacketEntryItem item, String key) {
		// optString with a null default returns null when the uri lacks the key.
		return TextUri.getJson(item.getUri(), PacketUri.class).optString(key, null);
	}

	static List<String> ids(List<PacketEntryItem> items) {
		List<String> ids = new ArrayList<>();
		for (PacketEntryItem item : items) ids.add(param(item, "id"));
		return ids;
	}

	/** The text of each row's first link in its main text (text12). */
	static List<String> labels(List<PacketEntryItem> items) {
		List<String> labels = new ArrayList<>();
		for (PacketEntryItem item : items) {
			// Takes the first anchor's inner HTML, matched non-greedily, and strips its markup. A
			// row with no anchor gives null.
			Matcher m = Pattern.compile("<a [^>]*>(.*?)</a>").matcher(item.getText12());
			labels.add(m.find() ? text(m.group(1)) : null);
		}
		return labels;
	}

	/** Every href in the row's texts. */
	static List<String> links(PacketEntryItem item) {
		List<String> links = new ArrayList<>();
		for (String html : new String[] { item.getText11(), item.getText12(), item.getText13(), item.getText21(),
				item.getText22(), item.getText23(), item.getText31(), item.getText32(), item.getText33() }) {
			// Collects href values in either single or double quotes, treating a null text as
			// empty. &amp; is undone last, so "&amp;lt;" becomes "&lt;" rather than "<".
			Matcher m = Pattern.compile("href=(?:'([^']*)'|\"([^\"]*)\")").matcher(html == null ? "" : html);
			while (m.find()) links.add((m.group(1) != null ? m.group(1) : m.group(2)).replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		return links;
	}

	static List<String> images(PacketEntryItem item) throws Exception {
		List<String> uris = new ArrayList<>();
		// Returns the image uris in the order the row lists them.
		for (int i = 0; i < item.getImages().length(); i++) uris.add(item.getImages().getUri(i));
		return uris;
	}

	/** The text of some HTML without its markup. */
	static String text(String html) {
		// Each tag becomes a space, runs of whitespace collapse to one space, and the result is
		// trimmed. For example, "<b>A</b><i>B</i>" becomes "A B", and null becomes "".
		return html == null ? "" : html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}
}
