/*
 * Converts feed entries from the feed library into rows of the cache entry table and back, going
 * through DataResolver to the provider. Writes build ContentValues or SQL selections, send them to
 * the provider, and turn a negative count into a RuntimeException. Reads query the table and copy
 * cursor rows into DataCache.Entry.Record objects, always filtered by the auth value. The provider
 * does not notify observers itself, so each write calls notifyChange on the entry URI only when
 * its notify argument is true. notifyChange() lets a caller send one signal after several silent
 * writes.
 */
package com.evdario.soline.feedly.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.feedly.data.Content;
import com.evdario.feedly.data.Entries;
import com.evdario.feedly.data.Entry;
import com.evdario.feedly.data.Link;
import com.evdario.feedly.data.Origin;
import com.evdario.feedly.data.Texts;
import com.evdario.feedly.data.Visual;
import com.evdario.soline.feedly.data.DataCache;

import java.util.ArrayList;
import java.util.List;

public class DataResolverCacheEntry {

    public static final long insert(long auth, Entry data, boolean notify) throws Exception {
        // The replace parameter makes an entry that hits a uniqueness conflict overwrite the
        // stored row, so storing the same entry again updates it instead of failing.
        Uri replaceUri = DataResolver.buildUri(DataCache.Entry.URI, null, "replace", true);
        ContentValues values = getValues(auth, data);
        Uri insertedUri = DataResolver.resolver().insert(replaceUri, values);

        if (notify) {
            DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
        }

        // The row id is read from the last path segment of the URI the provider built.
        return ContentUris.parseId(insertedUri);
    }

    public static final int insert(long auth, Entries data, boolean notify) throws Exception {
        Uri uri = DataResolver.buildUri(DataCache.Entry.URI, null, "replace", true);
        // One ContentValues per entry, sent together so the provider stores the whole batch in one
        // transaction.
        ContentValues[] vlist = new ContentValues[data.length()];

        for (int i = 0; i < vlist.length; ++i) {
            vlist[i] = getValues(auth, data.get(i));
        }

        int count = DataResolver.resolver().bulkInsert(uri, vlist);

        // The provider reports a failed, rolled-back batch as -1; it becomes an exception here,
        // and no notification is sent.
        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }

