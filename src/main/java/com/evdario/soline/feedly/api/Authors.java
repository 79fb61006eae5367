/*
 * Stores and fetches per-account sign-in credentials through DataResolverMainAuth. A token is
 * written only if its user id matches the account id, and on add the profile's user id must match
 * too. Refresh and access tokens pass through UtilityAuth.encode and are kept as comma-separated
 * numbers; get reverses that before returning a record. Expiry is stored as absolute milliseconds,
 * cut short by a small margin, so isValid compares it straight with the clock.
 */
package com.evdario.soline.feedly.api;

import android.text.TextUtils;

import com.evdario.feedly.data.Profile;
import com.evdario.feedly.data.Token;
import com.evdario.feedly.util.UtilId;
import com.evdario.feedly.util.UtilProfile;
import com.evdario.soline.common.utility.UtilityAuth;
import com.evdario.soline.feedly.data.DataMain;
import com.evdario.soline.feedly.data.resolver.DataResolverMainAuth;

import java.nio.LongBuffer;

public class Authors {

	// ################################################################################
	// ##### 認証情報の追加処理
	// ################################################################################

	public static final void add(String id, Token token, Profile profile) throws Exception {

		// Each check throws a plain RuntimeException on a mismatch, so nothing is written for a
		// token or profile that belongs to another user.
		if (!is(id, token)) {
			throw new RuntimeException();
		}

		if (!is(id, profile)) {
			throw new RuntimeException();
		}

		String refresh = encode(token.getRefresh());
		String access = encode(token.getAccess());
		long expires = getExpires(token);
		String name = getName(profile);

		// Insert or update is chosen by the row count for this id, so adding an account that
		// already exists replaces its tokens, expiry and name.
		if (DataResolverMainAuth.getCount(id) <= 0) {
			DataResolverMainAuth.insert(id, refresh, access, expires, name);
		} else {
			DataResolverMainAuth.update(id, refresh, access, expires, name);
		}
	}

	// ################################################################################
	// ##### 認証情報の更新処理
	// ################################################################################

	public static final void update(String id, Token token) throws Exception {

		if (!is(id, token)) {
			throw new RuntimeException();
		}

		String access = encode(token.getAccess());
		long expires = getExpires(token);
		// A refresh takes only the access token and expiry from the new token; null is passed for
		// the refresh token and name.
		DataResolverMainAuth.update(id, null, access, expires, null);
	}

	// ################################################################################
	// ##### 認証情報の削除処理
	// ################################################################################

	public static final void delete(String id) {
		DataResolverMainAuth.delete(id);
	}

	public static final void delete() {
		DataResolverMainAuth.delete();
	}

	// ################################################################################
	// ##### 認証情報の存在確認処理
	// ################################################################################

	public static final boolean is(String id) {
		return DataResolverMainAuth.getCount(id) > 0;
	}

	public static final boolean is(String id, Token data) {
		return UtilId.equals(id, data.getUserId());
	}

	public static final boolean is(String id, Profile data) {
		return UtilId.equals(id, data.getUserId());
	}

	// ################################################################################
	// ##### 認証情報の取得処理
	// ################################################################################

	public static final DataMain.Auth.Record get(String id) {
		// Decoding replaces the encoded strings on the record the resolver returned, in place.
		DataMain.Auth.Record data = DataResolverMainAuth.get(id);
		if (data != null) {
			data.refresh = decode(data.refresh);
			data.access = decode(data.access);
		}
		return data;
	}

	// ################################################################################
	// ##### 認証情報の項目取得処理
	// ################################################################################

	public static final Long getId(String id) {
		return DataResolverMainAuth.getId(id);
	}

	public static final String getName(String id) {
		return DataResolverMainAuth.getName(id);
	}

	// ################################################################################
	// ##### アクセストークンの期限確認処理
	// ################################################################################

	public static final boolean isValid(DataMain.Auth.Record data) {
		boolean rtn = false;
		// A null record counts as expired; otherwise the token is valid only while the clock is
		// strictly before the stored expiry.
		if (data != null) {
			long time = System.currentTimeMillis();
			if (time < data.expires) {
				rtn = true;
			} else {
				rtn = false;
			}
		}
		return rtn;
	}

	// ################################################################################
	// ##### 期限情報を取得
	// ################################################################################

	private static final long getExpires(Token token) {
		long time = System.currentTimeMillis();
		// Token expiry is in seconds from now; e.g. 3600 gives now + 3,600,000 - 5,000 ms, so the
		// token is treated as expired five seconds early.
		return time + (token.getExpires() * 1000L) - EXPIRES.MARGIN;
	}

	// ################################################################################
	// ##### 名称情報を取得
	// ################################################################################

	private static final String getName(Profile profile) {
		// Falls back from the profile's display name to its mail, then to its user id, each used
		// only when the one before is empty.
		String name = UtilProfile.getName(profile);
		if (TextUtils.isEmpty(name)) {
			name = profile.getMail();
		}
		if (TextUtils.isEmpty(name)) {
			name = profile.getUserId();
		}
		return name;
	}

	// ################################################################################
	// ##### 認証情報の暗号化処理
	// ################################################################################

	private static final String encode(String value) {
		long[] bytes = UtilityAuth.encode(value);
		StringBuilder sb = new StringBuilder();
		// Each long becomes its decimal text joined by commas, e.g. {12, -7, 3} becomes "12,-7,3";
		// decode splits on the same commas and parses them back.
		for (long x: bytes) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(x);
		}
		return sb.toString();
	}

	// ################################################################################
	// ##### 認証情報の復号処理
	// ################################################################################

	private static final String decode(String value) {
		String[] values = value.split(",");
		// The buffer is sized to the number of parts, so its backing array holds exactly the
		// parsed values in order.
		LongBuffer buffer = LongBuffer.allocate(values.length);
		for (String x: values) {
			buffer.put(Long.parseLong(x));
		}
		return UtilityAuth.decode(buffer.array());
	}

	// ################################################################################
	// ##### 期限定数の宣言
	// ################################################################################

	private static final class EXPIRES {

		// 有効期限マージン
		public static final long MARGIN = 5000L;
	}
}
