/*
 * Parses entry HTML with TagSoup and writes it back out as markup through an XMLWriter subclass.
 * On the way, every img tag loses its width and height, and each non-empty img src is collected.
 * build appends the body content to html and each collected source to paths. If anything throws,
 * the text is appended as plain text instead.
 */
package com.evdario.soline.feedly.api.html;

import android.content.Context;
import android.text.TextUtils;

import com.evdario.soline.common.html.HtmlBuilder;
import com.evdario.soline.common.packet.PacketImageList;
import com.evdario.soline.feedly.R;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.AttributesImpl;
import org.ccil.cowan.tagsoup.Parser;
import org.ccil.cowan.tagsoup.XMLWriter;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmlTextFull {

//-------------------------------------------------------------------------------------

	public static final void build( final Context context, String text, final HtmlBuilder html, final PacketImageList paths ) throws Exception {
		try {
			if( text == null ) {
				text = context.getString( R.string.unknown );
			}

			final Handler handler = new Handler();
			// Without the XML declaration, the written output starts directly with markup.
			handler.setOutputProperty( "omit-xml-declaration", "yes" );
			final Parser parser = new Parser();
			parser.setContentHandler(handler);
			// With namespace processing off, elements are matched by qName, which is what
			// startElement compares against.
			parser.setFeature( "http://xml.org/sax/features/namespaces", false );
			parser.parse( new InputSource( new StringReader( text ) ) );

			html.HTML( handler.getHtml() );
			// Sources are added only after the markup has been appended, so a failed parse adds no
			// images.
			for( final String item: handler.getImages() ) {
				paths.addUri( item );
			}
		}
		catch( final Exception e ) {
			html.TEXT( text );
		}
	}

//-------------------------------------------------------------------------------------

	private static final class Handler extends XMLWriter {

		private final StringWriter _html = new StringWriter();
		private final ArrayList<String> _images = new ArrayList<String>();

		public Handler() {
			super();
			// Everything the parser writes collects in _html, and getHtml reads it after parse
			// returns.
			super.setOutput( _html );
		}

		public String getHtml() {
			String html = _html.toString();
			// Removes the text up to and including <body> and the text from </body> on, leaving
			// only the body content. Because the pattern has no DOTALL flag, each removal stops at
			// a line break.
			Matcher m = PATTERN.STRIP.matcher( html );
			html = m.replaceAll( "" );
			html = html.trim();
			return html;
		}

		public List<String> getImages() {
			return _images;
		}

		@Override
		public void startElement( final String uri, final String localName, final String qName, Attributes atts ) throws SAXException {
			// The tag name is compared without regard to case, so "IMG" matches too.
			if( TAG.IMG.equalsIgnoreCase( qName ) == true ) {
				// The tag is rewritten with every attribute except width and height, so the output
				// carries no fixed size.
				atts = rebuild( atts, IMG.WIDTH, IMG.HEIGHT );
				final String value = getValue( atts, IMG.SRC );
				// A missing or empty src is skipped, and a source that appears twice is added
				// twice.
				if( TextUtils.isEmpty( value ) == false ) {
					_images.add( value );
				}
			}
			super.startElement( uri, localName, qName, atts );
		}

	}

//-------------------------------------------------------------------------------------

	private static final Attributes rebuild( Attributes atts, final String... exclude ) {
		final AttributesImpl temp = new AttributesImpl();
		// A null attribute list counts as empty, so the result is an empty list.
		if( atts == null ) {
			atts = new AttributesImpl();
		}
		for( int i = 0; i < atts.getLength(); ++i ) {
			final String uri = atts.getURI( i );
			final String localName = atts.getLocalName( i );
			final String qName = atts.getQName( i );
			final String type = atts.getType( i );
			final String value = atts.getValue( i );
			boolean keep = true;
			for( final String item: exclude ) {
				// Case does not matter here, so WIDTH="100" is dropped along with width="100".
				if( item.equalsIgnoreCase( qName ) ) {
					keep = false; break;
				}
			}
			if( keep == true ) {
				temp.addAttribute( uri, localName, qName, type, value );
			}
		}
		return temp;
	}

//-------------------------------------------------------------------------------------

	private static final String getValue( final Attributes atts, final String qName ) {
		String value = null;
		for( int i = 0; i < atts.getLength(); ++i ) {
			// The first matching name wins, and the result is null when the attribute is absent.
			if( qName.equalsIgnoreCase( atts.getQName( i ) ) ) {
				value = atts.getValue( i );
				break;
			}
		}
		return value;
	}

//-------------------------------------------------------------------------------------

	private static final class PATTERN {
		public static final Pattern STRIP = Pattern.compile( "(.*<body>)|(</body>.*)" );
	}

//-------------------------------------------------------------------------------------

	private static final class TAG {
		public static final String IMG = "img";
	}

//-------------------------------------------------------------------------------------

	private static final class IMG {
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String SRC = "src";
	}

//-------------------------------------------------------------------------------------

}
