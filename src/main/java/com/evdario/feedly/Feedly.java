package com.evdario.feedly;

import com.evdario.feedly.data.Data;

public class Feedly {
	public static final String SCOPE = "https://cloud.feedly.com/subscriptions";
	
	public static final class DOMAIN {
		public static final String LIVE = "cloud.feedly.com";
		public static final String SANDBOX = "sandbox.feedly.com";
	}
	
	/**
	 * Shared by every Feedly instance. NOFLAG is false, so requests go to the live domain until
	 * setSandbox(true) is called.
	 */
	private static boolean _sandbox = Data.NOFLAG;
	private final String _access;
	
	/**
	 * No access value; getAccess() returns null.
	 */
	public Feedly() {
		_access = null;
	}
	public Feedly(String access) {
		_access = access;
	}
	
	public String getAccess() {
		return _access;
	}
	
	/**
	 * Reads the static flag, so a setSandbox call affects every caller from then on. The system
	 * property feedly.domain (e.g. localhost:8443), when set, points every request elsewhere.
	 */
	public static final String getDomain() {
		return System.getProperty("feedly.domain", _sandbox ? DOMAIN.SANDBOX : DOMAIN.LIVE);
	}
	
	public static final void setSandbox(boolean sandbox) {
		_sandbox = sandbox;
	}
}
