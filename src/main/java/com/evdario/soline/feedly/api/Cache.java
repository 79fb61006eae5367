/*
 * Refreshes an account's locally cached subscriptions, recent entries and tags from the service,
 * and clears them. Each update first checks a per-author Limit and does nothing while the last
 * refresh is still fresh. Once data is fetched it stamps the limit, replaces the stored rows and
 * calls notifyChange after the writes. The limits are shared static state: limitFeeds and
 * limitTags mark or unmark those lists as fresh from outside, and the clear methods reset limits
 * before deleting rows so the next update refetches.
 */
package com.evdario.soline.feedly.api;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Entries;
import com.evdario.feedly.data.Feeds;
import com.evdario.feedly.data.Stream;
import com.evdario.feedly.data.Tagged;
import com.evdario.feedly.method.MethodMarker;
import com.evdario.feedly.method.MethodStream;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.feedly.App;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheEntry;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheFeed;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheRelation1;
import com.evdario.soline.feedly.data.resolver.DataResolverCacheRelation2;

public class Cache {

	// ################################################################################
	// ##### フィード一覧のキャッシュ制御
	// ################################################################################

	public static final void updateFeeds(Feedly feedly, long auth, String author) throws Exception {
		try {

			// Skips the whole refresh while this account was stamped within the last hour.
			if (FEED.LIMIT.is(author)) {
				throw new App.SkipException();
			}

			String ucid = UtilCategory.ID.UNCATEGORIZED(author);
			Feeds data = MethodSubscription.getFeeds(feedly);
			// The stamp is set only after the fetch returns, so a failed fetch leaves the limit
			// unset and the next call retries.
			FEED.LIMIT.update(author);

			// Old rows are deleted and new ones inserted with the flag false, then notifyChange is
			// called once for each resolver; the uncategorised id is passed with the feeds when
			// the relation rows are built.
			DataResolverCacheFeed.delete(auth, false);
			DataResolverCacheRelation1.delete(auth, false);

			DataResolverCacheFeed.insert(auth, data ,false);
			DataResolverCacheRelation1.insert(auth, ucid, data, false);

			DataResolverCacheFeed.notifyChange();
			DataResolverCacheRelation1.notifyChange();

		} catch (App.SkipException e) {
		}
	}

	// ################################################################################
	// ##### 記事一覧のキャッシュ制御
	// ################################################################################

	public static final void updateEntries(Feedly feedly, long auth, String author) throws Exception {
		try {

			if (ENTRY.LIMIT.is(author)) {
				throw new App.SkipException();
			}

			String streamId = UtilCategory.ID.ALL(author);
			// Entries older than ENTRY.BEFORE (2678400000 ms, 31 days) are deleted before
			// fetching.
			long time = System.currentTimeMillis() - ENTRY.BEFORE;
			long latest = DataResolverCacheEntry.getLatestTime(auth);

			// With cached entries, the stream is read oldest-first from the newest cached time, so
			// only later entries come back; an empty cache asks for the newest entries with no
			// start time.
			String rank = latest > 0L ? "oldest" : "newest";
			Long from = latest > 0L ? latest : null;
			DataResolverCacheEntry.delete(auth, time, false);

			String continuation = null;
			// At most REQUEST pages of COUNT entries are read, up to 5 × 200 = 1000 entries per
			// refresh; paging stops early on an empty page or when no continuation token comes
			// back.
			for (int i = 0; i < ENTRY.REQUEST; i++) {
				Stream stream = MethodStream.getStream(feedly, streamId, ENTRY.COUNT, rank, false, from, continuation);
				Entries entries = stream.getEntries();
				continuation = stream.getContinuation();
				// Stamped after every page that arrives, so once one page is in, further calls
				// skip for five minutes even if a later page throws.
				ENTRY.LIMIT.update(author);
				if (entries.length() <= 0) {
					break;
				}
				DataResolverCacheEntry.insert(auth, entries, false);
				if (continuation == null) {
					break;
				}
			}
			DataResolverCacheEntry.notifyChange();

		} catch (App.SkipException e) {
		}
	}

	// ################################################################################
	// ##### タグ一覧のキャッシュ制御
	// ################################################################################

	public static final void updateTags(Feedly feedly, long auth, String author) throws Exception {
		try {

			if (TAG.LIMIT.is(author)) {
				throw new App.SkipException();
			}

			// Tags are replaced whole: fetch the tagged entries, stamp the limit, delete the old
			// relation rows, then insert the new ones.
			Tagged data = MethodMarker.getTagged(feedly);
			TAG.LIMIT.update(author);
			DataResolverCacheRelation2.delete(auth, false);
			DataResolverCacheRelation2.insert(auth, data.getEntries(), false);
			DataResolverCacheRelation2.notifyChange();

		} catch (App.SkipException e) {
		}
	}

	// ################################################################################
	// ##### フィード一覧の排他制御
	// ################################################################################

	public static final void limitFeeds(String author, boolean flag) {
		// true marks the feed list fresh for another hour so updateFeeds skips; false makes the
		// next updateFeeds refetch.
		if (flag) {
			FEED.LIMIT.update(author);
		} else {
			FEED.LIMIT.clear(author);
		}
	}

	// ################################################################################
	// ##### タグ一覧の排他制御
	// ################################################################################

	public static final void limitTags(String author, boolean flag) {
		if (flag) {
			TAG.LIMIT.update(author);
		} else {
			TAG.LIMIT.clear(author);
		}
	}

	// ################################################################################
	// ##### キャッシュの有効期限をクリア
	// ################################################################################

	public static final void clear(long auth, String author) {
		// Clears the limits first so the next update refetches, then drops the cached rows for
		// this account.
		FEED.LIMIT.clear(author);
		ENTRY.LIMIT.clear(author);
		TAG.LIMIT.clear(author);
		DataResolverCacheFeed.delete(auth, true);
		DataResolverCacheEntry.delete(auth, true);
		DataResolverCacheRelation1.delete(auth, true);
		DataResolverCacheRelation2.delete(auth, true);
	}

	// ################################################################################
	// ##### キャッシュの有効期限を全てクリア
	// ################################################################################

	public static final void clear() {
		// Works like the per-account clear, but for every author and every account's rows.
		FEED.LIMIT.clear();
		ENTRY.LIMIT.clear();
		TAG.LIMIT.clear();
		DataResolverCacheFeed.delete(true);
		DataResolverCacheEntry.delete(true);
		DataResolverCacheRelation1.delete(true);
		DataResolverCacheRelation2.delete(true);
	}

	// ################################################################################
	// ##### キャッシュの有効期限を定義
	// ################################################################################

	private static final class ENTRY {

		// 保存期間
		public static final long BEFORE = 2678400000L;

		// リクエスト数
		public static final int REQUEST = 5;

		// 取得件数
		public static final Integer COUNT = 200;

		// 有効期限
		public static final Limit LIMIT = new Limit(300000L);
	}

	/**
	 * Feed and tag lists stay fresh for 3600000 ms (one hour); entries above stay fresh for 300000
	 * ms (five minutes).
	 */
	private static final class FEED {

		// 有効期限
		public static final Limit LIMIT = new Limit(3600000L);
	}

	private static final class TAG {

		// 有効期限
		public static final Limit LIMIT = new Limit(3600000L);
	}
}
