/*
 * Offers a menu of actions for one item: tag it, add it to the author's saved tag, share it to
 * another app, or copy it to the clipboard. onCreate reads the id and the optional site and title
 * from the data URI and fills a MenuAdapter. onItemClick maps the chosen row back by its menu id,
 * then either starts the main activity with an open or action packet or calls UtilitySend
 * directly. Each handled choice dismisses the dialog; the cancel button closes it.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.intent.MainOpen;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.packet.PacketOpen;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.common.win.dialog.DialogMsg;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.line.LineSelectorTag;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;
import com.evdario.soline.feedly.utility.UtilitySend;
import com.evdario.soline.feedly.view.MenuAdapter;

public class SendEntry extends DialogActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.SendEntry";

	private static final class PARAM {
		public static final String ID = "id";
		public static final String SITE = "site";
		public static final String TITLE = "title";

	}

	public static final String getUri(String author, String id, String site, String title) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.ID, id);
		p.put(PARAM.SITE, site);
		p.put(PARAM.TITLE, title);

		return TextUri.build(SCHEME, p);
	}

	private String _author;
	private String _id;
	private String _site;
	private String _title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			/*** intent ***/
			Intent intent = getIntent();
			String uri = intent.getDataString();
			PacketUri p = TextUri.getJson(uri, PacketUri.class);
			_author = p.getAuthor();
			_id = p.getString(PARAM.ID);
			// site and title are optional and default to null, while id is read with getString.
			_site = p.optString(PARAM.SITE, null);
			_title = p.optString(PARAM.TITLE, null);

			/*** title ***/
			setTitle(R.string.send_entry);
			setGravity(Gravity.CENTER);

			/*** menu ***/
			MenuAdapter adapter = new MenuAdapter(this);

			adapter.add(R.id.menu_tag, R.drawable.icon_tag_on, R.string.send_entry_tags);
			adapter.add(R.id.menu_saved, R.drawable.icon_saved_on, R.string.send_entry_saved);

			// The share and clipboard rows need a site, so a URI with no site gives a two-row menu
			// with only tags and saved, and one with a site gives four rows.
			if (!TextUtils.isEmpty(_site)) {
				adapter.add(R.id.menu_app, R.drawable.icon_share, R.string.send_entry_app);
				adapter.add(R.id.menu_clipboard, R.drawable.icon_copy, R.string.send_entry_clipboard);
			}

			/*** list ***/
			ListView listview = new ListView(this);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
			setView(listview);

			/*** cancel ***/
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.CANCEL, this);

		} catch (Exception e) {
			// Unlike the confirmation dialogs, a setup failure here is shown to the user and the
			// dialog is cancelled.
			PopupMsg.notify(getApplicationContext(), R.string.send_entry_err_1, PopupMsg.ICON.ERROR);
			cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// id is the row id reported by MenuAdapter, compared against the R.id values passed to
			// add; a row whose id matches none of them does nothing.
			if (id == R.id.menu_tag) {
				PacketOpen p = PacketOpen.build(LineSelectorTag.getUri(_author, _id), PacketOpen.VIEW.LIST, false);

				Intent intent = MainOpen.build(p);
				startActivity(intent);

				dismiss();

			} else if (id == R.id.menu_saved) {
				// Saving is a tag add: the author's saved tag id from UtilTag.ID.SAVED is paired
				// with this item's id.
				String uri = ActionTagAdd.getUri(_author, UtilTag.ID.SAVED(_author), _id);
				PacketAction p = PacketAction.build(uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				dismiss();

			} else if (id == R.id.menu_app) {
				UtilitySend.send(this, _title, _site);
				dismiss();

			} else if (id == R.id.menu_clipboard) {
				UtilitySend.clipboard(this, _title, _site);
				dismiss();
			}

		} catch (Exception e) {
			// A failed choice shows an error dialog and leaves this menu open, since dismiss is
			// skipped.
			DialogMsg.notify(this, R.string.send_entry_err_1, DialogMsg.ICON.ERROR, null);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			cancel();

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
