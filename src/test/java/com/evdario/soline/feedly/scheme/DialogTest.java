/*
 * Opens each dialog activity by its uri through Host, as the main app would, and checks what it
 * hands on through Host.next. Input dialogs are driven by input: an empty text and an invalid text
 * each raise a message dialog and keep the dialog open with nothing sent, then a valid text
 * finishes it with an action uri parsed into PacketUri. Confirm dialogs are opened twice,
 * cancelled with the second button and accepted with the first, and only acceptance sends the
 * matching action. The Action scheme maps a line to a dialog or a toast.
 */
package com.evdario.soline.feedly.scheme;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.evdario.feedly.Stub;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.intent.PlugAction;
import com.evdario.soline.common.intent.Scheme;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionCategoryDetach;
import com.evdario.soline.feedly.api.action.ActionCategoryDelete;
import com.evdario.soline.feedly.api.action.ActionFeedDelete;
import com.evdario.soline.feedly.api.action.ActionReadAll;
import com.evdario.soline.feedly.api.action.ActionReadTag;
import com.evdario.soline.feedly.api.action.ActionTagDetach;
import com.evdario.soline.feedly.api.action.ActionTagDelete;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineEntriesAll;
import com.evdario.soline.feedly.api.line.LineFeedsAll;
import com.evdario.soline.feedly.packet.PacketUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** [ADD-FEED], [ADD-CATEGORY], [ADD-TAG], [CONFIRM] and [ACTION]: the dialogs as the main app starts them. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	private static final String UID = Stub.UID;
	private static final String FID = "feed/http://news.example.com/rss";
	/**
	 * CID and TID are built from UID in the user/<uid>/category and user/<uid>/tag forms that the
	 * actions' ids use; EID is passed through as it stands.
	 */
	private static final String CID = "user/" + UID + "/category/News";
	private static final String TID = "user/" + UID + "/tag/To Read";
	private static final String EID = "IeL2HPcHyGc=_18c003e74a:2:0becd7b0";

	@Test
	public void addFeed() throws Exception {
		// The empty text brings up the first message and "news at example" the second; a url
		// becomes the feed id, feed/ followed by that url.
		PacketUri action = input(AddFeed.getUri(UID), R.id.url, R.string.add_feed_msg_1, "news at example",
				R.string.add_feed_msg_2, "http://tech.example.net/atom.xml");
		assertEquals("action/feed-1", action.getResource());
		assertEquals(UID, action.getAuthor());
		assertEquals("feed/http://tech.example.net/atom.xml", action.getString("id"));
	}

	@Test
	public void addCategory() throws Exception {
		// "News/Old" is rejected with the second message; "Later" becomes the category id under
		// UID and also travels as the label, with the feed id as fid.
		PacketUri action = input(AddCategory.getUri(UID, FID), R.id.label, R.string.add_category_msg_1, "News/Old",
				R.string.add_category_msg_2, "Later");
		assertEquals("action/category-1", action.getResource());
		assertEquals(UID, action.getAuthor());
		assertEquals("user/" + UID + "/category/Later", action.getString("id"));
		assertEquals(FID, action.getString("fid"));
		assertEquals("Later", action.getString("label"));
	}

	@Test
	public void addTag() throws Exception {
		// "why?" is rejected with the second message; "Later" becomes the tag id under UID, and
		// the entry id is carried as eid.
		PacketUri action = input(AddTag.getUri(UID, EID), R.id.label, R.string.add_tag_msg_1, "why?",
				R.string.add_tag_msg_2, "Later");
		assertEquals("action/tag-1", action.getResource());
		assertEquals(UID, action.getAuthor());
		assertEquals("user/" + UID + "/tag/Later", action.getString("id"));
		assertEquals(EID, action.getString("eid"));
	}

	@Test
	public void confirmDialogs() throws Exception {
		String read = ActionReadTag.getUri(UID, TID);
		// Each pair is a confirm dialog's uri and the action uri its yes button must send; the
		// Read dialog wraps a read action and sends that same action.
		String[][] cases = {
				{ DeleteFeed.getUri(UID, FID, CID), ActionFeedDelete.getUri(UID, FID, CID) },
				{ DeleteCategory.getUri(UID, CID), ActionCategoryDelete.getUri(UID, CID) },
				{ DeleteTag.getUri(UID, TID), ActionTagDelete.getUri(UID, TID) },
				{ DetachCategory.getUri(UID, CID, FID), ActionCategoryDetach.getUri(UID, CID, FID) },
				{ DetachTag.getUri(UID, TID, EID), ActionTagDetach.getUri(UID, TID, EID) },
				{ Read.getUri(UID, read), read },
		};
		for (String[] c : cases) {
			Activity no = open(c[0]);
			// The second button closes without sending anything, shown by Host.next returning
			// null; the first button closes and sends the action.
			click(no, com.evdario.soline.common.R.id.common_button_2);
			assertTrue(c[0], no.isFinishing());
			assertNull(c[0], Host.next());

			Activity yes = open(c[0]);
			click(yes, com.evdario.soline.common.R.id.common_button_1);
			assertTrue(c[0], yes.isFinishing());
			assertEquals(c[0], c[1], MainAction.getData(Host.next()).getUri());
		}
	}

	@Test
	public void actionOpensTheLinesDialog() throws Exception {
		// An entries line asks to confirm reading all entries.
		Host.open(action(LineEntriesAll.getUri(UID)));
		assertEquals(Read.getUri(UID, ActionReadAll.getUri(UID)), Host.next().getDataString());

		Host.open(action(LineFeedsAll.getUri(UID)));
		Intent next = Host.next();
		// A feeds line hands on a scheme intent for AddFeed, which Host opens into that activity.
		assertEquals("com.evdario.soline.feedly.scheme.AddFeed", Scheme.getScheme(next));
		assertTrue(Host.open(next).get() instanceof AddFeed);

		Host.open(action(LineCategories.getUri(UID)));
		// Categories have no action here: nothing is sent and a toast shows the first action error
		// text.
		assertNull(Host.next());
		assertEquals(text(R.string.action_err_1), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	/** Empty, then invalid (each shows its message and the dialog stays), then good: the action sent. */
	private static PacketUri input(String uri, int field, int empty, String bad, int invalid, String good) throws Exception {
		Activity dialog = open(uri);
		EditText edit = (EditText) dialog.findViewById(field);
		// Each step pairs a text with the message it must bring up: "" with the empty message, bad
		// with the invalid one.
		for (Object[] step : new Object[][] { { "", empty }, { bad, invalid } }) {
			edit.setText((String) step[0]);
			click(dialog, com.evdario.soline.common.R.id.common_button_1);
			Dialog msg = ShadowDialog.getLatestDialog();
			assertTrue(msg.isShowing());
			assertEquals(text((Integer) step[1]),
					((TextView) msg.findViewById(com.evdario.soline.common.R.id.text)).getText().toString());
			assertFalse(dialog.isFinishing());
			assertNull(Host.next());
			// The message is dismissed so that the next step starts with only the input dialog
			// showing.
			msg.dismiss();
		}
		edit.setText(good);
		click(dialog, com.evdario.soline.common.R.id.common_button_1);
		assertTrue(dialog.isFinishing());
		// The sent intent's uri carries JSON, read into PacketUri for its resource, author and
		// fields.
		return TextUri.getJson(MainAction.getData(Host.next()).getUri(), PacketUri.class);
	}

	private static Activity open(String uri) throws Exception {
		return Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
	}

	private static void click(Activity dialog, int button) {
		assertTrue(dialog.findViewById(button).performClick());
	}

	private static Intent action(String line) throws Exception {
		// Wraps the line into a PacketAction and builds the Action scheme's plugin intent around
		// it.
		return PlugAction.build("com.evdario.soline.feedly.scheme.Action", PacketAction.build(line));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
