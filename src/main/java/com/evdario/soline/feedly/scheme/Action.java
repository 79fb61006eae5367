/*
 * A transparent activity that turns an action request into a view intent. It reads the action data
 * from its intent, decodes the embedded URI into a PacketUri, and looks up the Line for its
 * resource. It then asks that Line for a target URI and starts ACTION_VIEW on it, carrying the
 * original extras. It always finishes itself.
 */
package com.evdario.soline.feedly.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evdario.soline.common.intent.PlugAction;
import com.evdario.soline.common.packet.PacketAction;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.common.win.popup.PopupMsg;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Lines;
import com.evdario.soline.feedly.api.line.Line;
import com.evdario.soline.feedly.packet.PacketUri;

public class Action extends Activity {
	@Override
	protected void onCreate(final Bundle state) {
		super.onCreate(state);
		try {
			final Intent intent = getIntent();
			final PacketAction data = PlugAction.getData(intent);
			// The resource key in the decoded packet chooses which Line builds the target URI.
			final PacketUri packet = TextUri.getJson(data.getUri(), PacketUri.class);
			final String resource = packet.getResource();
			final Line func = Lines.get(resource);
			final String uri = func.getActionUri(this, packet);
			final Intent next = new Intent(Intent.ACTION_VIEW);
			// The original extras are copied so the receiving activity sees the same action data.
			next.putExtras(intent);
			next.setData(Uri.parse(uri));
			startActivity(next);
		} catch(final Exception e) {
			// Any failure, including a missing resource or an unknown line, shows one generic
			// error popup.
			PopupMsg.notify(getApplicationContext(), R.string.action_err_1, PopupMsg.ICON.ERROR);
		} finally {
			// Runs on both paths, so the activity never stays on screen.
			finish();
		}
	}
}
