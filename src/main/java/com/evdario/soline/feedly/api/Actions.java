/*
 * Maps resource path strings to Action classes and creates a new instance for each lookup. The map
 * is filled once in the static initialiser and only read afterwards. get goes through the stored
 * class's no-argument constructor, so each mapped class needs one and must implement Action.
 */
package com.evdario.soline.feedly.api;

import com.evdario.soline.feedly.api.action.Action;
import com.evdario.soline.feedly.api.action.ActionCategoryAdd;
import com.evdario.soline.feedly.api.action.ActionCategoryDetach;
import com.evdario.soline.feedly.api.action.ActionCategoryDelete;
import com.evdario.soline.feedly.api.action.ActionFeedAdd;
import com.evdario.soline.feedly.api.action.ActionFeedDelete;
import com.evdario.soline.feedly.api.action.ActionReadAll;
import com.evdario.soline.feedly.api.action.ActionReadFeed;
import com.evdario.soline.feedly.api.action.ActionReadCategory;
import com.evdario.soline.feedly.api.action.ActionReadTag;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.action.ActionTagDetach;
import com.evdario.soline.feedly.api.action.ActionTagDelete;

import java.util.HashMap;

public class Actions {
	private static final HashMap<String, Class<?>> _map;
	static {

		_map = new HashMap<>();
		// Keys are grouped by subject with a numbered suffix; a new action is only reachable
		// through get once it has an entry here.
		_map.put("action/feed-1", ActionFeedAdd.class);
		_map.put("action/feed-2", ActionFeedDelete.class);

		_map.put("action/category-1", ActionCategoryAdd.class);
		_map.put("action/category-2", ActionCategoryDetach.class);
		_map.put("action/category-3", ActionCategoryDelete.class);

		_map.put("action/tag-1", ActionTagAdd.class);
		_map.put("action/tag-2", ActionTagDetach.class);
		_map.put("action/tag-3", ActionTagDelete.class);

		_map.put("action/read-1", ActionReadAll.class);
		_map.put("action/read-2", ActionReadFeed.class);
		_map.put("action/read-3", ActionReadCategory.class);
		_map.put("action/read-4", ActionReadTag.class);
	}

	public static final Action get(String resource) {
		Action rtn = null;
		try {
			// An unknown resource yields a null class, so newInstance throws. That and any
			// creation or cast failure is swallowed, so callers get null and must check for it.
			Class<?> clazz = _map.get(resource);
			rtn = (Action)clazz.newInstance();
		} catch (Throwable e) {
		}
		return rtn;
	}
}
