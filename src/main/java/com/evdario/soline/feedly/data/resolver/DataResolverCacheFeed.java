/*
 * Writes, deletes and reads cached feed rows through the content resolver. insert turns each Feed
 * into one row keyed by auth and sends them all in a single bulkInsert on a URI carrying
 * "replace". The delete overloads clear one auth value's rows or all rows, and get reads a page
 * back into records. The write methods throw a RuntimeException on a negative row count and notify
 * observers of the feed URI only when asked. notifyChange sends that notification and drops any
 * exception.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;
import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class DataResolverCacheFeed {

	private static final class TEXT {
		/**
		 * Newest time first; rows with equal time fall back to the higher _id first.
		 */
		public static final String ORDER = "time desc, _id desc";
	}

	public static final int insert(long auth, Feeds data, boolean notify) throws Exception {
		final Uri uri = DataResolver.buildUri(DataCache.Feed.URI, null, "replace", true);
		// One ContentValues per feed, in the order data.get returns them; an empty Feeds gives an
		// empty array.
		final ContentValues[] vlist = new ContentValues[data.length()];
		for(int i=0; i<vlist.length; i++) {
			final Feed feed = data.get(i);
			final ContentValues values = new ContentValues();
			values.put("auth", auth);
			values.put("fid", feed.getId());
			values.put("title", feed.getTitle());
			values.put("description", feed.getDescription());
			values.put("site", feed.getSite());
			values.put("image", feed.getPicture());
			values.put("status", feed.getStatus());
			values.put("time", feed.getUpdated());
			values.put("subscribers", feed.getSubscribers());
			values.put("velocity", feed.getVelocity());
			vlist[i] = values;
		}
		final int count = DataResolver.resolver().bulkInsert(uri, vlist);
		// A negative count from bulkInsert is treated as failure, so the notify step below is
		// skipped.
		if(count < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Feed.URI, null);
		return count;
	}

	public static final void delete(long auth, boolean notify) {
		final String where = getWhere(auth);
		// Limited to rows whose auth column equals the given value.
		if(DataResolver.resolver().delete(DataCache.Feed.URI, where, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Feed.URI, null);
	}

	public static final void delete(boolean notify) {
		// A null where clause removes every row under the feed URI, whatever its auth.
		if(DataResolver.resolver().delete(DataCache.Feed.URI, null, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Feed.URI, null);
	}

	public static final List<DataCache.Feed.Record> get(long auth, String order, int offset, int count) {
		Cursor cursor = null;
		try {
			final String where = getWhere(auth);
			// A null order falls back to TEXT.ORDER; any other string is passed on as the sort
			// clause as given.
			final String ORDER = order == null ? TEXT.ORDER : order;
			// Example: offset 20 and count 10 give "20,10", skipping 20 rows and taking 10 in
			// SQLite's LIMIT form.
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Feed.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, null, where, null, ORDER);
			return getRecords(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static final void notifyChange() {
		try {
			DataResolver.resolver().notifyChange(DataCache.Feed.URI, null);
		} catch (Exception e) {
			// ignore
		}
	}

	private static final String getWhere(long auth) {
		return "auth=" + auth;
	}

	private static final String getLimit(int offset, int count) {
		return offset + "," + count;
	}

	private static final List<DataCache.Feed.Record> getRecords(Cursor cursor) {
		final List<DataCache.Feed.Record> records = new ArrayList<DataCache.Feed.Record>();
		final int ID = cursor.getColumnIndex("_id");
		final int AUTH = cursor.getColumnIndex("auth");
		final int FID = cursor.getColumnIndex("fid");
		final int TITLE = cursor.getColumnIndex("title");
		final int DESCRIPTION = cursor.getColumnIndex("description");
		final int SITE = cursor.getColumnIndex("site");
		final int IMAGE = cursor.getColumnIndex("image");
		final int STATUS = cursor.getColumnIndex("status");
		final int TIME = cursor.getColumnIndex("time");
		final int SUBSCRIBERS = cursor.getColumnIndex("subscribers");
		final int VELOCITY = cursor.getColumnIndex("velocity");
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			final DataCache.Feed.Record record = new DataCache.Feed.Record();
			record.id = cursor.getLong(ID);
			record.auth = cursor.getLong(AUTH);
			record.fid = cursor.getString(FID);
			record.title = cursor.getString(TITLE);
			record.description = cursor.getString(DESCRIPTION);
			record.site = cursor.getString(SITE);
			record.image = cursor.getString(IMAGE);
			record.status = cursor.getString(STATUS);
			record.time = cursor.getLong(TIME);
			record.subscribers = cursor.getInt(SUBSCRIBERS);
			record.velocity = cursor.getDouble(VELOCITY);
			records.add(record);
		}
		return records;
	}
	
}
