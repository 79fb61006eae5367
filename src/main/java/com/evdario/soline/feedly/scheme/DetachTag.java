/*
 * Confirms a tag detach for the id and eid carried in its data URI. onCreate reads them back, asks
 * UtilTag.isSaved whether the id is the saved one, and picks the message text from that answer. A
 * yes sends ActionTagDetach's URI through MainAction and dismisses.
 */
package com.evdario.soline.feedly.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.intent.MainAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.dialog.DialogActivity;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionTagDetach;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class DetachTag extends DialogActivity implements DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.DetachTag";

	private static final class PARAM {
		public static final String ID = "id";
		public static final String EID = "eid";
	}

	public static final String getUri(String author, String id, String eid) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.ID, id);
		p.put(PARAM.EID, eid);

		return TextUri.build(SCHEME, p);
	}

	private TextView _view_text;
	private String _author;
	private String _id;
	private String _eid;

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
			_eid = p.getString(PARAM.EID);

			/*** saved item ***/
			boolean flag_saved = UtilTag.isSaved(_id);

			setView(R.layout.detach_tag);

			// The layout must provide a TextView with id text; findViewById runs after setView so
			// that the view exists.
			_view_text = (TextView) findViewById(R.id.text);

			// The default message is set first and replaced only when the id is saved: isSaved
			// true leaves detach_tag_2 showing, false leaves detach_tag_1.
			_view_text.setText(R.string.detach_tag_1);
			if (flag_saved) {
				_view_text.setText(R.string.detach_tag_2);
			}

			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);

		} catch (Exception e) {
			// Any failure here, including a missing text view, is only logged and the buttons are
			// not set.
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String uri = ActionTagDetach.getUri(_author, _id, _eid);
				PacketAction p = PacketAction.build(uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				dismiss();

			} else {
				// No, or any other button, cancels without an action.
				cancel();
			}

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
