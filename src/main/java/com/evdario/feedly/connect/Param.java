package com.evdario.feedly.connect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Query parameters. toString() writes names and values as they stand, without URL encoding.
 */
public class Param
		extends HashMap<String, Object> {
	
	/**
	 * A null value is ignored: any existing entry for name stays and null is returned.
	 */
	@Override
	public Object put(String name, Object value) {
		Object rtn = null;
		if ( value != null ) rtn = super.put(name, value);
		return rtn;
	}
	
	@Override
	public String toString() {
		// Order follows HashMap iteration, not insertion. For example, {a=1, b=x} may give
		// "a=1&b=x" or "b=x&a=1".
		StringBuilder text = new StringBuilder();
		Iterator<Map.Entry<String, Object>> it = entrySet().iterator();
		while ( it.hasNext() ) {
			Map.Entry<String, Object> param = it.next();
			if ( text.length() > 0 ) text.append('&');
			text.append(param.getKey());
			text.append('=');
			text.append(param.getValue());
		}
		return text.toString();
	}
	
	/* ----------------------------------------------------------------------
	 * create : for base process.
	 * ----------------------------------------------------------------------
	 */
	
	public static final Param build(String param) throws Exception {
		// For "a=1&b=&c", this gives a=1, b="" and c="". Empty segments and empty names are
		// skipped. The value is all the text after the first '=', so "a=b=" gives a="b=". Any
		// exception, such as a null param, returns what was parsed so far.
		Param data = new Param();
		
		try {
			String[] texts = param.split("&");
			for ( String text : texts ) {
				if ( text.length() <= 0 ) continue;
				String[] pair = text.split("=", 2);
				String name = pair[0];
				String value = (pair.length >= 2 ? pair[1] : "");
				if ( name.length() > 0 )
					data.put(name, value);
			}
		}
		catch ( Exception e ) {}
		
		return data;
	}
	
	public static final Param build(Param src) {
		Param data = new Param();
		// Copies the map only; the values themselves are shared. src must not be null.
		data.putAll(src);		
		return data;
	}
	
	
}
