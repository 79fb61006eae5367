/*
 * Builds the rows for cached feed entries and the delete item that removes one. getItem fills four
 * text blocks from a cache record: the image; the title with the author; an excerpt of the summary
 * or text; and an action line with the unread state, optional detach and site links, open, send
 * and the entry time. The row uri combines the entry id with the tag id, so the same entry gets a
 * separate row in each tag list, and getAction must be given the same pair to target that row.
 * Every link to the entry itself points at LineEntry's open uri.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.html.HtmlEntry;
import com.evdario.soline.feedly.api.html.HtmlTextExcerpt;
import com.evdario.soline.feedly.api.line.LineEntry;
import com.evdario.soline.feedly.data.DataCache;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.DetachTag;
import com.evdario.soline.feedly.scheme.SendEntry;

public class EntryEntries {
	private static final String RESOURCE = "entry/entries";

	public static final String getUri(String author, String id, String tid) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.ID, id);
		packet.put(PARAM.TID, tid);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	/**
	 * tid may be empty for lists not tied to a tag; it then only shapes the uri and leaves out the
	 * detach link.
	 */
	public static final PacketEntryItem getItem(Context context, String author, DataCache.Entry.Record record, String tid, long sequence) throws Exception {
		String id = record.eid;
		long time = record.time;

		String uri = getUri(author, id, tid);
		String open = LineEntry.getOpenUri(author, id);
		PacketImageList images = new PacketImageList();
		HtmlBuilder text11 = new HtmlBuilder();
		HtmlBuilder text12 = new HtmlBuilder();
		HtmlBuilder text22 = new HtmlBuilder();
		HtmlBuilder text32 = new HtmlBuilder();
		buildImage(context, author, record, open, text11, images);
		buildTitle(context, author, record, open, text12);
		buildText(context, author, record, open, text22);
		buildAction(context, author, record, tid, open, text32);

		PacketEntryItem item = new PacketEntryItem();
		item.setSequence(sequence);
		item.setUri(uri);
		item.setFlag(0);
		// Unlike category rows, which use 0, the item carries the record's own time.
		item.setTime(time);
		item.setText11(text11.toString());
		item.setText12(text12.toString());
		item.setText22(text22.toString());
		item.setText32(text32.toString());
		item.setImages(images);
		return item;
	}

	/**
	 * Carries flag DELETE and no text; the uri must come from the same id and tid that were used
	 * for the row.
	 */
	public static final PacketEntryItem getAction(Context context, String author, String id, String tid) throws Exception {
		String uri = getUri(author, id, tid);

		PacketEntryItem item = new PacketEntryItem();
		item.setUri(uri);
		item.setFlag(PacketEntryItem.FLAG.DELETE);
		return item;
	}

	private static final void buildImage(Context context, String author, DataCache.Entry.Record record, String open, HtmlBuilder html, PacketImageList images) throws Exception {
		String url = getImageUrl(record.image);

		html.DIV(null);
		HtmlCommon.buildImage(context, url, IMAGE.WIDTH, IMAGE.HEIGHT, open, html, images);
		html.DIV();
	}

	private static final void buildTitle(Context context, String author, DataCache.Entry.Record record, String open, HtmlBuilder html) throws Exception {
		String text = record.title;
		String by = record.author;

		html.DIV(null);
		HtmlCommon.buildTitle2(context, text, open, html);
		// The author line and the BR before it are added only when the record has a non-empty
		// author.
		if(!TextUtils.isEmpty(by)) {
			html.BR();
			HtmlCommon.buildText2(context, by, open, html);
		}
		html.DIV();
	}

	// Uses the summary, or the full text when there is no summary
	private static final void buildText(Context context, String author, DataCache.Entry.Record record, String open, HtmlBuilder html) throws Exception {
		String text1 = record.summary;
		String text2 = record.text;
		String text = null;
		if(!TextUtils.isEmpty(text1)) {
			// The text passes through HtmlTextExcerpt with the limit TEXT.MAX (200).
			text = HtmlTextExcerpt.get(context, text1, TEXT.MAX);
		} else if(!TextUtils.isEmpty(text2)) {
			text = HtmlTextExcerpt.get(context, text2, TEXT.MAX);
		}

		// When both sources are empty, or HtmlTextExcerpt returns empty, no DIV is written at all.
		if(!TextUtils.isEmpty(text)) {
			html.DIV(null);
			html.A(open, false, false);
			html.HTML(text);
			html.A();
			html.DIV();
		}
	}

	private static final void buildAction(Context context, String author, DataCache.Entry.Record record, String tid, String open, HtmlBuilder html) throws Exception {
		String id = record.eid;
		String title = record.title;
		String site = record.site;
		long time = record.time;
		boolean unread = record.unread;

		// detach is null unless a tag id is present, so entries outside a tag list show no detach
		// link.
		String detach = getDetachUri(author, id, tid);
		String siteUrl = getSiteUrl(author, site);
		// siteUrl is passed to send even when it is null because the record has no site.
		String send = SendEntry.getUri(author, id, siteUrl, title);
		html.DIV(null);
		// Order on the line: unread state, detach, site, open, send, then the time span, each
		// after a 4-wide blank except the first.
		HtmlEntry.buildUnread(context, unread, null, html);
		if(detach != null) {
			HtmlCommon.buildBlank(4, html);
			HtmlCommon.buildAction(context, R.string.html_detach, detach, html);
		}
		if(siteUrl != null) {
			HtmlCommon.buildBlank(4, html);
			HtmlCommon.buildAction(context, R.string.html_site, siteUrl, html);
		}
		HtmlCommon.buildBlank(4, html);
		HtmlCommon.buildAction(context, R.string.html_open, open, html);
		HtmlCommon.buildBlank(4, html);
		HtmlCommon.buildAction(context, R.string.html_send, send, html);
		HtmlCommon.buildBlank(4, html);
		HtmlCommon.buildTimeSpan(context, time, null, html);
		html.BR(2);
		html.DIV();
	}

	// Falls back to the placeholder image unless the url is absolute
	private static final String getImageUrl(String url) {
		// Any parse failure, including a null url, is caught and leaves the placeholder. A url
		// with a scheme is kept, while a bare path such as /img/a.png is not absolute and falls
		// back to MUTE.
		String result = IMAGE.MUTE;
		try {
			Uri uri = Uri.parse(url);
			if(uri.isAbsolute()) {
				result = url;
			}
		} catch(Exception e) {}
		return result;
	}

	private static final String getDetachUri(String author, String id, String tid) throws Exception {
		String uri = null;
		if(!TextUtils.isEmpty(tid)) {
			// DetachTag takes the tag id before the entry id.
			uri = DetachTag.getUri(author, tid, id);
		}
		return uri;
	}

	private static final String getSiteUrl(String author, String url) throws Exception {
		// An empty string becomes null so callers only have to test for null; a non-empty url is
		// passed through unchanged.
		String siteUrl = null;
		if(!TextUtils.isEmpty(url)) {
			siteUrl = url;
		}
		return siteUrl;
	}

	private static final class PARAM {
		public static final String ID = "id";
		public static final String TID = "tid";
	}

	private static final class IMAGE {
		public static final String MUTE = "android.resource://com.evdario.soline.feedly/raw/image_entry_mute";
		/**
		 * Entry images are drawn 80 by 60, unlike the 44-square category icon.
		 */
		public static final Integer WIDTH = 80;
		public static final Integer HEIGHT = 60;
	}

	private static final class TEXT {
		public static final Integer MAX = 200;
	}
}
