package com.evdario.soline.feedly.api;

import com.evdario.soline.feedly.api.line.Line;
import com.evdario.soline.feedly.api.line.LineAll;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineEntries1;
import com.evdario.soline.feedly.api.line.LineEntries2;
import com.evdario.soline.feedly.api.line.LineEntries3;
import com.evdario.soline.feedly.api.line.LineEntries4;
import com.evdario.soline.feedly.api.line.LineEntry;
import com.evdario.soline.feedly.api.line.LineFeeds1;
import com.evdario.soline.feedly.api.line.LineFeeds2;
import com.evdario.soline.feedly.api.line.LineProfile;
import com.evdario.soline.feedly.api.line.LineSaved;
import com.evdario.soline.feedly.api.line.LineSelector1;
import com.evdario.soline.feedly.api.line.LineSelector2;
import com.evdario.soline.feedly.api.line.LineTags;
import com.evdario.soline.feedly.api.line.LineUnreads1;
import com.evdario.soline.feedly.api.line.LineUnreads2;
import com.evdario.soline.feedly.api.line.LineUnreads3;

import java.util.HashMap;

/**
 * Maps a line resource name to the class that builds it.
 */
public class Lines {
	private static final HashMap<String, Class<?>> _map;
	static {

		// Keys are exact strings; lookups are case-sensitive and need the "line/" prefix.
		_map = new HashMap<>();
		_map.put("line/profile", LineProfile.class);

		_map.put("line/all", LineAll.class);
		_map.put("line/categories", LineCategories.class);
		_map.put("line/tags", LineTags.class);

		_map.put("line/feeds-1", LineFeeds1.class);
		_map.put("line/feeds-2", LineFeeds2.class);

		_map.put("line/entries-1", LineEntries1.class);
		_map.put("line/entries-2", LineEntries2.class);
		_map.put("line/entries-3", LineEntries3.class);
		_map.put("line/entries-4", LineEntries4.class);

		_map.put("line/unreads-1", LineUnreads1.class);
		_map.put("line/unreads-2", LineUnreads2.class);
		_map.put("line/unreads-3", LineUnreads3.class);

		_map.put("line/saved", LineSaved.class);

		_map.put("line/selector-1", LineSelector1.class);
		_map.put("line/selector-2", LineSelector2.class);

		_map.put("line/entry", LineEntry.class);
	}

	/**
	 * A fresh instance is created per call, so classes need an accessible no-arg constructor. An
	 * unknown name or a failing constructor yields null, never an exception; callers must check.
	 */
	public static final Line get(String resource) {
		Line rtn = null;
		try {
			Class<?> clazz = _map.get(resource);
			rtn = (Line)clazz.newInstance();
		} catch (Throwable e) {
		}
		return rtn;
	}
}
