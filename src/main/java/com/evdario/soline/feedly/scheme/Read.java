/*
 * Asks for confirmation before opening a target URI carried inside this dialog's own data URI.
 * getUri stores the target under PARAM.URI, and onCreate reads it back. A yes passes it directly
 * to PacketAction.build, with no action class in between, and then starts MainAction.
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
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.utility.UtilityLog;

public class Read extends DialogActivity implements DialogInterface.OnClickListener {
	private static final String SCHEME = "com.evdario.soline.feedly.scheme.Read";

	private static final class PARAM {
		public static final String URI = "uri";
	}

	/**
	 * The target uri is stored as a value inside the packet, so it round-trips through
	 * TextUri.getJson in onCreate.
	 */
	public static final String getUri(String author, String uri) throws Exception {
		PacketUri p = new PacketUri();
		p.setAuthor(author);
		p.put(PARAM.URI, uri);

		return TextUri.build(SCHEME, p);
	}

	private String _uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestTitle(false);

		super.onCreate(savedInstanceState);

		try {
			Intent intent = getIntent();
			String uri = intent.getDataString();
			PacketUri p = TextUri.getJson(uri, PacketUri.class);
			_uri = p.getString(PARAM.URI);

			setView(R.layout.read);
			setButton(DialogInterface.BUTTON_POSITIVE, TEXT.YES, this);
			setButton(DialogInterface.BUTTON_NEGATIVE, TEXT.NO, this);

		} catch (Exception e) {
			// On failure only the log records it; _uri stays null and no buttons are set.
			UtilityLog.error(e);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		try {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				PacketAction p = PacketAction.build(_uri);

				Intent intent = MainAction.build(p);
				startActivity(intent);

				dismiss();

			} else {
				cancel();
			}

		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
