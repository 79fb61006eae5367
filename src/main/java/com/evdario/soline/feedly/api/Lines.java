/*
 * Maps resource path strings to Line classes and creates a new instance for each lookup. The table
 * is filled once in the static initialiser and only read afterwards. get goes through the class's
 * no-argument constructor and casts the result to Line.
 */
package com.evdario.soline.feedly.api;

import com.evdario.soline.feedly.api.line.Line;
import com.evdario.soline.feedly.api.line.LineAll;
import com.evdario.soline.feedly.api.line.LineCategories;
import com.evdario.soline.feedly.api.line.LineEntriesAll;
import com.evdario.soline.feedly.api.line.LineEntriesFeed;
import com.evdario.soline.feedly.api.line.LineEntriesCategory;
import com.evdario.soline.feedly.api.line.LineEntriesTag;
import com.evdario.soline.feedly.api.line.LineEntry;
import com.evdario.soline.feedly.api.line.LineFeedsAll;
import com.evdario.soline.feedly.api.line.LineFeedsCategory;
import com.evdario.soline.feedly.api.line.LineProfile;
import com.evdario.soline.feedly.api.line.LineSaved;
import com.evdario.soline.feedly.api.line.LineSelectorCategory;
import com.evdario.soline.feedly.api.line.LineSelectorTag;
import com.evdario.soline.feedly.api.line.LineTags;
import com.evdario.soline.feedly.api.line.LineUnreadsAll;
import com.evdario.soline.feedly.api.line.LineUnreadsFeed;
import com.evdario.soline.feedly.api.line.LineUnreadsCategory;

import java.util.HashMap;

public class Lines {
	private static final HashMap<String, Class<?>> _map;
	static {

		_map = new HashMap<>();
		// Keys follow subject names with numbered variants, e.g. entries-1 to entries-4 for all,
		// feed, category and tag entries; a new Line type is only reachable once it is registered
		// here.
		_map.put("line/profile", LineProfile.class);

		_map.put("line/all", LineAll.class);
		_map.put("line/categories", LineCategories.class);
		_map.put("line/tags", LineTags.class);

		_map.put("line/feeds-1", LineFeedsAll.class);
		_map.put("line/feeds-2", LineFeedsCategory.class);

		_map.put("line/entries-1", LineEntriesAll.class);
		_map.put("line/entries-2", LineEntriesFeed.class);
		_map.put("line/entries-3", LineEntriesCategory.class);
		_map.put("line/entries-4", LineEntriesTag.class);

		_map.put("line/unreads-1", LineUnreadsAll.class);
		_map.put("line/unreads-2", LineUnreadsFeed.class);
		_map.put("line/unreads-3", LineUnreadsCategory.class);

		_map.put("line/saved", LineSaved.class);

		_map.put("line/selector-1", LineSelectorCategory.class);
		_map.put("line/selector-2", LineSelectorTag.class);

		_map.put("line/entry", LineEntry.class);
	}

	public static final Line get(String resource) {
		Line rtn = null;
		try {
			Class<?> clazz = _map.get(resource);
			// Returns null for an unknown resource or any failure in creating or casting the
			// instance, since every Throwable is swallowed; callers must check for null.
			rtn = (Line)clazz.newInstance();
		} catch (Throwable e) {
		}
		return rtn;
	}
}
