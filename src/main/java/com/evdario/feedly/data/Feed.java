/*
 * Wraps one feed JSON object. Getters return a NONE constant or null when a field is absent. The
 * no-argument constructor, together with setId, setTitle and set(Categories), builds a feed object
 * from scratch.
 */
package com.evdario.feedly.data;

import static com.evdario.feedly.data.Data.NOTEXT;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed
		extends Data.Object {
	
	/**
	 * Values that getStatus can be compared against.
	 */
	public static class STATUS {
		public static final String DEAD = "dead";
		public static final String DEAD_DROPPED = "dead.dropped";
		public static final String DEAD_FLOODED = "dead.flooded";
	}
	
	public static class SUBSCRIBERS {
		/**
		 * -1 tells an absent count apart from a feed with 0 subscribers.
		 */
		public static final int NONE = -1;
	}
	
	public static class VELOCITY {
		/**
		 * NaN never equals itself, so test the result with Double.isNaN, not ==.
		 */
		public static final double NONE = Double.NaN;
	}
	
	public static class UPDATED {
		public static final long NONE = 0;
	}
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Feed() {
		super();
	}
	
	public Feed(String text)
			throws JSONException {
		super(text);
	}
	
	public Feed(JSONObject object) {
		super(object);
	}
	

	/* ----------------------------------------------------------------------
	 * set : for basic field.
	 * ----------------------------------------------------------------------
	 */
	
	public void setId(String value)
			throws JSONException {
		put("id", value);
	}
	
	public String getId() {
		return optString("id", NOTEXT);
	}
	
	public String getFeedId() {
		return optString("feedId", NOTEXT);
	}
	
	public int getSubscribers() {
		return optInt("subscribers", SUBSCRIBERS.NONE);
	}
	
	public void setTitle(String value)
			throws JSONException {
		put("title", value);
	}
	
	public String getTitle() {
		return optString("title", NOTEXT);
	}
	
	public String getDescription() {
		return optString("description", NOTEXT);
	}
	
	public String getLang() {
		// The value comes from the language key.
		return optString("language", NOTEXT);
	}
	
	public double getVelocity() {
		return optDouble("velocity", VELOCITY.NONE);
	}
	
	public String getSite() {
		return optString("website", NOTEXT);
	}
	
	public Texts getTopics() {
		return new Texts(optJSONArray("topics"));
	}
	
	public String getStatus() {
		return optString("status", NOTEXT);
	}
	
	public String getPicture() {
		// Returns the visualUrl string, whereas Entry.getPicture returns an object.
		return optString("visualUrl", NOTEXT);
	}
	
	public long getUpdated() {
		return optLong("updated", UPDATED.NONE);
	}
	
	/* ----------------------------------------------------------------------
	 * set : for list data.
	 * ----------------------------------------------------------------------
	 */
	
	public void set(Categories data)
			throws JSONException {
		// Stores the Categories object itself, so changes made to data after this call still show
		// in this feed.
		put("categories", data);
	}
	
	public Categories getCategories() {
		// Returns a new Categories copied from the stored array, so edits to the result are not
		// written back.
		return new Categories(optJSONArray("categories"));
	}
	
	
}
