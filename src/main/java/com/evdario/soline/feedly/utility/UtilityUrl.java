/*
 * Extracts a feed id from a URI fragment: "subscription/abc" yields "abc", and a fragment with any
 * other start yields null. A missing fragment throws inside the try, which is swallowed, so it
 * also yields null.
 */
package com.evdario.soline.feedly.utility;

import android.net.Uri;

public class UtilityUrl {
	
	private static final class FRAGMENT {
		public static final String SUBSCRIPTION = "subscription/";
	}

	public static final String getFeedId(Uri url){
		String rtn = null;
		try {
			final String fragment = url.getFragment();
			if( fragment.startsWith(FRAGMENT.SUBSCRIPTION) ) {
				rtn = fragment.substring(FRAGMENT.SUBSCRIPTION.length());
			}
		}catch(Exception e){}
		return rtn;
	}
}
