/*
 * Supplies the feed dialog's starting URL from shared plain text, taking the first line of
 * EXTRA_TEXT that looks like a URI.
 */
package com.evdario.soline.feedly.agent;

import android.content.Intent;

import java.util.regex.Pattern;

public class AgentFeed2 extends AgentFeed {

	@Override
	protected String getUrl() throws Exception {
		Intent intent = getIntent();
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		return getUrl(text);
	}

	private static final String getUrl(String text) {
		String rtn = null;
		try {
			String[] lines = text.split(TEXT.LF);
			for (String line: lines) {
				if (TEXT.URI.matcher(line).matches()) {
					rtn = line;
					break;
				}
			}
		} catch (Exception e) {
		}
		return rtn;
	}

	private static final class TEXT {
		public static final String LF = "\\n|\\r";
		public static final Pattern URI = Pattern.compile("^.+://.+");
	}
}
