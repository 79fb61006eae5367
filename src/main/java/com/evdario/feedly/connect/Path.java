/*
 * Holds URL path segments and renders them as the path part that Url.build appends after the
 * domain.
 */
package com.evdario.feedly.connect;

import java.util.ArrayList;

public class Path
		extends ArrayList<String> {
	
	
	
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		// Each segment gets a leading '/' and is not encoded: build("v3", "feeds") gives
		// "/v3/feeds", and an empty Path gives "".
		for ( String path : this ) {
			text.append('/');
			text.append(path);
		}
		
		return text.toString();
	}
	
	/* ----------------------------------------------------------------------
	 * create : for base process.
	 * ----------------------------------------------------------------------
	 */
	
	public static final Path build(Object ... list) {
		Path data = new Path();
		for ( Object path : list ) data.add(path.toString());
		return data;
	}
	
	
}
