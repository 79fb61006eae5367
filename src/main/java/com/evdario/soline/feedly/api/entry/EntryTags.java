/*
 * Builds rows listing tags, one per tag record, and the item used to remove such a row. getItem
 * keys each row by a URI built from author and tag id. It fills text11 with the tag icon and
 * text12 with the label, both linking to the tag's entry list. text22 gets actions: a delete link
 * when the tag is not global, then an entries link. getAction returns an item with that same URI
 * and the DELETE flag.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;

import com.evdario.feedly.util.UtilTag;
import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.line.LineEntriesTag;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.DeleteTag;

public class EntryTags {
	private static final String RESOURCE = "entry/tags" ;
	
	private static final class PARAM {
		public static final String ID	=  "id" ;
	}
	
	private static final class ICON {
		public static final String URL		=  "android.resource://com.evdario.soline.feedly/raw/icon_tag_on" ;
		public static final Integer SIZE	=  44 ;
	}

	/**
	 * The URI depends only on author and tag id, so getItem and getAction for the same tag produce
	 * equal URIs.
	 */
	public static final String getUri(String author, String id) throws Exception {
		PacketUri data = new PacketUri() ;

		data.setResource(RESOURCE) ;
		data.setAuthor(author) ;
		data.put(PARAM.ID, id) ;
		return TextUri.build("com.evdario.soline.feedly.Server", data);
	}
	
	public static final PacketEntryItem getItem(Context context, String author, DataTemp.Tag.Record data, long sequence) throws Exception {
		// The record's tid serves as the id for every URI and link in the row.
		String id = data.tid ;
		String label = data.label ;

		String uri = getUri(author, id) ;
		String link = LineEntriesTag.getOpenUri(author, id, label) ;

		PacketImageList images = new PacketImageList() ;
		HtmlBuilder html11 = new HtmlBuilder() ;
		HtmlBuilder html12 = new HtmlBuilder() ;
		HtmlBuilder html22 = new HtmlBuilder() ;

		buildIcon(context, author, data, link, html11, images) ;
		buildLabel(context, author, data, link, html12) ;
		// link is passed to buildAction as well, where it becomes the entries action, so the row
		// offers that destination both on the icon and label and as an action.
		buildAction(context, author, data, link, html22) ;

		PacketEntryItem item = new PacketEntryItem() ;

		item.setSequence(sequence) ;
		item.setUri(uri) ;
		item.setFlag(0) ;
		item.setTime(0L) ;
		item.setText11(html11.toString()) ;
		item.setText12(html12.toString()) ;
		item.setText22(html22.toString()) ;
		item.setImages(images) ;
		return item ;
	}
	
	/**
	 * Unlike getItem, which sets flag 0, this sets flag DELETE under the same URI and leaves every text
	 * and image unset.
	 */
	public static final PacketEntryItem getAction(Context context, String author, String id) throws Exception {
		String uri = getUri(author, id) ;

		PacketEntryItem item = new PacketEntryItem() ;
		item.setUri(uri) ;
		item.setFlag(PacketEntryItem.FLAG.DELETE);
		return item ;
	}
	
	private static final void buildIcon(Context context, String author, DataTemp.Tag.Record data, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		html.DIV(null) ;
		HtmlCommon.buildImage(context, ICON.URL, ICON.SIZE, ICON.SIZE, link, html, images) ;
		html.DIV() ;
	}
	
	private static final void buildLabel(Context context, String author, DataTemp.Tag.Record data, String link, HtmlBuilder html) throws Exception {
		String text = data.label ;

		html.DIV(null) ;
		html.H3(true) ;
		HtmlCommon.buildText1(context, text, link, html) ;
		html.H3(false) ;
		html.DIV() ;
	}
	
	private static final void buildAction(Context context, String author, DataTemp.Tag.Record data, String link, HtmlBuilder html) throws Exception {
		String id = data.tid ;

		String delete = getDeleteUri(author, id) ;

		html.DIV(null) ;
		// getDeleteUri returns null for global tags; in that case no delete link and no spacing
		// are written, so the entries link starts the block with no leading gap.
		if(delete != null) {
			HtmlCommon.buildAction(context, R.string.html_delete, delete, html) ;
			HtmlCommon.buildBlank(4, html) ;
		}
		// Written for every tag, global or not, and points to the same open URI as the icon and
		// label.
		HtmlCommon.buildAction(context, R.string.html_entries, link, html) ;
		html.BR() ;
		html.DIV() ;
	}
	
	// Global tags cannot be deleted, so no delete link is offered for them
	private static final String getDeleteUri(String author, String id) throws Exception {
		String rtn = null ;

		if(!UtilTag.isGlobal(id)) {
			rtn = DeleteTag.getUri(author, id) ;
		}
		return rtn ;
	}
}
