package com.evdario.feedly.exception;

/**
 * Unchecked error whose message is trimmed of surrounding whitespace before it is stored. A null
 * message stays null.
 */
public class MethodException extends RuntimeException {

	public MethodException() {
		super();
	}


	public MethodException(String data) {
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
