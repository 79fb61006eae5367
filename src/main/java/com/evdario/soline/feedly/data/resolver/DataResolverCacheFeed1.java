/*
 * Reads the cached feed rows tied to categories, by auth value and either a cid or a fid. get
 * returns full records for one cid, one page at a time through a "limit" URI parameter. getCIds
 * lists the cid values stored with one fid, unpaged. Both build quoted where clauses and close
 * their cursor in finally once the rows are copied out.
 */
package com.evdario.soline.feedly.data.resolver;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class DataResolverCacheFeed1 {

	private static final class TEXT {
		/**
		 * Null leaves row order to the provider.
		 */
		public static final String ORDER = null; // default
	}

	public static final List<DataCache.Feed1.Record> get(long auth, String cid, int offset, int count) {
		Cursor cursor = null;
		try {
			final String where = getWhere(auth, cid);
			// Example: offset 0 and count 25 give "0,25" in SQLite's LIMIT offset,count form.
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Feed1.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, null, where, null, TEXT.ORDER);
			return getRecords(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static final List<String> getCIds(long auth, String fid) {
		Cursor cursor = null;
		try {
			final String[] column = new String[] { "cid" };
			final String where = getWhereByFid(auth, fid);
			// No limit parameter here, so every matching row is returned.
			cursor = DataResolver.resolver().query(DataCache.Feed1.URI, column, where, null, TEXT.ORDER);
			return getCIds(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private static final String getWhere(long auth, String cid) {
		// Example: auth 5 and cid "x" give (auth=5) and (cid='x'); sqlEscapeString quotes the id
		// and doubles embedded quotes.
		return "(auth=" + auth + ") and (cid=" + DatabaseUtils.sqlEscapeString(cid) + ")";
	}

	private static final String getWhereByFid(long auth, String fid) {
		// Same shape as getWhere but filters on fid, giving the cid values stored with that feed
		// id.
		return "(auth=" + auth + ") and (fid=" + DatabaseUtils.sqlEscapeString(fid) + ")";
	}

	private static final String getLimit(int offset, int count) {
		return offset + "," + count;
	}

	private static final List<DataCache.Feed1.Record> getRecords(Cursor cursor) {
		final List<DataCache.Feed1.Record> records = new ArrayList<DataCache.Feed1.Record>();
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
		final int CID = cursor.getColumnIndex("cid");
		// Indices are resolved once above and rows are read by position, so an empty cursor gives
		// an empty list.
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			final DataCache.Feed1.Record record = new DataCache.Feed1.Record();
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
			record.cid = cursor.getString(CID);
			records.add(record);
		}
		return records;
	}

	private static final List<String> getCIds(Cursor cursor) {
		final List<String> ids = new ArrayList<String>();
		final int CID = cursor.getColumnIndex("cid");
		// Each position adds one cid, so duplicates in the table appear as duplicates in the list.
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			ids.add(cursor.getString(CID));
		}
		return ids;
	}
	
}
