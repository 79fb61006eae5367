/*
 * Turns text that may hold HTML into a short plain excerpt. get strips tags, trims, and cuts the
 * result to size characters with a "more" suffix, and build writes that excerpt as HTML, wrapped
 * in a link when uri is not null.
 */
package com.evdario.soline.feedly.api.html;

import android.content.Context;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.feedly.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextExcerpt {

//-------------------------------------------------------------------------------------

	public static final void build( final Context context, final String text, final Integer size, final String uri, final HtmlBuilder html ) throws Exception {
		String cache = get( context, text, size );
		if( uri != null ) {
			html.A( uri, false, false );
			html.HTML( cache );
			html.A();
		}
		else {
			html.HTML( cache );
		}
	}

//-------------------------------------------------------------------------------------

	public static final String get( final Context context, String text, final Integer size ) {
		if( text == null ) {
			text = context.getString( R.string.unknown );
		}
		// Each match is a run from < to the next > with no angle bracket inside, so "<b>hi</b>"
		// becomes "hi", while a lone "<" with no closing ">" stays in the text.
		final Matcher m = PATTERN.STRIP.matcher( text );
		text = m.replaceAll( "" );
		text = text.trim();
		// A null size means no cut. For example, with size 10 and 25 characters left after
		// stripping, the first 10 are kept, followed by a space and the html_more string.
		if( ( size != null ) && ( text.length() > size ) ) {
			text = text.substring( 0, size );
			text = text + " " + context.getString( R.string.html_more );
		}
		return text;
	}

//-------------------------------------------------------------------------------------

	private static final class PATTERN {
		public static final Pattern STRIP = Pattern.compile( "<[^<>]*>" );
	}

//-------------------------------------------------------------------------------------

}
