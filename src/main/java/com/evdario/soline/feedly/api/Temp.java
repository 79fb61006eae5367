/*
 * Keeps per-account copies of the user's Feedly categories and tags in local tables, fetching them
 * at most once per limit window for each uid. The update methods fetch, mark the uid as fetched,
 * replace the account's rows and notify observers once at the end; the limit and clear methods let
 * callers force or suppress the next fetch and drop stored data for one account or for all of
 * them.
 */
package com.evdario.soline.feedly.api;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Tags;
import com.evdario.feedly.method.MethodCategory;
import com.evdario.feedly.method.MethodTag;
import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.data.resolver.DataResolverTempCategory;
import com.evdario.soline.feedly.data.resolver.DataResolverTempTag;

public class Temp {

	public final static void updateCategories(Context context, Feedly instance, long auth, String uid) throws Exception {
		try {
			// A uid still inside its window ends the call quietly through SkipException; fetch and
			// database errors still propagate.
			if (CATEGORY.LIMIT.is(uid)) throw new App.SkipException();
			Categories data = MethodCategory.getCategories(instance);
			// The mark is set only after the fetch succeeds, so a failed request is retried on the
			// next call; a failure in the writes below leaves the uid marked until the window
			// passes or limitCategories clears it.
			CATEGORY.LIMIT.update(uid);
			DataResolverTempCategory.delete(auth, false);
			DataResolverTempCategory.insert(auth, 0, data, false);
			// Two built-in categories derived from the uid are added after the fetched ones, with
			// localized names. Every write passes false, and notifyChange runs once after all of
			// them.
			DataResolverTempCategory.insert(auth, 2, UtilCategory.ID.UNCATEGORIZED(uid), context.getString(R.string.uncategorized), false);
			DataResolverTempCategory.insert(auth, 1, UtilCategory.ID.MUST(uid), context.getString(R.string.category_must), false);
			DataResolverTempCategory.notifyChange();
		} catch (App.SkipException e) {}
	}

	public final static void updateTags(Feedly instance, long auth, String uid) throws Exception {
		try {
			if (TAG.LIMIT.is(uid)) throw new App.SkipException();
			Tags data = MethodTag.getTags(instance);
			TAG.LIMIT.update(uid);
			DataResolverTempTag.delete(auth, false);
			DataResolverTempTag.insert(auth, data, false);
			DataResolverTempTag.notifyChange();
		} catch (App.SkipException e) {}
	}

	public final static void limitCategories(String uid, boolean force) {
		// force marks the uid as just fetched, which suppresses the next fetch; false clears the
		// mark so the next update fetches.
		if (force) CATEGORY.LIMIT.update(uid);
		else CATEGORY.LIMIT.clear(uid);
	}

	public final static void limitTags(String uid, boolean force) {
		if (force) TAG.LIMIT.update(uid);
		else TAG.LIMIT.clear(uid);
	}

	public final static void clear(long auth, String uid) {
		CATEGORY.LIMIT.clear(uid);
		TAG.LIMIT.clear(uid);
		DataResolverTempCategory.delete(auth, true);
		DataResolverTempTag.delete(auth, true);
	}

	public final static void clear() {
		CATEGORY.LIMIT.clear();
		TAG.LIMIT.clear();
		DataResolverTempCategory.delete(true);
		DataResolverTempTag.delete(true);
	}

	///////////////////////////////////////////////////////////////////////////

	private final static class CATEGORY {
		/**
		 * 1000 × 60 × 60 = 3,600,000, one hour in milliseconds; TAG uses the same value.
		 */
		public final static Limit LIMIT = new Limit(1000L * 60 * 60);
	}

	private final static class TAG {
		public final static Limit LIMIT = new Limit(1000L * 60 * 60);
	}
}
