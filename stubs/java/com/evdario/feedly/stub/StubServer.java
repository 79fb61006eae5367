/*
 * Stand-in for the feed service's cloud API, for the tests and the host example. It speaks HTTPS
 * (com.sun.net.httpserver.HttpsServer on 127.0.0.1, a free port) with the key pair of a PKCS12
 * keystore, and keeps all state in memory: nothing is written back to the seed.
 *
 * Seed file (JSON): {"profile": {...the one user, "id" is its uid...}, "feeds": [{feed metadata,
 * "id": "feed/<url>"}], "categories": [{"id": "user/<uid>/category/<label>", "label"}],
 * "subscriptions": [{"id": feed id, "title"?, "categories": [category ids, may hold
 * user/<uid>/category/global.must], "added"?}], "tags": [{"id": "user/<uid>/tag/<label>" or
 * ".../tag/global.saved", "label"?, "entryIds": [...]}], "entries": [{entry as served, with
 * "origin": {"streamId": a feed id} and "unread": bool}]}. A negative published, crawled, updated
 * or recrawled time of an entry means that many ms before the server started. Outside /v3,
 * GET /<name> serves the file <name> beside the seed, with no sign-in.
 */
package com.evdario.feedly.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request first tries the file route, then has its body, query and Authorization header read
 * and passed to route under the instance lock, so every handler reads and changes the maps with no
 * further locking. Handlers and helpers signal any non-200 outcome by throwing a Reply, which
 * handle turns into a status, an errorCode/errorId/errorMessage body and any Location header; JSON
 * and argument errors become 400 and anything else 500. The two sign-in endpoints alone skip
 * user(), which every other /v3 path must pass with a live access token. Read state, tag
 * membership with its time, and the ids each markAsRead batch changed (so undoMarkAsRead reverses
 * just those) are kept apart from the seeded entries and merged into a copy of an entry only when
 * it is served.
 */
public final class StubServer {

	/** A reply: status, JSON (or empty) body, and a Location for redirects. */
	private static final class Reply extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final String body;
		final String location;