        return count;
    }

    public static final int update(long auth, List<String> eids, boolean unread, boolean notify) {
        // Example: auth 3 and eids ["a","b"] give (auth=3) and (eid='a' or eid='b'). The matched
        // rows get unread set to 1 or 0.
        String where = getWhere(auth, eids);

        ContentValues values = new ContentValues();
        values.put("unread", unread ? 1 : 0);

        int count = DataResolver.resolver().update(DataCache.Entry.URI, values, where, null);

        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }

        return count;
    }

    public static final void delete(long auth, long before, boolean notify) {
        // Removes this account's entries whose time is strictly less than before, so an entry
        // exactly at before is kept.
        String where = getWhere(auth, before);
        int count = DataResolver.resolver().delete(DataCache.Entry.URI, where, null);

        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    public static final void delete(long auth, String fid, boolean notify) {
        // Passing null for unread leaves out the read-state filter, so every entry of feed fid for
        // this account is removed.
        String where = getWhere(auth, fid, null);
        int count = DataResolver.resolver().delete(DataCache.Entry.URI, where, null);

        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    public static final void delete(long auth, boolean notify) {
        String where = getWhere(auth);
        int count = DataResolver.resolver().delete(DataCache.Entry.URI, where, null);

        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    public static final void delete(boolean notify) {
        // A null selection removes the entries of every account, not just one.
        int count = DataResolver.resolver().delete(DataCache.Entry.URI, null, null);

        if (count >= 0) {
            if (notify) {
                DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    public static final List<DataCache.Entry.Record> get(long auth, String fid, Boolean unread, int offset, int count) {
        Cursor cursor = null;
        List<DataCache.Entry.Record> rtn;

        try {
            String where = getWhere(auth, fid, unread);
            // Example: offset 20 and count 10 give the limit "20,10", which skips 20 rows and
            // returns the next 10 in TEXT.ORDER.
            String limit = getLimit(offset, count);
            Uri uri = DataResolver.buildUri(DataCache.Entry.URI, null, "limit", limit);
            // A null projection returns every column, which getRecords needs because it reads each
            // one by name.
            cursor = DataResolver.resolver().query(uri, null, where, null, TEXT.ORDER);
            rtn = getRecords(cursor);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtn;
    }

    public static final DataCache.Entry.Record get(long auth, String eid) {
        DataCache.Entry.Record rtn = null;
        Cursor cursor = null;

        try {
            String where = getWhere(auth, eid);
            cursor = DataResolver.resolver().query(DataCache.Entry.URI, null, where, null, null);

            List<DataCache.Entry.Record> records = getRecords(cursor);

            // Returns the first match, or null when no stored entry has that id.
            if (records.size() > 0) {
                rtn = records.get(0);
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtn;
    }

    public static final List<String> getEIds(long auth, String fid, Boolean unread, int offset, int count) {
        Cursor cursor = null;
        List<String> rtn;

        try {
            String[] column = { "eid" };
            String where = getWhere(auth, fid, unread);
            String limit = getLimit(offset, count);
            Uri uri = DataResolver.buildUri(DataCache.Entry.URI, null, "limit", limit);
            // Only the eid column is fetched; the filter, paging and order match get so the ids
            // line up with those records.
            cursor = DataResolver.resolver().query(uri, column, where, null, TEXT.ORDER);
            rtn = getEIds(cursor);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtn;
    }

    public static final int getCount(long auth, String fid, Boolean unread) {
        String where = getWhere(auth, fid, unread);
        // Using COLUMN.COUNT as the projection makes SQLite return a single aggregate row, which
        // passes the one-row check in DataResolver.getData.
        return DataResolver.getData(Integer.class, DataCache.Entry.URI, COLUMN.COUNT, where, null);
    }

    public static final long getLatestTime(long auth) {
        // Stays -1 when the query or the conversion throws, because the catch below discards the
        // exception.
        long rtn = -1;

        try {
            String where = getWhere(auth);
            rtn = DataResolver.getData(Long.class, DataCache.Entry.URI, COLUMN.LATEST, where, null);
        }
        catch (Exception ex) {
        }

        return rtn;
    }

    public static final void notifyChange() {
        try {
            // Exceptions are discarded, so a failed notification never reaches the caller.
            DataResolver.resolver().notifyChange(DataCache.Entry.URI, null);
        }
        catch (Exception ex) {
        }
    }

    // * SQLite WHERE clause

    private static final String getWhere(long auth) {
        return "auth=" + auth;
    }

    /**
     * sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the id
     * stays one string literal.
     */
    private static final String getWhere(long auth, String eid) {
        StringBuilder where = new StringBuilder();

        where
                .append('(')
                .append("auth").append('=').append(auth)
                .append(')')
                .append(" and ")
                .append('(')
                .append("eid").append('=').append(DatabaseUtils.sqlEscapeString(eid))
                .append(')');

        return where.toString();
    }

    /**
     * Builds "(auth=3)", then adds " and (fid='x')" when fid is given. It adds " and (unread<>0)"
     * or " and (unread=0)" when unread is true or false; a null argument leaves that filter out.
     */
    private static final String getWhere(long auth, String fid, Boolean unread) {
        StringBuilder where = new StringBuilder();

        where
                .append('(')
                .append("auth").append('=').append(auth)
                .append(')');

        if (fid != null) {
            where
                    .append(" and (")
                    .append("fid").append('=').append(DatabaseUtils.sqlEscapeString(fid))
                    .append(')');
        }

        if (unread != null) {
            where
                    .append(" and (")
                    .append("unread").append(unread ? "<>" : "=").append(0)
                    .append(')');
        }

        return where.toString();
    }

    private static final String getWhere(long auth, long before) {
        StringBuilder where = new StringBuilder();

        where
                .append('(')
                .append("auth").append('=').append(auth)
                .append(')')
                .append(" and ")
                .append('(')
                .append("time").append('<').append(before)
                .append(')');

        return where.toString();
    }

    /**
     * Joins one escaped eid comparison per id with "or", all grouped under the account filter.
     */
    private static final String getWhere(long auth, List<String> eids) {
        StringBuilder text = new StringBuilder();

        for (String eid : eids) {
            if (text.length() > 0) {
                text.append(" or ");
            }

            text
                    .append("eid")
                    .append('=')
                    .append(DatabaseUtils.sqlEscapeString(eid));
        }

        // An empty list would leave an empty "and ()". Here eid=null is never true in SQL, so the
        // update matches no rows.
        if (text.length() <= 0) {
            text
                    .append("eid")
                    .append("=null");
        }

        StringBuilder where = new StringBuilder();

        where
                .append('(')
                .append("auth").append('=').append(auth)
                .append(')')
                .append(" and (")
                .append(text.toString())
                .append(')');

        return where.toString();
    }

    // * SQLite LIMIT clause

    private static final String getLimit(int offset, int count) {
        // SQLite reads "offset,count" after LIMIT as: skip offset rows, then return count rows.
        StringBuilder limit = new StringBuilder();

        limit
                .append(offset)
                .append(',')
                .append(count);

        return limit.toString();
    }

    // * get "record list" from cursor

    private static final List<DataCache.Entry.Record> getRecords(Cursor cursor) {
        List<DataCache.Entry.Record> records = new ArrayList<DataCache.Entry.Record>();

        // Column indexes are looked up once per cursor; a column missing from the projection gives
        // -1.
        int ID = cursor.getColumnIndex("_id");
        int AUTH = cursor.getColumnIndex("auth");
        int EID = cursor.getColumnIndex("eid");
        int FID = cursor.getColumnIndex("fid");
        int TIME = cursor.getColumnIndex("time");
        int TITLE = cursor.getColumnIndex("title");
        int TEXT = cursor.getColumnIndex("text_");
        int SUMMARY = cursor.getColumnIndex("summary");
        int AUTHOR = cursor.getColumnIndex("author");
        int SITE = cursor.getColumnIndex("site");
        int IMAGE = cursor.getColumnIndex("image");
        int KEYWORDS = cursor.getColumnIndex("keywords");
        int UNREAD = cursor.getColumnIndex("unread");
        int ENGAGEMENT = cursor.getColumnIndex("engagement");

        // Rows are visited by absolute position, so the cursor's starting position does not
        // matter.
        for (int i = 0; i < cursor.getCount(); ++i) {
            cursor.moveToPosition(i);

            DataCache.Entry.Record record = new DataCache.Entry.Record();

            record.id = cursor.getLong(ID);
            record.auth = cursor.getLong(AUTH);
            record.eid = cursor.getString(EID);
            record.fid = cursor.getString(FID);
            record.time = cursor.getLong(TIME);
            record.title = cursor.getString(TITLE);
            record.text = cursor.getString(TEXT);
            record.summary = cursor.getString(SUMMARY);
            record.author = cursor.getString(AUTHOR);
            record.site = cursor.getString(SITE);
            record.image = cursor.getString(IMAGE);
            record.keywords = cursor.getString(KEYWORDS);
            // unread is stored as an integer, and any nonzero value counts as unread.
            record.unread = (cursor.getInt(UNREAD) != 0);
            record.engagement = cursor.getInt(ENGAGEMENT);

            records.add(record);
        }

        return records;
    }

    private static final List<String> getEIds(Cursor cursor) {
        List<String> ids = new ArrayList<String>();

        int EID = cursor.getColumnIndex("eid");

        for (int i = 0; i < cursor.getCount(); ++i) {
            cursor.moveToPosition(i);
            ids.add(cursor.getString(EID));
        }

        return ids;
    }

    // * ContentValues builder

    private static final ContentValues getValues(long auth, Entry data) {
        // The entry body goes into the "text_" column, time is the crawl time and keywords are
        // joined with newlines. The entry must have a feed, content, summary, picture and at least
        // one alternate link, since each is dereferenced here.
        Origin feed = data.getFeed();
        long time = getTime(data);
        Content content = data.getContent();
        Content summary = data.getSummary();
        String site = getSite(data);
        Visual picture = data.getPicture();
        String keywords = getKeywords(data);
        int unread = getUnread(data);

        ContentValues values = new ContentValues();

        values.put("auth", auth);
        values.put("eid", data.getId());
        values.put("fid", feed.getStreamId());
        values.put("time", time);
        values.put("title", data.getTitle());
        values.put("text_", content.getHtml());
        values.put("summary", summary.getHtml());
        values.put("author", data.getAuthor());
        values.put("site", site);
        values.put("image", picture.getUrl());
        values.put("keywords", keywords);
        values.put("unread", unread);
        values.put("engagement", data.getEngagement());

        return values;
    }

    // * "Entry" data conversion

    private static final long getTime(Entry data) {
        return data.getCrawled();
    }

    private static final String getSite(Entry data) {
        // Only the first alternate link is kept as the entry's site.
        Link link = data.getAlternate().get(0);
        return link.getUrl();
    }

    private static final String getKeywords(Entry data) {
        String rtn = null;
        Texts words = data.getKeywords();
        StringBuilder text = new StringBuilder();

        // Each keyword ends with a newline, so ["a","b"] becomes "a\nb\n". With no keywords the
        // column is stored as null rather than an empty string.
        for (String word : words) {
            text.append(word).append('\n');
        }

        if (text.length() > 0) {
            rtn = text.toString();
        }

        return rtn;
    }

    private static final int getUnread(Entry data) {
        boolean flag = data.getUnread();
        return flag ? 1 : 0;
    }

    // * TEXT

    private static final class TEXT {

        /**
         * Newest first, with _id descending breaking ties, so entries with equal time keep a fixed
         * order across pages.
         */
        public static final String ORDER = "time desc, _id desc";
    }

    // * COLUMN

    private static final class COLUMN {

        /**
         * These aggregate expressions are passed as the single projection column, so each query
         * returns one row with one value.
         */
        public static final String COUNT = "count(_id)";
        public static final String LATEST = "max(time)";
    }
}
