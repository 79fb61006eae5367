/*
 * Maps header names to lists of values, for both the request headers Connect sends and the
 * response headers it returns.
 */
package com.evdario.feedly.connect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Header
		extends HashMap<String, List<String>> {
	
	/**
	 * Replaces any existing list for key with the string form of each value; a null element throws
	 * NullPointerException.
	 */
	public void put(String key, Object ... value) {
		ArrayList<String> list = new ArrayList<String>();
		for ( Object item : value ) list.add(item.toString());
		
		super.put(key, list);
	}
	
	public static final Header build(Map<String, List<String>> src, boolean keyLC) {
		Header data = new Header();
		Iterator<Map.Entry<String, List<String>>> it = (src == null ? Collections.<String, List<String>>emptyMap() : src).entrySet().iterator();
		while ( it.hasNext() ) {
			Map.Entry<String, List<String>> item = it.next();
			String key = item.getKey();
			List<String> value = item.getValue();
			// With keyLC, names that differ only in case collapse into one key: for Content-Type
			// and content-type, whichever is iterated last wins.
			if ( keyLC && (key != null) ) key = key.toLowerCase(Locale.US);
			// This resolves to HashMap.put, not the varargs put, so the source list object itself
			// is stored.
			data.put(key, value);
		}
		
		return data;
	}
}
