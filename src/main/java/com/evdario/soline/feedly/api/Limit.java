/*
 * Remembers when each key was last stamped and reports whether that time is still within a fixed
 * interval in milliseconds. Every method is synchronized on the instance, so the shared static
 * limits in Cache can be stamped and checked from several threads.
 */
package com.evdario.soline.feedly.api;

import java.util.HashMap;

public class Limit {

	// ################################################################################
	// ##### フィールド
	// ################################################################################

	private final HashMap<String, Long> _map;
	private final long _interval;

	// ################################################################################
	// ##### コンストラクタ
	// ################################################################################

	public Limit(long interval) {
		_map = new HashMap<>();
		_interval = interval;
	}

	// ################################################################################
	// ##### アップデート処理
	// ################################################################################

	public synchronized void update(String key) {
		_map.put(key, System.currentTimeMillis());
	}

	// ################################################################################
	// ##### クリア処理
	// ################################################################################

	public synchronized void clear(String key) {
		_map.remove(key);
	}

	public synchronized void clear() {
		_map.clear();
	}

	// ################################################################################
	// ##### 有効期限内チェック処理
	// ################################################################################

	public synchronized boolean is(String key) {
		boolean rtn = false;
		// A key never stamped or since cleared is never within the limit. E.g. with interval
		// 300000 and a stamp at t, is returns true until t + 299999 and false from t + 300000.
		Long last = _map.get(key);
		if (last != null) {
			long time = System.currentTimeMillis();
			if (time < last + _interval) {
				rtn = true;
			} else {
				rtn = false;
			}
		}
		return rtn;
	}
}