		Reply(int code, String body, String location) {
			super(null, null, false, false);
			this.code = code;
			this.body = body;
			this.location = location;
		}
	}

	private static final class Sub {
		String title;
		final Set<String> categories = new LinkedHashSet<>();
		long added;
	}

	private static final class Grant {
		final String client, redirect;
		Grant(String client, String redirect) {
			this.client = client;
			this.redirect = redirect;
		}
	}

	private static final String UTF8 = "UTF-8";
	private static final Pattern LABEL = Pattern.compile("[^\"<>?&/\\\\^]+");
	private static final String[] TIMES = {"published", "crawled", "updated", "recrawled"};

	private final HttpsServer _server;
	private final ExecutorService _pool;
	private final File _files;
	private final SecureRandom _random = new SecureRandom();

	// State, guarded by this.
	private final JSONObject _profile;
	private final String _uid;
	private final Map<String, JSONObject> _feeds = new LinkedHashMap<>();
	private final Map<String, JSONObject> _entries = new LinkedHashMap<>();
	private final Map<String, String> _categories = new LinkedHashMap<>();
	private final Map<String, Sub> _subs = new LinkedHashMap<>();
	private final Map<String, String> _tags = new LinkedHashMap<>();
	private final Map<String, Map<String, Long>> _tagged = new HashMap<>();
	private final Set<String> _read = new HashSet<>();
	private final Map<String, List<String>> _marked = new HashMap<>();
	// Sign-in: code -> grant, refresh -> grant, access -> expiry (ms), access -> its refresh.
	private final Map<String, Grant> _codes = new HashMap<>();
	private final Map<String, Grant> _refresh = new HashMap<>();
	private final Map<String, Long> _access = new HashMap<>();
	private final Map<String, String> _accessRefresh = new HashMap<>();
	private long _expiresIn = 3600;

	/* ---------------------------------------------------------------------- public */

	/** Loads the seed and serves it on 127.0.0.1 at a free port with the keystore's key pair. */
	public static StubServer start(File seed, File keystore, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
		return new StubServer(new JSONObject(text), ssl, seed.getAbsoluteFile().getParentFile());
	}

	/** "localhost:PORT", the value for the client's feedly.domain property. */
	public String getDomain() {
		return "localhost:" + _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
		_pool.shutdownNow();
	}

	/** Makes this access token invalid from now on: requests with it get 401. */
	public synchronized void expire(String access) {
		_access.put(access, 0L);
	}

	/** The lifetime (expires_in) of access tokens issued from now on; 3600 s at start. */
	public synchronized void setExpiresIn(long seconds) {
		_expiresIn = seconds;
	}

	/* ---------------------------------------------------------------------- set-up */

	private StubServer(JSONObject seed, SSLContext ssl, File files) throws Exception {
		long now = System.currentTimeMillis();
		_files = files;
		_profile = seed.getJSONObject("profile");
		_uid = _profile.getString("id");
		JSONArray list = seed.optJSONArray("feeds");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject feed = list.getJSONObject(i);
			_feeds.put(feed.getString("id"), feed);
		}
		list = seed.optJSONArray("categories");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject category = list.getJSONObject(i);
			String id = category.getString("id");
			_categories.put(id, category.optString("label", label(id, "/category/")));
		}
		list = seed.optJSONArray("entries");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject entry = list.getJSONObject(i);
			for (String key : TIMES)
				if (entry.has(key) && entry.getLong(key) < 0) entry.put(key, now + entry.getLong(key));
			if (!_feeds.containsKey(feedOf(entry))) throw new IllegalArgumentException("seed: no feed for " + entry);
			if (!entry.optBoolean("unread", true)) _read.add(entry.getString("id"));
			entry.remove("unread");
			_entries.put(entry.getString("id"), entry);
		}
		list = seed.optJSONArray("subscriptions");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			String id = item.getString("id");
			if (!_feeds.containsKey(id)) throw new IllegalArgumentException("seed: unknown feed " + id);
			Sub sub = new Sub();
			sub.title = item.has("title") ? item.getString("title") : null;
			sub.added = item.optLong("added", now);
			JSONArray cids = item.optJSONArray("categories");
			for (int j = 0; cids != null && j < cids.length(); j++) {
				String cid = cids.getString(j);
				if (!isGlobal(cid)) _categories.putIfAbsent(cid, label(cid, "/category/"));
				sub.categories.add(cid);
			}
			_subs.put(id, sub);
		}
		list = seed.optJSONArray("tags");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject tag = list.getJSONObject(i);
			String id = tag.getString("id");
			_tags.put(id, isGlobal(id) ? null : tag.optString("label", label(id, "/tag/")));
			Map<String, Long> eids = new LinkedHashMap<>();
			JSONArray ids = tag.optJSONArray("entryIds");
			for (int j = 0; ids != null && j < ids.length(); j++) eids.put(ids.getString(j), now);
			_tagged.put(id, eids);
		}
		if (!_tags.containsKey(saved())) {
			_tags.put(saved(), null);
			_tagged.put(saved(), new LinkedHashMap<>());
		}

		_server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		_server.createContext("/", this::handle);
		_pool = Executors.newCachedThreadPool();
		_server.setExecutor(_pool);
		_server.start();
	}

	/* ---------------------------------------------------------------------- HTTP */

	private void handle(HttpExchange ex) {
		if (file(ex)) return;
		Reply reply;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				reply = route(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
						query(ex.getRequestURI().getRawQuery()), body,
						ex.getRequestHeaders().getFirst("Authorization"));
			}
		} catch (Reply r) {
			reply = r;
		} catch (org.json.JSONException | IllegalArgumentException e) {
			reply = error(400, "bad request: " + e.getMessage());
		} catch (Exception e) {
			reply = error(500, "stub failure: " + e);
		}
		try {
			if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
			if (reply.body == null || reply.body.isEmpty()) {
				ex.sendResponseHeaders(reply.code, -1);
			} else {
				byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				ex.sendResponseHeaders(reply.code, bytes.length);
				ex.getResponseBody().write(bytes);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	/** GET /<name>: the file <name> beside the seed, as a web server serves images and icons, with no sign-in. */
	private boolean file(HttpExchange ex) {
		String name = ex.getRequestURI().getPath().substring(1);
		File file = new File(_files, name);
		if (!ex.getRequestMethod().equals("GET") || name.isEmpty() || name.contains("/") || !file.isFile()) return false;
		try {
			byte[] bytes = Files.readAllBytes(file.toPath());
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
		return true;
	}

	private Reply route(String method, String rawPath, Map<String, String> q, String body, String auth) throws Exception {
		String[] s = rawPath.replaceFirst("^/", "").split("/", -1);
		int n = s.length;
		if (n < 2 || !s[0].equals("v3")) throw error(404, "no such path");
		String p = s[1];
		if (p.equals("auth") && n == 3 && s[2].equals("auth") && method.equals("GET")) return authorize(q);
		if (p.equals("auth") && n == 3 && s[2].equals("token") && method.equals("POST")) return token(form(body));
		user(auth);
		switch (method + " " + p + " " + n) {
		case "GET profile 2": return ok(_profile);
		case "GET subscriptions 2": return ok(subscriptions());
		case "POST subscriptions 2": return subscribe(body);
		case "DELETE subscriptions 3": return unsubscribe(ids(s[2]));
		case "GET categories 2": return ok(categories());
		case "DELETE categories 3": return deleteCategories(ids(s[2]));
		case "GET tags 2": return ok(tags());
		case "PUT tags 3": return tag(ids(s[2]), body);
		case "DELETE tags 3": return deleteTags(ids(s[2]));
		case "DELETE tags 4": return untag(ids(s[2]), ids(s[3]));
		case "POST markers 2": return mark(new JSONObject(body));
		case "GET markers 3":
			if (s[2].equals("tags")) return ok(tagged());
			break;
		case "GET streams 3":
			if (s[2].equals("contents")) return ok(stream(q));
			break;
		case "GET feeds 3": return ok(feed(one(s[2])));
		case "GET entries 3": return ok(new JSONArray().put(entry(known(one(s[2])), null)));
		default:
		}
		throw error(404, "no such path: " + method + " " + rawPath);
	}

	/* ---------------------------------------------------------------------- sign-in */

	private Reply authorize(Map<String, String> q) throws Exception {
		String client = q.get("client_id"), redirect = q.get("redirect_uri");
		if (!"code".equals(q.get("response_type"))) throw error(400, "response_type must be code");
		if (empty(client) || empty(redirect)) throw error(400, "client_id and redirect_uri are needed");
		// The code is issued and the redirect sent at once, with no sign-in or consent page,
		// unlike an OAuth 2.0 authorization endpoint, which asks the user first; only
		// response_type, client_id and redirect_uri are checked.
		String code = "C" + random();
		_codes.put(code, new Grant(client, redirect));
		StringBuilder location = new StringBuilder(redirect);
		location.append(redirect.indexOf('?') < 0 ? '?' : '&').append("code=").append(code);
		if (q.containsKey("state")) location.append("&state=").append(URLEncoder.encode(q.get("state"), UTF8));
		return new Reply(302, null, location.toString());
	}

	private Reply token(Map<String, String> f) throws Exception {
		String grant = String.valueOf(f.get("grant_type"));
		JSONObject data = new JSONObject();
		switch (grant) {
		case "authorization_code": {
			// No client_secret is asked for here or for refresh_token, unlike an OAuth 2.0 token
			// endpoint for a confidential client, which must authenticate the client; only the
			// code, client_id and redirect_uri are matched against the grant.
			Grant code = _codes.remove(String.valueOf(f.get("code")));
			if (code == null) throw error(400, "invalid_grant: unknown or used code");
			if (!code.client.equals(f.get("client_id")) || !code.redirect.equals(f.get("redirect_uri")))
				throw error(400, "invalid_grant: client_id or redirect_uri differ from the sign-in");
			String refresh = "R" + random();
			_refresh.put(refresh, new Grant(code.client, code.redirect));
			data.put("id", _uid).put("access_token", access(refresh)).put("refresh_token", refresh);
			if (f.containsKey("state")) data.put("state", f.get("state"));
			break;
		}
		case "refresh_token": {
			String refresh = String.valueOf(f.get("refresh_token"));
			Grant known = _refresh.get(refresh);
			if (known == null || !known.client.equals(f.get("client_id")))
				throw error(401, "invalid_grant: unknown or revoked refresh token");
			data.put("id", _uid).put("access_token", access(refresh));
			break;
		}
		case "revoke_token": {
			String refresh = String.valueOf(f.get("refresh_token"));
			if (_refresh.remove(refresh) != null) {
				_accessRefresh.entrySet().removeIf(e -> {
					if (!e.getValue().equals(refresh)) return false;
					_access.remove(e.getKey());
					return true;
				});
				data.put("id", _uid);
			}
			return ok(data);
		}
		default:
			throw error(400, "unsupported_grant_type: " + grant);
		}
		data.put("expires_in", _expiresIn).put("token_type", "Bearer").put("plan", "standard");
		return ok(data);
	}

	private String access(String refresh) {
		String access = "A" + random();
		_access.put(access, System.currentTimeMillis() + _expiresIn * 1000L);
		_accessRefresh.put(access, refresh);
		return access;
	}

	private void user(String auth) {
		String token = auth == null ? "" : auth.replaceFirst("^(OAuth|Bearer) ", "");
		Long expiry = _access.get(token);
		if (auth == null) throw error(401, "no Authorization header");
		if (expiry == null || expiry <= System.currentTimeMillis()) throw error(401, "token invalid or expired");
	}

	/* ---------------------------------------------------------------------- subscriptions, categories */

	private JSONArray subscriptions() throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Sub> item : _subs.entrySet()) {
			JSONObject data = feed(item.getKey());
			Sub sub = item.getValue();
			if (sub.title != null) data.put("title", sub.title);
			data.put("categories", labelled(_categories, sub.categories));
			data.put("added", sub.added);
			list.put(data);
		}
		return list;
	}

	private Reply subscribe(String body) throws Exception {
		Object parsed = body.trim().startsWith("[") ? new JSONArray(body) : new JSONObject(body);
		JSONArray items = parsed instanceof JSONArray ? (JSONArray)parsed : new JSONArray().put(parsed);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String id = item.optString("id", "");
			String url = id.startsWith("feed/") ? id.substring(5) : null;
			try {
				if (url == null || !new URL(url).getProtocol().startsWith("http")) throw new Exception();
			} catch (Exception e) {
				throw error(400, "not a feed id: " + id);
			}
			JSONArray cats = item.optJSONArray("categories");
			Set<String> cids = new LinkedHashSet<>();
			for (int j = 0; cats != null && j < cats.length(); j++) {
				JSONObject category = cats.getJSONObject(j);
				String cid = category.optString("id", "");
				String label = category.optString("label", "");
				String own = label(cid, "/category/");
				if (!cid.startsWith("user/" + _uid + "/category/") || own == null || !LABEL.matcher(own).matches())
					throw error(400, "not a category id: " + cid);
				if (isGlobal(cid)) {
					if (own.equals("global.must")) cids.add(cid);
					else if (!own.equals("global.all") && !own.equals("global.uncategorized"))
						throw error(400, "unknown global category: " + cid);
					continue;
				}
				if (!_categories.containsKey(cid)) _categories.put(cid, empty(label) ? own : label);
				cids.add(cid);
			}
			if (!_feeds.containsKey(id)) {
				JSONObject feed = new JSONObject().put("id", id).put("title", item.optString("title", url));
				feed.put("website", url).put("subscribers", 0);
				_feeds.put(id, feed);
			}
			Sub sub = _subs.get(id);
			if (sub == null) {
				sub = new Sub();
				sub.added = System.currentTimeMillis();
				_subs.put(id, sub);
			}
			if (item.has("title") && !item.isNull("title")) sub.title = item.getString("title");
			if (cats != null) {
				sub.categories.clear();
				sub.categories.addAll(cids);
			}
		}
		return ok(null);
	}

	private Reply unsubscribe(List<String> ids) {
		for (String id : ids) if (!_subs.containsKey(id)) throw error(404, "not subscribed: " + id);
		for (String id : ids) _subs.remove(id);
		return ok(null);
	}

	private JSONArray categories() throws Exception {
		return labelled(_categories, _categories.keySet());
	}

	/** The ids as objects, each with its label where it has one: categories and tags alike. */
	private static JSONArray labelled(Map<String, String> labels, Set<String> ids) throws Exception {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			JSONObject data = new JSONObject().put("id", id);
			if (labels.get(id) != null) data.put("label", labels.get(id));
			list.put(data);
		}
		return list;
	}

	private Reply deleteCategories(List<String> ids) {
		for (String id : ids) {
			if (isGlobal(id)) throw error(400, "a global category can't be deleted: " + id);
			if (!_categories.containsKey(id)) throw error(404, "no such category: " + id);
		}
		for (String id : ids) {
			_categories.remove(id);
			for (Sub sub : _subs.values()) sub.categories.remove(id);
		}
		return ok(null);
	}

	/* ---------------------------------------------------------------------- tags */

	private JSONArray tags() throws Exception {
		return labelled(_tags, _tags.keySet());
	}

	private Reply tag(List<String> tids, String body) throws Exception {
		JSONObject data = new JSONObject(body.isEmpty() ? "{}" : body);
		List<String> eids = new ArrayList<>();
		if (data.has("entryId")) eids.add(data.getString("entryId"));
		JSONArray list = data.optJSONArray("entryIds");
		for (int i = 0; list != null && i < list.length(); i++) eids.add(list.getString(i));
		for (String eid : eids) known(eid);
		for (String tid : tids) {
			String label = label(tid, "/tag/");
			if (!tid.startsWith("user/" + _uid + "/tag/") || label == null || !LABEL.matcher(label).matches()
					|| (isGlobal(tid) && !tid.equals(saved())))
				throw error(400, "not a tag id: " + tid);
		}
		long now = System.currentTimeMillis();
		for (String tid : tids) {
			if (!_tags.containsKey(tid)) {
				_tags.put(tid, label(tid, "/tag/"));
				_tagged.put(tid, new LinkedHashMap<>());
			}
			for (String eid : eids) _tagged.get(tid).put(eid, now);
		}
		return ok(null);
	}

	private Reply untag(List<String> tids, List<String> eids) {
		for (String tid : tids) if (!_tags.containsKey(tid)) throw error(404, "no such tag: " + tid);
		for (String tid : tids) for (String eid : eids) _tagged.get(tid).remove(eid);
		return ok(null);
	}

	private Reply deleteTags(List<String> tids) {
		for (String tid : tids) {
			if (isGlobal(tid)) throw error(400, "a global tag can't be deleted: " + tid);
			if (!_tags.containsKey(tid)) throw error(404, "no such tag: " + tid);
		}
		for (String tid : tids) {
			_tags.remove(tid);
			_tagged.remove(tid);
		}
		return ok(null);
	}

	private JSONObject tagged() throws Exception {
		JSONObject map = new JSONObject();
		for (String tid : _tags.keySet()) map.put(tid, new JSONArray(_tagged.get(tid).keySet()));
		return new JSONObject().put("taggedEntries", map);
	}

	/* ---------------------------------------------------------------------- markers */

	private Reply mark(JSONObject data) throws Exception {
		String action = data.optString("action", ""), type = data.optString("type", "");
		if (!action.equals("markAsRead") && !action.equals("keepUnread") && !action.equals("undoMarkAsRead"))
			throw error(400, "unknown action: " + action);
		String key = type.equals("entries") ? "entryIds" : type.equals("feeds") ? "feedIds"
				: type.equals("categories") ? "categoryIds" : type.equals("tags") ? "tagIds" : null;
		JSONArray ids = key == null ? null : data.optJSONArray(key);
		if (ids == null) throw error(400, "type must be entries, feeds, categories or tags, with " + key);
		if (type.equals("entries")) {
			for (int i = 0; i < ids.length(); i++) known(ids.getString(i));
			for (int i = 0; i < ids.length(); i++) {
				if (action.equals("markAsRead")) _read.add(ids.getString(i));
				else _read.remove(ids.getString(i));
			}
			return ok(null);
		}
		long cutoff = Long.MAX_VALUE;
		if (data.has("lastReadEntryId")) cutoff = _entries.get(known(data.getString("lastReadEntryId"))).optLong("crawled");
		else if (data.has("asOf")) cutoff = data.getLong("asOf");
		for (int i = 0; i < ids.length(); i++) {
			String id = ids.getString(i);
			List<JSONObject> entries = select(id);
			if (action.equals("undoMarkAsRead")) {
				List<String> done = _marked.remove(id);
				if (done != null) _read.removeAll(done);
				continue;
			}
			List<String> done = new ArrayList<>();
			for (JSONObject entry : entries) {
				String eid = entry.getString("id");
				if (entry.optLong("crawled") > cutoff) continue;
				if (action.equals("markAsRead") ? _read.add(eid) : _read.remove(eid)) done.add(eid);
			}
			if (action.equals("markAsRead")) _marked.put(id, done);
		}
		return ok(null);
	}

	/* ---------------------------------------------------------------------- streams, feeds, entries */

	private JSONObject stream(Map<String, String> q) throws Exception {
		String id = q.get("streamId");
		if (empty(id)) throw error(400, "streamId is needed");
		int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
		if (count < 1) throw error(400, "count must be positive");
		count = Math.min(count, 10000);
		String ranked = q.getOrDefault("ranked", "newest");
		if (!ranked.equals("newest") && !ranked.equals("oldest")) throw error(400, "ranked must be newest or oldest");
		boolean unread = Boolean.parseBoolean(q.get("unreadOnly"));
		long newer = q.containsKey("newerThan") ? Long.parseLong(q.get("newerThan")) : Long.MIN_VALUE;

		Comparator<JSONObject> order = Comparator.<JSONObject>comparingLong(e -> e.optLong("crawled"))
				.thenComparing(e -> e.optString("id"));
		if (ranked.equals("newest")) order = order.reversed();
		List<JSONObject> all = new ArrayList<>();
		long updated = 0;
		for (JSONObject entry : select(id)) {
			if (unread && _read.contains(entry.getString("id"))) continue;
			if (entry.optLong("crawled") <= newer) continue;
			all.add(entry);
			updated = Math.max(updated, entry.optLong("crawled"));
		}
		all.sort(order);
		int from = 0;
		if (q.containsKey("continuation")) {
			String[] key = unhex(q.get("continuation")).split("\n", 2);
			JSONObject mark = new JSONObject().put("crawled", Long.parseLong(key[0])).put("id", key[1]);
			while (from < all.size() && order.compare(all.get(from), mark) < 0) from++;
		}
		int to = Math.min(all.size(), from + count);
		Map<String, Long> tagTimes = _tagged.get(id);
		JSONArray items = new JSONArray();
		for (JSONObject entry : all.subList(from, to)) items.put(entry(entry.getString("id"), tagTimes));
		JSONObject data = new JSONObject().put("id", id).put("updated", updated).put("items", items);
		if (to < all.size()) {
			JSONObject next = all.get(to);
			data.put("continuation", hex(next.optLong("crawled") + "\n" + next.getString("id")));
		}
		return data;
	}

	/** The entries of a stream id: a feed, a category of the user (or a global one), a tag. */
	private List<JSONObject> select(String id) {
		Set<String> feeds = new HashSet<>();
		String prefix = "user/" + _uid + "/";
		if (id.startsWith("feed/")) {
			if (!_feeds.containsKey(id)) throw error(404, "no such feed: " + id);
			feeds.add(id);
		} else if (id.startsWith("user/") && !id.startsWith(prefix)) {
			throw error(403, "not your stream: " + id);
		} else if (id.startsWith(prefix + "category/")) {
			String label = id.substring((prefix + "category/").length());
			if (!isGlobal(id) && !_categories.containsKey(id)) throw error(404, "no such category: " + id);
			if (isGlobal(id) && !label.equals("global.all") && !label.equals("global.must")
					&& !label.equals("global.uncategorized"))
				throw error(404, "no such category: " + id);
			for (Map.Entry<String, Sub> sub : _subs.entrySet()) {
				Set<String> cids = sub.getValue().categories;
				if (label.equals("global.all") || cids.contains(id) || (label.equals("global.uncategorized") && cids.isEmpty()))
					feeds.add(sub.getKey());
			}
		} else if (id.equals(prefix + "tag/global.read")) {
			List<JSONObject> list = new ArrayList<>();
			for (String eid : _read) list.add(_entries.get(eid));
			return list;
		} else if (id.startsWith(prefix + "tag/")) {
			if (!_tags.containsKey(id)) throw error(404, "no such tag: " + id);
			List<JSONObject> list = new ArrayList<>();
			for (String eid : _tagged.get(id).keySet()) list.add(_entries.get(eid));
			return list;
		} else {
			throw error(400, "not a stream id: " + id);
		}
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject entry : _entries.values()) if (feeds.contains(feedOf(entry))) list.add(entry);
		return list;
	}

	private JSONObject feed(String id) throws Exception {
		JSONObject feed = _feeds.get(id);
		if (feed == null) throw error(404, "no such feed: " + id);
		JSONObject data = new JSONObject(feed.toString()).put("feedId", id);
		long updated = 0;
		for (JSONObject entry : _entries.values())
			if (id.equals(feedOf(entry))) updated = Math.max(updated, entry.optLong("crawled"));
		if (updated > 0 && !data.has("updated")) data.put("updated", updated);
		return data;
	}

	/** An entry as the user sees it: origin, unread, tags, categories and, in a tag stream, actionTimestamp. */
	private JSONObject entry(String eid, Map<String, Long> tagTimes) throws Exception {
		JSONObject data = new JSONObject(_entries.get(eid).toString());
		String fid = feedOf(data);
		JSONObject feed = _feeds.get(fid);
		Sub sub = _subs.get(fid);
		data.put("origin", new JSONObject().put("streamId", fid)
				.put("title", sub != null && sub.title != null ? sub.title : feed.optString("title"))
				.put("htmlUrl", feed.optString("website")));
		data.put("unread", !_read.contains(eid));
		JSONArray tags = new JSONArray();
		for (Map.Entry<String, String> tag : _tags.entrySet()) {
			if (!_tagged.get(tag.getKey()).containsKey(eid)) continue;
			JSONObject item = new JSONObject().put("id", tag.getKey());
			if (tag.getValue() != null) item.put("label", tag.getValue());
			tags.put(item);
		}
		if (tags.length() > 0) data.put("tags", tags);
		if (sub != null && !sub.categories.isEmpty()) data.put("categories", labelled(_categories, sub.categories));
		if (tagTimes != null && tagTimes.containsKey(eid)) data.put("actionTimestamp", tagTimes.get(eid));
		return data;
	}

	/* ---------------------------------------------------------------------- helpers */

	private String saved() {
		return "user/" + _uid + "/tag/global.saved";
	}

	private String known(String eid) {
		if (!_entries.containsKey(eid)) throw error(404, "no such entry: " + eid);
		return eid;
	}

	private static String feedOf(JSONObject entry) {
		JSONObject origin = entry.optJSONObject("origin");
		return origin == null ? null : origin.optString("streamId", null);
	}

	private static boolean isGlobal(String id) {
		return id.matches(".*/(category|tag)/global\\..*");
	}

	/** The label part of "user/<uid>/category/<label>" (kind "/category/") or of a tag id. */
	private static String label(String id, String kind) {
		int at = id.indexOf(kind);
		return at < 0 || id.indexOf('/', at + kind.length()) >= 0 ? null : id.substring(at + kind.length());
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private String random() {
		byte[] bytes = new byte[16];
		_random.nextBytes(bytes);
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) text.append(String.format("%02x", b));
		return text.toString();
	}

	private static String hex(String text) {
		StringBuilder data = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) data.append(String.format("%02x", b));
		return data.toString();
	}

	private static String unhex(String text) {
		if (!text.matches("([0-9a-f]{2})+")) throw error(400, "bad continuation");
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte)Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** Comma-separated, form-encoded ids of one path segment. */
	private static List<String> ids(String segment) throws Exception {
		List<String> list = new ArrayList<>();
		for (String id : segment.split(",")) if (!id.isEmpty()) list.add(URLDecoder.decode(id, UTF8));
		if (list.isEmpty()) throw error(400, "no id in the path");
		return list;
	}

	private static String one(String segment) throws Exception {
		return URLDecoder.decode(segment, UTF8);
	}

	/** Name=value pairs split at '&' and the first '=', both form-decoded. */
	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> data = new LinkedHashMap<>();
		if (text == null) return data;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int at = pair.indexOf('=');
			String name = at < 0 ? pair : pair.substring(0, at), value = at < 0 ? "" : pair.substring(at + 1);
			if (!name.isEmpty()) data.put(URLDecoder.decode(name, UTF8), URLDecoder.decode(value, UTF8));
		}
		return data;
	}

	private static Map<String, String> query(String raw) throws Exception {
		return form(raw);
	}

	private static Reply ok(Object json) {
		return new Reply(200, json == null ? null : json.toString(), null);
	}

	private static Reply error(int code, String message) {
		try {
			JSONObject data = new JSONObject().put("errorCode", code).put("errorId", "stub." + code)
					.put("errorMessage", message);
			return new Reply(code, data.toString(), null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
