/*
 * Stores cid–fid pairs for one auth value from a Feeds collection and clears them by auth or
 * entirely. insert expands each feed into one row per category and sends all rows in one
 * bulkInsert on a URI with "replace". It throws on a negative count and notifies observers only if
 * asked.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.feedly.data.Category;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.data.Feeds;
import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataResolverCacheRelation1 {

	public static final int insert(long auth, String ucid, Feeds data, boolean notify) throws Exception {
		final Uri uri = DataResolver.buildUri(DataCache.Relation1.URI, null, "replace", true);
		final List<ContentValues> list = new ArrayList<ContentValues>();
		final Iterator<Feed> fiter = data.iterator();
		while(fiter.hasNext()) {
			final Feed feed = fiter.next();
			final String fid = feed.getId();
			// Feeds with an empty or null id add no rows, not even the ucid row.
			if(!TextUtils.isEmpty(fid)) {
				// List size before this feed's categories; if it has not grown afterwards, none
				// qualified. Example: categories with ids "" and "c1" add one c1 row, while a feed
				// whose only category id is empty adds the ucid row.
				int csize = list.size();
				final Iterator<Category> citer = feed.getCategories().iterator();
				while(citer.hasNext()) {
					final Category category = citer.next();
					String cid = category.getId();
					if(!TextUtils.isEmpty(cid)) {
						final ContentValues values = new ContentValues();
						values.put("auth", auth);
						values.put("cid", cid);
						values.put("fid", fid);
						list.add(values);
					}
				}
				// feeds without any category are filed under the given uncategorized id
				if(list.size() <= csize) {
					final ContentValues values = new ContentValues();
					values.put("auth", auth);
					values.put("cid", ucid);
					values.put("fid", fid);
					list.add(values);
				}
			}
		}
		final ContentValues[] vlist = list.toArray(new ContentValues[list.size()]);
		int count = DataResolver.resolver().bulkInsert(uri, vlist);
		if(count < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation1.URI, null);
		return count;
	}

	public static final void delete(long auth, boolean notify) {
		final String where = getWhere(auth);
		if(DataResolver.resolver().delete(DataCache.Relation1.URI, where, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation1.URI, null);
	}

	public static final void delete(boolean notify) {
		// A null where clause removes every row, whatever its auth.
		if(DataResolver.resolver().delete(DataCache.Relation1.URI, null, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation1.URI, null);
	}

	public static final void notifyChange() {
		// An Exception thrown by the notification is caught and dropped.
		try {
			DataResolver.resolver().notifyChange(DataCache.Relation1.URI, null);
		} catch (Exception e) {
			// ignore
		}
	}

	private static final String getWhere(long auth) {
		return "auth=" + auth;
	}

}
