/*
 * Wraps an object whose taggedEntries member maps each tag id to an array of ids.
 */
package com.evdario.feedly.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Tagged
		extends Data.Object {
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Tagged(String text)
			throws JSONException {
		super(text);
	}
	
	public Tagged(JSONObject object) {
		super(object);
	}
	

	/* ----------------------------------------------------------------------
	 * get : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public Entries getEntries() {
		// A missing taggedEntries gives an empty nested Entries, whose tagIds iterator yields
		// nothing.
		return new Entries(optJSONObject("taggedEntries"));
	}
	
	/**
	 * Inside Tagged, the name Entries means this nested class, not the package's Entries list.
	 */
	public static class Entries
			extends Data.Object {
	
		
		public Entries(JSONObject object) {
			super(object);
		}

		
		/**
		 * Iterates the keys of this copy; pass each key to getIds.
		 */
		public Iterator<String> tagIds() {
			return keys();
		}
		
		public Ids getIds(String tid) {
			// An unknown tag id gives an empty Ids.
			return new Ids(optJSONArray(tid));
		}
	}
}
