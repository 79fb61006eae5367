/*
 * Read-only wrapper over one entry JSON object. Scalar getters return a NONE constant or null when
 * a field is absent. Nested fields come back as new wrapper objects built from the sub-object or
 * sub-array, and these are empty when the field is missing.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Entry
		extends Data.Object {
	
	/**
	 * -1 tells a missing engagement apart from a real count of 0.
	 */
	public static class ENGAGEMENT {
		public static final int NONE = -1;
	}
	
	public static class UNREAD {
		public static final boolean NONE = false;
	}
	
	public static class TIME {
		/**
		 * 0 marks an absent value for every long time getter below.
		 */
		public static final long NONE = 0;
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Entry(String text)
			throws JSONException {
		super(text);
	}

	public Entry(JSONObject object) {
		super(object);
	}

	/* ----------------------------------------------------------------------
	 * get : for basic field.
	 * ----------------------------------------------------------------------
	 */

	public String getId() {
		return optString("id", NOTEXT);
	}

	public String getTitle() {
		return optString("title", NOTEXT);
	}

	public Content getContent() {
		// A missing content key gives an empty Content, not null, so callers must test its fields
		// rather than the object.
		return new Content(optJSONObject("content"));
	}
	
	public Content getSummary() {
		return new Content(optJSONObject("summary"));
	}
	
	public String getAuthor() {
		return optString("author", NOTEXT);
	}
	
	public long getCrawled() {
		return optLong("crawled", TIME.NONE);
	}
	
	public long getRecrawled() {
		return optLong("recrawled", TIME.NONE);
	}

	public long getPublished() {
		return optLong("published", TIME.NONE);
	}

	public long getUpdated() {
		return optLong("updated", TIME.NONE);
	}
	
	public Links getAlternate() {
		return new Links(optJSONArray("alternate"));
	}
	
	/**
	 * Reads the origin object; there is no separate feed key.
	 */
	public Origin getFeed() {
		return new Origin(optJSONObject("origin"));
	}
	
	public Texts getKeywords() {
		return new Texts(optJSONArray("keywords"));
	}
	
	public Visual getPicture() {
		return new Visual(optJSONObject("visual"));
	}
	
	public boolean getUnread() {
		// An absent unread field reads as false, the same as an entry that has been read.
		return optBoolean("unread", UNREAD.NONE);
	}
	
	public Tags getTags() {
		return new Tags(optJSONArray("tags"));
	}
	
	public Categories getCategories() {
		return new Categories(optJSONArray("categories"));
	}
	
	public int getEngagement() {
		return optInt("engagement", ENGAGEMENT.NONE);
	}
	
	public long getTagged() {
		// The value comes from actionTimestamp.
		return optLong("actionTimestamp", TIME.NONE);
	}

	public Links getEnclosure() {
		return new Links(optJSONArray("enclosure"));
	}

	public String getFingerprint() {
		return optString("fingerprint", NOTEXT);
	}
	
	public String getUniqueId() {
		// The value comes from originId; getSearchId below reads sid.
		return optString("originId", NOTEXT);
	}
	
	public String getSearchId() {
		return optString("sid", NOTEXT);
	}
	
	
}
