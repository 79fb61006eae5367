/*
 * Unchecked error for a rejected authorization. Its message is trimmed of surrounding whitespace,
 * and a null message stays null.
 */
package com.evdario.feedly.exception;

public class AuthException extends RuntimeException {

	public AuthException() {
		super();
	}


	public AuthException(String data) {
		super(trim(data));
	}


	private static final String trim(String data) {
		String rtn = data;
		if (data != null) {
			rtn = data.trim();
		}
		return rtn;
	}

}
