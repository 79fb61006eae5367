/*
 * Opens the send-entry and send-feed menu dialogs by uri through Host, picks each row by its shown
 * text as a user would, and checks what Host.next receives. That can be an open intent for a
 * selector line, a main action that adds the saved tag, or a chooser around ACTION_SEND; the copy
 * row instead puts text on the clipboard. Rows are read from the ListView that is the first child
 * of the common content view, each through its R.id.text view. A site that is null or empty
 * removes the share and copy rows, and the menu is measured to keep more than half of a narrow
 * screen's width.
 */
package com.evdario.soline.feedly.scheme;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdario.feedly.Stub;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.line.LineSelectorCategory;
import com.evdario.soline.feedly.api.line.LineSelectorTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** [SEND-ENTRY] and [SEND-FEED]: the menu dialogs, each row chosen as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {
	private static final String EID = "pTyGJMuHbEL=_18c001f3a5:1:6f03675a";
	private static final String FID = "feed/http://news.example.com/rss";
	private static final String SITE = "http://news.example.com/";
	private static final String TITLE = "Example News";

	@Test
	public void sendEntry() throws Exception {
		String uri = SendEntry.getUri(Stub.UID, EID, SITE, TITLE);

		choose(uri, R.string.send_entry_tags);
		// The tags row opens the tag selector line for this entry.
		assertEquals(LineSelectorTag.getUri(Stub.UID, EID), open(Host.next()).getUri());

		choose(uri, R.string.send_entry_saved);
		Intent saved = Host.next();
		assertEquals(MainAction.SCHEME, saved.getScheme());
		// Saving sends a main action that adds the entry to the user's global.saved tag.
		assertEquals(ActionTagAdd.getUri(Stub.UID, Stub.USER + "/tag/global.saved", EID), MainAction.getData(saved).getUri());

		choose(uri, R.string.send_entry_app);
		// Both sharing and copying use the title and site joined by a newline.
		assertShared(Host.next());

		choose(uri, R.string.send_entry_clipboard);
		assertCopied();

		// Drawn as a floating window on a narrow screen, the menu keeps a usable width.
		View decor = open(uri).getWindow().getDecorView();
		int screen = decor.getResources().getDisplayMetrics().widthPixels;
		// Measured with the screen width as an at-most limit, the window must still take over half
		// of it; a 480-pixel screen, for example, needs more than 240.
		decor.measure(MeasureSpec.makeMeasureSpec(screen, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screen * 2, MeasureSpec.AT_MOST));
		assertTrue(decor.getMeasuredWidth() + " of " + screen, decor.getMeasuredWidth() > screen / 2);

		// Without a site there is nothing to share or copy.
		assertEquals(Arrays.asList("Tag", "Save"), rows(open(SendEntry.getUri(Stub.UID, EID, null, TITLE))));
	}

	@Test
	public void sendFeed() throws Exception {
		String uri = SendFeed.getUri(Stub.UID, FID, SITE, TITLE);

		choose(uri, R.string.send_feed_categories);
		assertEquals(LineSelectorCategory.getUri(Stub.UID, FID), open(Host.next()).getUri());

		choose(uri, R.string.send_feed_app);
		assertShared(Host.next());

		choose(uri, R.string.send_feed_clipboard);
		assertCopied();

		// An empty site has the same effect for a feed, leaving only the category row.
		assertEquals(Arrays.asList("Add to category"), rows(open(SendFeed.getUri(Stub.UID, FID, "", TITLE))));
	}

	private static PacketOpen open(Intent intent) {
		// Fails unless the intent uses the main app's open scheme, then reads its packet.
		assertEquals(MainOpen.SCHEME, intent.getScheme());
		return MainOpen.getData(intent);
	}

	private static void assertShared(Intent intent) {
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TITLE + "\n" + SITE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void assertCopied() {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(TITLE + "\n" + SITE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Opens the dialog by its uri as the main app does. */
	private static Activity open(String uri) throws Exception {
		return Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
	}

	/** Opens the dialog and clicks the menu row that shows this text; the dialog closes. */
	private static void choose(String uri, int text) throws Exception {
		Activity dialog = open(uri);
		ListView list = list(dialog);
		// The row is found by its shown text, so a renamed or missing string gives -1 and fails
		// here.
		int position = rows(dialog).indexOf(dialog.getString(text));
		assertTrue(position >= 0);
		// The row's view is built from the adapter and passed to performItemClick, as a tap on it
		// would be.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		assertTrue(dialog.isFinishing());
	}

	private static ListView list(Activity dialog) {
		// The menu list is expected as the first child of the common content container.
		return (ListView) ((ViewGroup) dialog.findViewById(com.evdario.soline.common.R.id.common_content)).getChildAt(0);
	}

	/** The texts of the menu's rows, as shown. */
	private static List<String> rows(Activity dialog) {
		ListView list = list(dialog);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
		}
		return rows;
	}
}
