package com.evdario.soline.example;

import com.evdario.feedly.Stub;
import com.evdario.soline.common.aidl.IServerFeedly;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.packet.PacketEntryList;
import com.evdario.soline.common.packet.PacketLine;
import com.evdario.soline.feedly.Host;
import com.evdario.soline.feedly.api.action.ActionReadAll;
import com.evdario.soline.feedly.api.line.LineUnreadsAll;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the main reader app's part against the feed service's stand-in. It signs an
 * account in through the plug-in's Add dialog, binds the plug-in's Server, prints each line the
 * sign-in handed back with its first page, then marks everything read as the main app would.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	@Rule
	public final Stub stub = new Stub();

	@Test
	public void run() throws Exception {
		ArrayList<String> lines = Host.signIn();
		IServerFeedly server = Host.bind();
		System.out.println("Signed in; the plug-in sent " + lines.size() + " lines.");
		for (String uri : lines) {
			print(server, uri);
		}
		String author = Stub.UID;
		String done = server.action(ActionReadAll.getUri(author));
		System.out.println("\nMark all read: " + (done != null ? "done, " + done : server.getError()));
		print(server, LineUnreadsAll.getUri(author));
	}

	private static void print(IServerFeedly server, String uri) throws Exception {
		PacketLine line = new PacketLine(server.getLine(uri));
		PacketEntryList list = new PacketEntry(server.getEntry(uri)).getList();
		System.out.println("\n== " + line.getTitle() + " (" + line.getAccount() + "), " + list.length() + " items");
		for (int i = 0; i < list.length(); i++) {
			System.out.println("  - " + plain(list.getItem(i).toString()));
		}
	}

	/** The item's texts without their markup. */
	private static String plain(String json) throws Exception {
		org.json.JSONObject item = new org.json.JSONObject(json);
		StringBuilder text = new StringBuilder();
		for (String key : new String[] { "text11", "text12", "text21", "text22" }) {
			String value = item.optString(key, "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			if (!value.isEmpty()) text.append(text.length() > 0 ? " | " : "").append(value);
		}
		return text.toString();
	}
}
