package com.evdario.soline.feedly.api;

import com.evdario.soline.feedly.api.action.Action;
import com.evdario.soline.feedly.api.action.ActionCategory1;
import com.evdario.soline.feedly.api.action.ActionCategory2;
import com.evdario.soline.feedly.api.action.ActionCategory3;
import com.evdario.soline.feedly.api.action.ActionFeed1;
import com.evdario.soline.feedly.api.action.ActionFeed2;
import com.evdario.soline.feedly.api.action.ActionRead1;
import com.evdario.soline.feedly.api.action.ActionRead2;
import com.evdario.soline.feedly.api.action.ActionRead3;
import com.evdario.soline.feedly.api.action.ActionRead4;
import com.evdario.soline.feedly.api.action.ActionTag1;
import com.evdario.soline.feedly.api.action.ActionTag2;
import com.evdario.soline.feedly.api.action.ActionTag3;

import java.util.HashMap;

/**
 * Maps an action resource name to the class that handles it.
 */
public class Actions {
	private static final HashMap<String, Class<?>> _map;
	static {

		_map = new HashMap<>();
		_map.put("action/feed-1", ActionFeed1.class);
		_map.put("action/feed-2", ActionFeed2.class);

		_map.put("action/category-1", ActionCategory1.class);
		_map.put("action/category-2", ActionCategory2.class);
		_map.put("action/category-3", ActionCategory3.class);

		_map.put("action/tag-1", ActionTag1.class);
		_map.put("action/tag-2", ActionTag2.class);
		_map.put("action/tag-3", ActionTag3.class);

		_map.put("action/read-1", ActionRead1.class);
		_map.put("action/read-2", ActionRead2.class);
		_map.put("action/read-3", ActionRead3.class);
		_map.put("action/read-4", ActionRead4.class);
	}

	/**
	 * Builds a new instance on every call. An unknown name, or a class without an accessible
	 * no-arg constructor, yields null instead of an exception, so callers must check for null.
	 */
	public static final Action get(String resource) {
		Action rtn = null;
		try {
			Class<?> clazz = _map.get(resource);
			rtn = (Action)clazz.newInstance();
		} catch (Throwable e) {
		}
		return rtn;
	}
}
