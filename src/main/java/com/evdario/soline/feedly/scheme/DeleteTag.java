/*
 * Confirms deleting a tag identified by the id in its data URI. getUri and onCreate share SCHEME
 * and PARAM.ID to round-trip the author and id. A yes builds ActionTagDelete's URI, wraps it in a
 * PacketAction and hands it to MainAction before dismissing.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionTagDelete;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class DeleteTag extends DialogActivity implements DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.DeleteTag";

	private static final class PARAM {
		public static final String ID = "id";
	}

	/**
	 * Only the author and the tag id travel in the URI; nothing else is needed to build the delete
	 * action.
	 */
	public static final String getUri(String author, String id) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.ID, id);

		return TextUri.build(SCHEME, p);
	}

	private String _author;
	private String _id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTitle(false);

		super.onCreate(savedInstanceState);

		try {
			Intent intent = getIntent();
			String uri = intent.getDataString();
			PacketUri p = TextUri.getJson(uri, PacketUri.class);
			_author = p.getAuthor();
			_id = p.getString(PARAM.ID);

			setView(R.layout.delete_tag);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);

		} catch (Exception e) {
			// Failures while reading the URI or building the view are only logged, leaving the
			// dialog without buttons.
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String uri = ActionTagDelete.getUri(_author, _id);
				PacketAction p = PacketAction.build(uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				// Dismissed only after startActivity returns; if building the action throws, the
				// dialog stays open and the error is logged.
				dismiss();

			} else {
				cancel();
			}

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
