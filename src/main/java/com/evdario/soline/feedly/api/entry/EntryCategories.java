/*
 * Builds the list rows for categories and the small update items that later change those rows.
 * getItem turns a cached category record into a full row with an icon, a label, an unread count
 * and action links. The two getAction overloads build partial items: one replaces only the unread
 * text and the other deletes the row. All three take their uri from getUri, so an update reaches
 * the row whose author and category id match. The icon and the label link to the category's unread
 * list, and the action line links to delete, feeds and entries.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;

import com.evdario.feedly.util.UtilCategory;
import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCategories;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.line.LineEntriesCategory;
import com.evdario.soline.feedly.api.line.LineFeedsCategory;
import com.evdario.soline.feedly.api.line.LineUnreadsCategory;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.DeleteCategory;

public class EntryCategories {
	private static final String RESOURCE = "entry/categories";

	public static final String getUri(String author, String id) throws Exception {
		PacketUri packet = new PacketUri();
		packet.setResource(RESOURCE);
		packet.setAuthor(author);
		packet.put(PARAM.ID, id);
		return TextUri.build("com.evdario.soline.feedly.Server", packet);
	}

	/**
	 * Flag and time are fixed at 0 for category rows; sequence orders the row, and images collects
	 * the icon that buildIcon registers.
	 */
	public static final PacketEntryItem getItem(Context context, String author, DataTemp.Category.Record record, int unread, long sequence) throws Exception {
		String id = record.cid;
		String label = record.label;

		String uri = getUri(author, id);
		String open = LineUnreadsCategory.getOpenUri(author, id, label);
		PacketImageList images = new PacketImageList();
		HtmlBuilder text11 = new HtmlBuilder();
		HtmlBuilder text12 = new HtmlBuilder();
		HtmlBuilder text13 = new HtmlBuilder();
		HtmlBuilder text22 = new HtmlBuilder();
		buildIcon(context, author, record, open, text11, images);
		buildLabel(context, author, record, open, text12);
		buildUnread(context, author, unread, text13);
		buildAction(context, author, record, text22);

		PacketEntryItem item = new PacketEntryItem();
		item.setSequence(sequence);
		item.setUri(uri);
		item.setFlag(0);
		item.setTime(0L);
		item.setText11(text11.toString());
		item.setText12(text12.toString());
		item.setText13(text13.toString());
		item.setText22(text22.toString());
		item.setImages(images);
		return item;
	}

	/**
	 * Sets only the uri and text13; with unread at 0, text13 becomes an empty string because
	 * buildUnread writes nothing.
	 */
	public static final PacketEntryItem getAction(Context context, String author, String id, int unread) throws Exception {
		String uri = getUri(author, id);
		HtmlBuilder text13 = new HtmlBuilder();
		buildUnread(context, author, unread, text13);

		PacketEntryItem item = new PacketEntryItem();
		item.setUri(uri);
		item.setText13(text13.toString());
		return item;
	}

	/**
	 * Carries only the uri and flag DELETE, with no text.
	 */
	public static final PacketEntryItem getAction(Context context, String author, String id) throws Exception {
		String uri = getUri(author, id);

		PacketEntryItem item = new PacketEntryItem();
		item.setUri(uri);
		item.setFlag(PacketEntryItem.FLAG.DELETE);
		return item;
	}

	private static final void buildIcon(Context context, String author, DataTemp.Category.Record record, String open, HtmlBuilder html, PacketImageList images) throws Exception {
		String id = record.cid;

		// A global category gets the OFF icon and any other gets ON; both are drawn ICON.SIZE
		// square (44 by 44) and link to the unread list.
		String url = ICON.ON;
		if(UtilCategory.isGlobal(id)) {
			url = ICON.OFF;
		}
		html.DIV(null);
		HtmlCommon.buildImage(context, url, ICON.SIZE, ICON.SIZE, open, html, images);
		html.DIV();
	}

	private static final void buildLabel(Context context, String author, DataTemp.Category.Record record, String open, HtmlBuilder html) throws Exception {
		String label = record.label;

		html.H3(true);
		HtmlCommon.buildText1(context, label, open, html);
		html.H3(false);
	}

	private static final void buildUnread(Context context, String author, int unread, HtmlBuilder html) throws Exception {
		// A zero or negative count leaves the builder empty, so no H3 is written.
		if(unread > 0) {
			html.H3(true);
			HtmlCategories.buildUnreads(context, unread, null, html);
			html.H3(false);
		}
	}

	private static final void buildAction(Context context, String author, DataTemp.Category.Record record, HtmlBuilder html) throws Exception {
		String id = record.cid;
		String label = record.label;

		String delete = getDeleteUri(author, id);
		String feeds = LineFeedsCategory.getOpenUri(author, id, label);
		String entries = LineEntriesCategory.getOpenUri(author, id, label);
		html.DIV(null);
		// delete is null for global categories; in that case the delete link and the spacer after
		// it are both left out, and the line starts with feeds.
		if(delete != null) {
			HtmlCommon.buildAction(context, R.string.html_delete, delete, html);
			HtmlCommon.buildBlank(4, html);
		}
		HtmlCommon.buildAction(context, R.string.html_feeds, feeds, html);
		HtmlCommon.buildBlank(4, html);
		HtmlCommon.buildAction(context, R.string.html_entries, entries, html);
		html.BR();
		html.DIV();
	}

	// Global categories cannot be deleted
	private static final String getDeleteUri(String author, String id) throws Exception {
		// Returns null rather than a uri so that buildAction can test for it.
		String uri = null;
		if(!UtilCategory.isGlobal(id)) {
			uri = DeleteCategory.getUri(author, id);
		}
		return uri;
	}

	private static final class PARAM {
		public static final String ID = "id";
	}

	private static final class ICON {
		public static final String ON = "android.resource://com.evdario.soline.feedly/raw/icon_category_on";
		public static final String OFF = "android.resource://com.evdario.soline.feedly/raw/icon_category_off";
		public static final Integer SIZE = 44;
	}
}
