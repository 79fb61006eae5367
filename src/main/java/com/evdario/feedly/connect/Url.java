/*
 * Assembles request URLs from scheme, domain, path and query, and parses the query of a URL string
 * back into a Param.
 */
package com.evdario.feedly.connect;

import com.evdario.feedly.data.Data;

import java.net.URL;

public class Url {
	
	/* ----------------------------------------------------------------------
	 * create : for base process.
	 * ----------------------------------------------------------------------
	 */
	
	public static final URL build(String scheme, String domain, Path path, Param param)
			throws Exception {
		StringBuilder url = new StringBuilder();
		url.append(scheme); url.append("://"); url.append(domain);
		if ( path != null ) url.append(path.toString());
		if ( param != null ) {
			url.append('?'); url.append(param.toString());
		}
		return new URL(url.toString());
	}
	
	/* ----------------------------------------------------------------------
	 * get : for connector member.
	 * ----------------------------------------------------------------------
	 */
	
	public static final Param getParam(String url)
			throws Exception {
		String param = Data.NOTEXT;
		
		int start = url.indexOf('?');
		if ( start >= 0 ) param = url.substring(start + 1);
		
		return Param.build(param);
	}
	
}
