/*
 * Builds list rows for choosing a tag to apply to an entry, plus the follow-up row used after the
 * choice. getItem derives the row URI from author, tag id and entry id. It then fills three
 * HtmlBuilders: text11 gets the tag icon and text12 the label, both linking to the tag's entry
 * list, and text21 gets a link to the tag-add action. getAction rebuilds the identical URI from
 * the same tid and eid and fills only text21 with a blue confirmation message.
 */
package com.evdario.soline.feedly.api.entry;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.action.ActionTagAdd;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.api.line.LineEntriesTag;
import com.evdario.soline.feedly.data.DataTemp;
import com.evdario.soline.feedly.packet.PacketUri;

public class EntrySelectorTag {
	/**
	 * Resource name carried in every URI built here; getAction's URI equals getItem's only when
	 * author, tid and eid all match.
	 */
	private static final String RESOURCE = "entry/selector-2" ;
	
	private static final class PARAM {
		public static final String TID	=  "tid" ;
		public static final String EID	=  "eid" ;
	}
	
	private static final class ICON {
		public static final String URL		=  "android.resource://com.evdario.soline.feedly/raw/icon_tag_on" ;
		public static final Integer SIZE	=  44 ;
	}

	/**
	 * Packs resource, author, tid and eid into a PacketUri and renders it with TextUri under the
	 * server authority; because eid is included, one tag yields a distinct URI for each entry.
	 */
	public static final String getUri(String author, String tid, String eid) throws Exception {
		PacketUri data = new PacketUri() ;

		data.setResource(RESOURCE) ;
		data.setAuthor(author) ;
		data.put(PARAM.TID, tid) ;
		data.put(PARAM.EID, eid) ;
		return TextUri.build("com.evdario.soline.feedly.Server", data);
	}
	
	/**
	 * The icon and label share one link, computed once from tid and label, and flag and time are
	 * fixed at 0. The images list collects what buildIcon registers and is attached to the item
	 * last.
	 */
	public static final PacketEntryItem getItem(Context context, String author, DataTemp.Tag.Record data, String eid, long sequence) throws Exception {
		String tid = data.tid ;
		String label = data.label ;

		String uri = getUri(author, tid, eid) ;
		String link = LineEntriesTag.getOpenUri(author, tid, label) ;

		PacketImageList images = new PacketImageList() ;
		HtmlBuilder html11 = new HtmlBuilder() ;
		HtmlBuilder html12 = new HtmlBuilder() ;
		HtmlBuilder html21 = new HtmlBuilder() ;

		buildIcon(context, author, data, link, html11, images) ;
		buildLabel(context, author, data, link, html12) ;
		// eid is used here only to form the tag-add URI; the open link built above does not
		// include it.
		buildAction(context, author, data, eid, html21) ;

		PacketEntryItem item = new PacketEntryItem() ;

		item.setSequence(sequence) ;
		item.setUri(uri) ;
		item.setFlag(0) ;
		item.setTime(0L) ;
		item.setText11(html11.toString()) ;
		item.setText12(html12.toString()) ;
		item.setText21(html21.toString()) ;
		item.setImages(images) ;
		return item ;
	}
	
	public static final PacketEntryItem getAction(Context context, String author, String tid, String eid) throws Exception {
		String uri = getUri(author, tid, eid) ;
		HtmlBuilder html21 = new HtmlBuilder() ;
		// Unlike getItem, this sets no sequence, flag, time or images, only the URI and text21.
		buildMsg(context, author, html21) ;

		PacketEntryItem item = new PacketEntryItem() ;
		item.setUri(uri) ;
		item.setText21(html21.toString()) ;
		return item ;
	}
	
	private static final void buildIcon(Context context, String author, DataTemp.Tag.Record data, String link, HtmlBuilder html, PacketImageList images) throws Exception {
		html.DIV(null) ;
		// ICON.SIZE is passed as both width and height, so the icon is requested square at 44 by
		// 44.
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
	
	private static final void buildAction(Context context, String author, DataTemp.Tag.Record data, String eid, HtmlBuilder html) throws Exception {
		String tid = data.tid ;

		String sendto = ActionTagAdd.getActionUri(author, tid, eid) ;

		html.DIV(null) ;
		// R.string.html_sendto labels the link whose target is the ActionTagAdd URI for this tag
		// and entry.
		HtmlCommon.buildAction(context, R.string.html_sendto, sendto, html) ;
		html.BR() ;
		html.DIV() ;
	}
	
	private static final void buildMsg(Context context, String author, HtmlBuilder html) throws Exception {
		html.DIV(null) ;
		html.FONT("blue", null) ;
		// The link argument is null, so the confirmation is written without a link.
		HtmlCommon.buildText1(context, R.string.html_added, null, html) ;
		html.FONT() ;
		html.BR() ;
		html.DIV() ;
	}
}
