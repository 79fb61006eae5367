/*
 * Stores tid–eid pairs for one auth value from a Tagged.Entries collection and clears them by auth
 * or entirely. insert walks every tag id and its entry ids, builds one row per pair, and writes
 * them in a single bulkInsert on a URI with "replace". It notifies observers only if asked.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.feedly.data.Ids;
import com.evdario.feedly.data.Tagged;
import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataResolverCacheRelation2 {

	public static final int insert(long auth, Tagged.Entries data, boolean notify) throws Exception {
		final Uri uri = DataResolver.buildUri(DataCache.Relation2.URI, null, "replace", true);
		final List<ContentValues> list = new ArrayList<ContentValues>();
		final Iterator<String> titer = data.tagIds();
		while(titer.hasNext()) {
			final String tid = titer.next();
			// Empty or null tag ids are skipped along with all their entries.
			if(!TextUtils.isEmpty(tid)) {
				final Ids ids = data.getIds(tid);
				final Iterator<String> iiter = ids.iterator();
				while(iiter.hasNext()) {
					final String eid = iiter.next();
					// Example: tag "t" with ids "e1", "" and "e2" adds two rows, for e1 and e2.
					if(!TextUtils.isEmpty(eid)) {
						final ContentValues values = new ContentValues();
						values.put("auth", auth);
						values.put("tid", tid);
						values.put("eid", eid);
						list.add(values);
					}
				}
			}
		}
		final ContentValues[] vlist = list.toArray(new ContentValues[list.size()]);
		final int count = DataResolver.resolver().bulkInsert(uri, vlist);
		// A negative count is treated as failure, so no notification is sent.
		if(count < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation2.URI, null);
		return count;
	}

	public static final void delete(long auth, boolean notify) {
		final String where = getWhere(auth);
		if(DataResolver.resolver().delete(DataCache.Relation2.URI, where, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation2.URI, null);
	}

	public static final void delete(boolean notify) {
		// A null where clause removes rows for every auth value.
		if(DataResolver.resolver().delete(DataCache.Relation2.URI, null, null) < 0) throw new RuntimeException();
		if(notify) DataResolver.resolver().notifyChange(DataCache.Relation2.URI, null);
	}

	public static final void notifyChange() {
		try {
			DataResolver.resolver().notifyChange(DataCache.Relation2.URI, null);
		} catch (Exception e) {
			// ignore
		}
	}

	private static final String getWhere(long auth) {
		return "auth=" + auth;
	}

}
