/*
 * Confirms deleting a feed. getUri packs the author, the id and an optional cid into a PacketUri
 * under SCHEME, and onCreate reads them back. A yes sends ActionFeedDelete's URI to the main
 * activity through MainAction, then dismisses.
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
import com.evdario.soline.feedly.api.action.ActionFeedDelete;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class DeleteFeed extends DialogActivity implements DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.DeleteFeed";

	private static final class PARAM {
		public static final String ID = "id";
		public static final String CID = "cid";
	}

	public static final String getUri(String author, String id, String cid) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.ID, id);
		p.put(PARAM.CID, cid);

		return TextUri.build(SCHEME, p);
	}

	private String _author;
	private String _id;
	private String _cid;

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
			// cid is optional: a URI without it yields null here, and that null is passed on as is
			// to ActionFeedDelete.getUri, while id is read with getString, which takes no default.
			_cid = p.optString(PARAM.CID, null);

			setView(R.layout.delete_feed);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);

		} catch (Exception e) {
			// A parse failure is only logged; the dialog then has no layout or buttons and the
			// fields stay null.
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String uri = ActionFeedDelete.getUri(_author, _id, _cid);
				PacketAction p = PacketAction.build(uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				dismiss();

			} else {
				// Negative, or any other button, cancels without sending an action.
				cancel();
			}

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
