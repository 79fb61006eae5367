/*
 * Builds a header row offering an add-to-category link for a given fid, and the message row used
 * after that step. getItem puts a large centered link to the AddCategory URI in text12 and sets
 * text22 to an empty string. getAction reuses the same URI and fills only text22 with a blue
 * centered message.
 */
package com.evdario.soline.feedly.api.header;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketEntryItem;
import com.evdario.soline.common.text.TextUri;
import com.evdario.soline.feedly.R;
import com.evdario.soline.feedly.api.html.HtmlCommon;
import com.evdario.soline.feedly.packet.PacketUri;
import com.evdario.soline.feedly.scheme.AddCategory;

public class HeaderSelectorCategory {
	private static final String RESOURCE = "header/selector-1" ;
	
	private static final class PARAM {
		public static final String FID	=  "fid" ;
	}

	/**
	 * The URI carries only author and fid, so getItem and getAction called with the same pair
	 * produce equal URIs.
	 */
	public static final String getUri(String author, String fid) throws Exception {
		PacketUri data = new PacketUri() ;

		data.setResource(RESOURCE) ;
		data.setAuthor(author) ;
		data.put(PARAM.FID, fid) ;
		return TextUri.build("com.evdario.soline.feedly.Server", data);
	}
	
	public static final PacketEntryItem getItem(Context context, String author, String fid, long sequence) throws Exception {
		String uri = getUri(author, fid) ;

		HtmlBuilder html12 = new HtmlBuilder() ;
		buildAction(context, author, fid, html12) ;

		PacketEntryItem item = new PacketEntryItem() ;

		item.setSequence(sequence) ;
		item.setUri(uri) ;
		item.setFlag(0) ;
		item.setTime(0L) ;
		item.setText12(html12.toString()) ;
		// text22 holds an empty string here rather than being left unset; the message text for
		// that slot comes from getAction's item.
		item.setText22("") ;
		return item ;
	}
	
	public static final PacketEntryItem getAction(Context context, String author, String fid) throws Exception {
		String uri = getUri(author, fid) ;

		HtmlBuilder html22 = new HtmlBuilder() ;
		buildMsg(context, author, html22) ;

		PacketEntryItem item = new PacketEntryItem() ;
		item.setUri(uri) ;
		item.setText22(html22.toString()) ;
		return item ;
	}
	
	private static final void buildAction(Context context, String author, String fid, HtmlBuilder html) throws Exception {
		String addto = AddCategory.getUri(author, fid) ;

		// The breaks before and after the BIG block put space above and below the link inside the
		// centered div.
		html.DIV("center") ;	html.BR() ;
		html.BIG(true) ;
		HtmlCommon.buildAction(context, R.string.html_addto_1, addto, html) ;
		html.BIG(false) ;
		html.BR() ;		html.DIV() ;
	}
	
	/**
	 * The title is built from a string resource with a null link, so the message is not clickable.
	 */
	private static final void buildMsg(Context context, String author, HtmlBuilder html) throws Exception {
		html.DIV("center") ;
		html.FONT("blue", null) ;
		HtmlCommon.buildTitle1(context, R.string.html_msg_1, null, html) ;
		html.FONT() ;
		html.BR() ;		html.DIV() ;
	}
}
