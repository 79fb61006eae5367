/*
 * Subscribes a feed through MethodSubscription.set. action first checks that the feed id is not
 * already subscribed. It then turns the optional category ids into Categories and builds the Feed.
 * Finally it calls the two limit methods for the author.
 */
package com.evdario.soline.feedly.api.action;

import android.content.Context;

import com.evdario.feedly.Feedly;
import com.evdario.feedly.data.Categories;
import com.evdario.feedly.data.Category;
import com.evdario.feedly.data.Feed;
import com.evdario.feedly.exception.MethodException;
import com.evdario.feedly.method.MethodSubscription;
import com.evdario.soline.common.packet.PacketEntry;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.Cache;
import com.evdario.soline.feedly.api.Temp;
import com.evdario.soline.feedly.packet.PacketUri;

import java.util.List;

import org.json.JSONArray;

/**
 * Subscribes feed id with an optional title and category ids. The reply carries flag OPEN and no
 * list.
 */
public class ActionFeedAdd extends ActionFeed {

	// Data - Param
	private static final class PARAM {
		public static final String ID          = "id";
		public static final String TITLE       = "title";
		public static final String CIDS        = "cids";
	}

	// Data - Uri
	public static final String RESOURCE = "action/feed-1";
	public static final String getUri(String author, String id, String title, List<String> cIds) throws Exception {
		PacketUri uri = new PacketUri();
		uri.setResource(RESOURCE);
		uri.setAuthor(author);
		uri.put(PARAM.ID,      id);
		uri.put(PARAM.TITLE,   title);
		// The category ids go in as a JSON array only when a list is given. action reads a missing
		// array back as null.
		if (cIds != null) {
			uri.put(PARAM.CIDS,    new JSONArray(cIds));
		}
		return TextUri.build("com.evdario.soline.feedly.Server", uri);
	}

	// Override
	@Override
	public PacketEntry action(Context context, Feedly feedly, PacketUri uri) throws Exception {
		String author = uri.getAuthor();
		// Param
		String id     = uri.getString(PARAM.ID);
		// Title and category ids are optional. The feed id is required, so a missing one makes
		// getString throw.
		String title   = uri.optString(PARAM.TITLE, null);
		JSONArray cIds = uri.optJSONArray(PARAM.CIDS);

		// Action
		Feed feed = getFeed(feedly, id);
		// An id that is already subscribed fails with a localized message before any write.
		if (feed != null) {
			throw new RuntimeException(context.getString(R.string.action_feed_msg_1));	//既に追加済み
		}
		Categories categories = create(context, cIds);
		Feed data = create(context, id, title, categories);
		// Only MethodException is turned into a localized RuntimeException. Other exceptions from
		// the call propagate unchanged.
		try {
			MethodSubscription.set(feedly, data);
		} catch (MethodException e) {
			throw new RuntimeException(context.getString(R.string.action_feed_msg_2));
		}

		// These run only after a successful subscribe, so a failed set leaves them uncalled.
		Cache.limitFeeds(author, false);
		Temp.limitCategories(author, false);

		// Result
		PacketEntry entry = new PacketEntry();
		entry.setFlag(PacketEntry.FLAG.OPEN);
		return entry;
	}

	// Create
	private static final Categories create(Context context, JSONArray cIds) throws Exception {
		// Each id becomes a Category with only its id set and no label. A null array gives an
		// empty Categories.
		Categories data = new Categories();
		// Category
		if (cIds != null) {
			for (int i = 0; i < cIds.length(); i++) {
				Category item = new Category();
				item.setId(cIds.getString(i));
				data.add(item);
			}
		}
		return data;
	}

	private static final Feed create(Context context, String id, String title, Categories categories) throws Exception {
		Feed data = new Feed();
		data.setId(id);
		data.setTitle(title);
		// Categories are attached only when at least one id was given. With none, the Feed is sent
		// without a category list.
		if (categories.length() > 0) data.set(categories);
		return data;
	}
}
