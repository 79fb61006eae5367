/*
 * Builds a JSON object that describes a read-state change: the action, the kind of target, and the
 * ids or cut-off it applies to. It has only setters, so the caller fills each instance field by
 * field.
 */
package com.evdario.feedly.data;

import org.json.JSONException;

public class Marker
		extends Data.Object {
	
	/**
	 * Values to pass to setType.
	 */
	public static class TYPE {
		public static final String ENTRIES = "entries";
		public static final String FEEDS = "feeds";
		public static final String CATEGORIES = "categories";
	}
	
	/**
	 * Values to pass to setAction.
	 */
	public static class ACTION {
		public static final String READ = "markAsRead";
		public static final String UNREAD = "keepUnread";
		public static final String UNDO = "undoMarkAsRead";
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Marker() {
		super();
	}
	

	/* ----------------------------------------------------------------------
	 * set : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public void setAction(String value)
			throws JSONException {
		put("action", value);
	}
	
	public void setType(String value)
			throws JSONException {
		put("type", value);
	}
	
	public void setEntries(Ids data)
			throws JSONException {
		// Stores the Ids array itself under entryIds, so ids added to it after this call are still
		// included; setFeeds and setCategories do the same.
		put("entryIds", data);
	}
	
	public void setFeeds(Ids data)
			throws JSONException {
		put("feedIds", data);
	}
	
	public void setCategories(Ids data)
			throws JSONException {
		put("categoryIds", data);
	}
	
	public void setAsOf(long value)
			throws JSONException {
		// asOf is stored as a JSON number.
		put("asOf", value);
	}
	
	public void setEntryId(String value)
			throws JSONException {
		put("lastReadEntryId", value);
	}
	
	
}
