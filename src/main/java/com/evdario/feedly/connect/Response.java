/*
 * Holds one HTTP result (status code, response headers and body text) and can parse the body into
 * a typed JSON wrapper. getData and getList pick the target class at run time through reflection.
 */
package com.evdario.feedly.connect;

import com.evdario.feedly.data.Data;

import java.lang.reflect.Constructor;

public class Response {
	
	private final int _code;
	private final Header _header;
	private final String _text;
	
	/* ----------------------------------------------------------------------
	 * create : for common.
	 * ----------------------------------------------------------------------
	 */
	
	public Response(int code, Header header, String text) {
		_code = code;
		_header = header;
		_text = text;
	}
	
	/* ----------------------------------------------------------------------
	 * get : for text data.
	 * ----------------------------------------------------------------------
	 */
	
	public int getCode() {
		return _code;
	}
	
	public Header getHeader() {
		return _header;
	}
	
	public String getText() {
		return _text;
	}
	
	/* ----------------------------------------------------------------------
	 * get : for object data.
	 * ----------------------------------------------------------------------
	 */
	
	public <T extends Data.Object> T getData(Class<T> clazz) throws Exception {
		// The class must declare a constructor that takes one String, as Profile does; otherwise
		// this throws NoSuchMethodException. A JSON parse failure reaches the caller wrapped in
		// InvocationTargetException.
		Constructor<T> constructor = clazz.getDeclaredConstructor(String.class);
		return constructor.newInstance(_text);
	}
	
	/* ----------------------------------------------------------------------
	 * get : for list data.
	 * ----------------------------------------------------------------------
	 */
	
	public <T extends Data.List<?>> T getList(Class<T> clazz) throws Exception {
		// Same lookup as getData, for array bodies such as Feeds.class.
		Constructor<T> constructor = clazz.getDeclaredConstructor(String.class);
		return constructor.newInstance(_text);
	}
	
	
}
