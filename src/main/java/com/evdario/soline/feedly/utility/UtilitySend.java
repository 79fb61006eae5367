/*
 * Turns a title and site into plain text, then either offers it to other apps through a system
 * chooser or places it on the clipboard.
 */
package com.evdario.soline.feedly.utility;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdario.soline.common.utility.UtilityClipboard;

public class UtilitySend {

	public static final void send(Context context, CharSequence text){
		final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(i, null));
	}
	
	public static final void send(Context context, String title,String site){
		send(context,buildText(title,site));
	}
	
	public static final void clipboard(Context context, CharSequence text){
		UtilityClipboard.set(context, text.toString());
	}
	
	public static final void clipboard(Context context, String title,String site){
		clipboard(context,buildText(title,site));
	}

	/**
	 * Title "A" and site "B" give "A", a line break, then "B"; an empty or null title gives just
	 * "B". A null site is appended as the text "null".
	 */
	private static final String buildText(String title,String site){
		final StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(title)) {
			sb.append(title);
			sb.append("\n");
		}
		sb.append(site);
		return sb.toString();
	}
}
