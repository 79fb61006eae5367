/*
 * Reads cached entry rows for one auth value and one cid through the content resolver, optionally
 * narrowed by the unread flag and paged. The public get, getEIds and getCount share the clause
 * from getWhere. The two list methods also pass an offset,count string from getLimit as a "limit"
 * URI parameter. They copy the cursor into a list with a private reader and close the cursor in
 * finally once the rows are copied.
 */
package com.evdario.soline.feedly.data.resolver;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class DataResolverCacheEntry1 {

	private static final class COLUMN {
		/**
		 * getCount selects this as its only column, so the query yields how many rows match.
		 */
		public static final String COUNT = "count(_id)";
	}

	private static final class TEXT {
		/**
		 * A null sort order leaves row order to the provider's default.
		 */
		public static final String ORDER = null; // default
	}

	public static final List<DataCache.Entry1.Record> get(long auth, String cid, Boolean unread, int offset, int count) {
		Cursor cursor = null;
		try {
			final String where = getWhere(auth, cid, unread);
			// Example: offset 40 and count 20 give "40,20", the offset-then-count form that
			// SQLite's LIMIT clause accepts.
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Entry1.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, null, where, null, TEXT.ORDER);
			return getRecords(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static final List<String> getEIds(long auth, String cid, Boolean unread, int offset, int count) {
		Cursor cursor = null;
		try {
			// Only eid is projected, which is the one column getEIds(Cursor) reads.
			final String[] column = new String[] { "eid" };
			final String where = getWhere(auth, cid, unread);
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Entry1.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, column, where, null, TEXT.ORDER);
			return getEIds(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static final int getCount(long auth, String cid, Boolean unread) {
		final String where = getWhere(auth, cid, unread);
		// Same filter as get but with no limit, so the count spans all matching rows, not one
		// page.
		return DataResolver.getData(Integer.class, DataCache.Entry1.URI, COLUMN.COUNT, where, null).intValue();
	}


	/**
	 * Example: auth 7, cid "a'b" and unread true give (auth=7) and (cid='a''b') and (unread<>0);
	 * sqlEscapeString wraps the id in quotes and doubles any quote inside it.
	 */
	private static final String getWhere(long auth, String cid, Boolean unread) {
		StringBuilder where = new StringBuilder();
		where.append('(');
		where.append("auth");
		where.append('=');
		where.append(auth);
		where.append(')');
		where.append(' ');
		where.append("and");
		where.append(' ');
		where.append('(');
		where.append("cid");
		where.append('=');
		where.append(DatabaseUtils.sqlEscapeString(cid));
		where.append(')');
		// A null unread adds no filter; false matches unread=0 and true matches any nonzero value,
		// the same test getRecords uses when it reads the column.
		if(unread != null) {
			where.append(' ');
			where.append("and");
			where.append(' ');
			where.append('(');
			where.append("unread");
			where.append(unread?"<>":"=");
			where.append(0);
			where.append(')');
		}
		return where.toString();
	}

	private static final String getLimit(int offset, int count) {
		return offset + "," + count;
	}

	private static final List<DataCache.Entry1.Record> getRecords(Cursor cursor) {
		final List<DataCache.Entry1.Record> records = new ArrayList<DataCache.Entry1.Record>();
		final int ID = cursor.getColumnIndex("_id");
		final int AUTH = cursor.getColumnIndex("auth");
		final int EID = cursor.getColumnIndex("eid");
		final int FID = cursor.getColumnIndex("fid");
		final int TIME = cursor.getColumnIndex("time");
		final int TITLE = cursor.getColumnIndex("title");
		// This local TEXT hides the nested TEXT class inside the method; it holds the index of the
		// text_ column.
		final int TEXT = cursor.getColumnIndex("text_");
		final int SUMMARY = cursor.getColumnIndex("summary");
		final int AUTHOR = cursor.getColumnIndex("author");
		final int SITE = cursor.getColumnIndex("site");
		final int IMAGE = cursor.getColumnIndex("image");
		final int KEYWORDS = cursor.getColumnIndex("keywords");
		final int UNREAD = cursor.getColumnIndex("unread");
		final int ENGAGEMENT = cursor.getColumnIndex("engagement");
		final int CID = cursor.getColumnIndex("cid");
		// Indices were looked up once above; rows are then visited by absolute position, so an
		// empty cursor gives an empty list.
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			final DataCache.Entry1.Record record = new DataCache.Entry1.Record();
			record.id = cursor.getLong(ID);
			record.auth = cursor.getLong(AUTH);
			record.eid = cursor.getString(EID);
			record.fid = cursor.getString(FID);
			record.time = cursor.getLong(TIME);
			record.title = cursor.getString(TITLE);
			record.text = cursor.getString(TEXT);
			record.summary = cursor.getString(SUMMARY);
			record.author = cursor.getString(AUTHOR);
			record.site = cursor.getString(SITE);
			record.image = cursor.getString(IMAGE);
			record.keywords = cursor.getString(KEYWORDS);
			record.unread = cursor.getInt(UNREAD) != 0;
			record.engagement = cursor.getInt(ENGAGEMENT);
			record.cid = cursor.getString(CID);
			records.add(record);
		}
		return records;
	}

	private static final List<String> getEIds(Cursor cursor) {
		final List<String> ids = new ArrayList<String>();
		final int EID = cursor.getColumnIndex("eid");
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			ids.add(cursor.getString(EID));
		}
		return ids;
	}

	
}
