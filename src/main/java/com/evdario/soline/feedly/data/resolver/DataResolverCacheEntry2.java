/*
 * Pages through cached entry rows for one auth value and one tid via the content resolver, with an
 * optional unread filter. get returns full records and getEIds returns only entry ids. Both build
 * their where clause with getWhere and an offset,count string with getLimit, which goes onto the
 * URI as a "limit" parameter. They copy the cursor into a list before the finally block closes it.
 */
package com.evdario.soline.feedly.data.resolver;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class DataResolverCacheEntry2 {

	private static final class TEXT {
		/**
		 * Null lets the provider choose the row order, so pages follow no order set here.
		 */
		public static final String ORDER = null; // default
	}

	public static final List<DataCache.Entry2.Record> get(long auth, String tid, Boolean unread, int offset, int count) {
		Cursor cursor = null;
		try {
			final String where = getWhere(auth, tid, unread);
			// Example: offset 0 and count 50 give "0,50", the first fifty rows in SQLite's LIMIT
			// offset,count form.
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Entry2.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, null, where, null, TEXT.ORDER);
			return getRecords(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static final List<String> getEIds(long auth, String tid, Boolean unread, int offset, int count) {
		Cursor cursor = null;
		try {
			// Projecting only eid keeps the cursor to the single column getEIds(Cursor) reads.
			final String[] column = new String[] { "eid" };
			final String where = getWhere(auth, tid, unread);
			final String limit = getLimit(offset, count);
			final Uri uri = DataResolver.buildUri(DataCache.Entry2.URI, null, "limit", limit);
			cursor = DataResolver.resolver().query(uri, column, where, null, TEXT.ORDER);
			return getEIds(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}


	/**
	 * Example: auth 3, tid "t1" and unread false give (auth=3) and (tid='t1') and (unread=0); the
	 * tid goes through sqlEscapeString, which quotes it and doubles embedded quotes.
	 */
	private static final String getWhere(long auth, String tid, Boolean unread) {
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
		where.append("tid");
		where.append('=');
		where.append(DatabaseUtils.sqlEscapeString(tid));
		where.append(')');
		// Skipped when unread is null, so both read and unread rows match.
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

	private static final List<DataCache.Entry2.Record> getRecords(Cursor cursor) {
		final List<DataCache.Entry2.Record> records = new ArrayList<DataCache.Entry2.Record>();
		final int ID = cursor.getColumnIndex("_id");
		final int AUTH = cursor.getColumnIndex("auth");
		final int EID = cursor.getColumnIndex("eid");
		final int FID = cursor.getColumnIndex("fid");
		final int TIME = cursor.getColumnIndex("time");
		final int TITLE = cursor.getColumnIndex("title");
		// Local index of the text_ column; within this method it hides the nested TEXT class.
		final int TEXT = cursor.getColumnIndex("text_");
		final int SUMMARY = cursor.getColumnIndex("summary");
		final int AUTHOR = cursor.getColumnIndex("author");
		final int SITE = cursor.getColumnIndex("site");
		final int IMAGE = cursor.getColumnIndex("image");
		final int KEYWORDS = cursor.getColumnIndex("keywords");
		final int UNREAD = cursor.getColumnIndex("unread");
		final int ENGAGEMENT = cursor.getColumnIndex("engagement");
		final int TID = cursor.getColumnIndex("tid");
		// Each row is reached with moveToPosition using indices fetched once above; zero rows
		// return an empty list.
		for(int i=0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			final DataCache.Entry2.Record record = new DataCache.Entry2.Record();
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
			// Any nonzero stored value reads as unread.
			record.unread = cursor.getInt(UNREAD) != 0;
			record.engagement = cursor.getInt(ENGAGEMENT);
			record.tid = cursor.getString(TID);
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
