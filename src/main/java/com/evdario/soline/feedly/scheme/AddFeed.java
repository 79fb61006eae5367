/*
 * A dialog activity that asks for a feed URL and starts the feed-add action. getUri encodes only
 * the author into the URI that opens it. onCreate reads the author back and builds the dialog.
 * onClick checks the URL, derives the feed id from the URL alone, and passes the action URI to the
 * main app wrapped in a PacketAction.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evdario.feedly.util.UtilFeed;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.view.Focus;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionFeedAdd;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class AddFeed extends DialogActivity implements DialogInterface.OnClickListener {
	/**
	 * Scheme name that getUri passes to TextUri.build.
	 */
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.AddFeed"; 
	private String _author;
	private EditText _view_url;
	
	public static final String getUri(final String author) throws Exception {
		final PacketUri data = new PacketUri();
		data.setAuthor(author);
		return TextUri.build(SCHEME, data);
	}
	
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		try {
			final Intent intent = getIntent();
			final String uri = intent.getDataString();
			final PacketUri data = TextUri.getJson(uri, PacketUri.class);
			// getAuthor returns null rather than throwing when the key is missing, so the dialog
			// still opens and the action carries a null author.
			_author = data.getAuthor();
			setIcon(R.drawable.icon_feed_on);
			setTitle(R.string.add_feed);
			setGravity(Gravity.CENTER);
			setView(R.layout.add_feed);
			_view_url = (EditText)findViewById(R.id.url);
			setButton(DialogInterface.BUTTON_POSITIVE, DialogActivity.TEXT.OK, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, DialogActivity.TEXT.CANCEL, this);
			// Keeps the typed URL from being lost to an outside touch.
			setCanceledOnTouchOutside(false);
		} catch(final Exception e) {
			UtilityLog.error(e);
		}
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				final String url = _view_url.getText().toString();
				// An empty field and a malformed URL show different messages. Both put focus back
				// on the field and keep the dialog open.
				if (TextUtils.isEmpty(url)) {
					DialogMsg.notify(this, R.string.add_feed_msg_1, DialogMsg.ICON.INFO, new Focus.Click(_view_url));
					throw new App.SkipException();
				}
				if (UtilFeed.isUrl(url) == false) {
					DialogMsg.notify(this, R.string.add_feed_msg_2, DialogMsg.ICON.INFO, new Focus.Click(_view_url));
					throw new App.SkipException();
				}
				// The id comes from the URL only, with no author part.
				final String id = UtilFeed.ID(url);
				// Both trailing arguments are null here, while the category dialog passes its fid
				// and label in that call shape.
				final String uri = ActionFeedAdd.getUri(_author, id, null, null);
				final PacketAction data = PacketAction.build(uri);
				startActivity(MainAction.build(data));
				// Only reached when the action intent has been started.
				dismiss();
			} else {
				// The negative button, or any other button, closes without starting anything.
				cancel();
			}
		} catch(final App.SkipException e) {
		} catch(final Exception e) {
			UtilityLog.error(e);
		}
	}
}
