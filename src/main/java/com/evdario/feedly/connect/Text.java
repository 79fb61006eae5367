package com.evdario.feedly.connect;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class Text {
	
	/**
	 * UTF-8, as Connect reads and writes bodies, whatever the JVM's default charset.
	 */
	private static final String CHARSET = "UTF-8";
	
	/* ----------------------------------------------------------------------
	 * convert : for string value.
	 * ----------------------------------------------------------------------
	 */
	
	public static final String encode(String text) throws Exception {
		// Null in gives null out. Form encoding turns a space into '+', so "a b&c" becomes
		// "a+b%26c".
		String rtn = null;
		if ( text != null ) rtn = URLEncoder.encode(text, CHARSET);
		return rtn;
	}
	
	public static final String decode(String text) throws Exception {
		String rtn = null;
		// Null in gives null out. '+' decodes to a space.
		if ( text != null ) rtn = URLDecoder.decode(text, CHARSET);
		return rtn;
	}
	

}
