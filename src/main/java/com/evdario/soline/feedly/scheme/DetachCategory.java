/*
 * Confirms a category detach. getUri packs the author, id and fid into a PacketUri under SCHEME,
 * and onCreate reads id and fid back with getString, so neither has a default. A yes passes all
 * three to ActionCategoryDetach and sends the resulting action through MainAction.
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
import com.evdario.soline.feedly.api.action.ActionCategoryDetach;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class DetachCategory extends DialogActivity implements DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.DetachCategory";

	private static final class PARAM {
		public static final String ID = "id";
		public static final String FID = "fid";
	}

	/**
	 * The argument order here, id then fid, is the same order in which ActionCategoryDetach.getUri
	 * receives them in onClick.
	 */
	public static final String getUri(String author, String id, String fid) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.ID, id);
		p.put(PARAM.FID, fid);

		return TextUri.build(SCHEME, p);
	}

	private String _author;
	private String _id;
	private String _fid;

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
			_fid = p.getString(PARAM.FID);

			setView(R.layout.detach_category);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);

		} catch (Exception e) {
			// A failure is only logged and leaves the dialog without its layout or buttons.
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String uri = ActionCategoryDetach.getUri(_author, _id, _fid);
				PacketAction p = PacketAction.build(uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				// Closed only after the action intent was started; an exception skips this and
				// leaves the dialog up.
				dismiss();

			} else {
				cancel();
			}

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
