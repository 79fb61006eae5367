/*
 * Base types for the JSON model, built on org.json. List is a JSONArray whose subclasses turn each
 * element into a typed value through get, and Iterator walks a List by calling that get. Object is
 * a JSONObject that can be copied from another one. NOTEXT, NOFLAG and NOVALUE are the defaults
 * the model's getters return when a field is absent.
 */
package com.evdario.feedly.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data {
	
	public static final String NOTEXT = null;
	public static final boolean NOFLAG = false;
	public static final int NOVALUE = 0;
	
	public static final class Iterator<T>
			implements java.util.Iterator<T> {
		
		private final List<T> _list;
		private int _index;
		
		public Iterator(List<T> list) {
			_list = list;
		}
		
		@Override
		public boolean hasNext() {
			// length() is read on every call, so elements appended during iteration are visited
			// too.
			return _index < _list.length();
		}

		@Override
		public T next() {
			return _list.get(_index++);
		}

		@Override
		public void remove() {
			throw new RuntimeException();
		}
	}
	
	public static abstract class List<T>
			extends JSONArray
			implements Iterable<T> {
	
		/* ----------------------------------------------------------------------
		 * create : for common.
		 * ----------------------------------------------------------------------
		 */
		
		public List() {
			super();
		}
		
		public List(String text)
				throws JSONException {
			super(text);
		}
	
		public List(JSONArray list) {
			// A null array, which optJSONArray returns for a missing key, yields an empty list.
			// The elements themselves are shared, not deep-copied.
			if ( list != null )
				for ( int i = 0; i < list.length(); i++ ) {
					put(list.opt(i));
				}
		}
		
		/* ----------------------------------------------------------------------
		 * get : for connector member.
		 * ----------------------------------------------------------------------
		 */
		
		public abstract T get(int index);
	
		@Override
		public java.util.Iterator<T> iterator() {
			return new Iterator<T>(this);
		}
	
	}
	
	public static abstract class Object
			extends JSONObject {
		
		/* ----------------------------------------------------------------------
		 * create : for common.
		 * ----------------------------------------------------------------------
		 */
		
		public Object() {
			super();
		}
		
		public Object(String text)
				throws JSONException {
			super(text);
		}
		
		public Object(JSONObject object) {
			// Shallow copy of the top-level keys into a new object. A null argument throws inside
			// the try, the exception is swallowed, and the object stays empty.
			try {
				java.util.Iterator<String> keys = object.keys();
				while ( keys.hasNext() ) {
					String key = keys.next();
					put(key, object.opt(key));
				}
			}
			catch ( Exception e ) {}
		}
		
		/* ----------------------------------------------------------------------
		 * get : for connector member.
		 * ----------------------------------------------------------------------
		 */
		
		@Override
		public java.lang.Object opt(String name) {
			java.lang.Object rtn = null;
			
			// isNull is true both for a missing key and for a JSON null, so either one reads as
			// null here.
			if ( !isNull(name) )
				rtn = super.opt(name);
			
			return rtn;
		}
	
	}

}
