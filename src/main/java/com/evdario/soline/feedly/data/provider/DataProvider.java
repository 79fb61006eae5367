/*
 * Routes content-resolver calls to one of several SQLite databases, picked by the URI. Each call
 * parses the URI path into a database key, a table and an optional row id. It also reads the
 * replace, distinct and limit query parameters, then runs the operation through the helper
 * registered under that key in onCreate. Every public method is synchronized on the provider, so
 * calls run one at a time. Failures are caught and logged rather than thrown; insert and query
 * then return null and the counting methods return -1, which callers test for.
 */
package com.evdario.soline.feedly.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.HashMap;
import java.util.List;

public class DataProvider extends ContentProvider {

    /**
     * Maps the first URI path segment to its database helper. It is filled once in onCreate; an
     * unknown key gets null back, and the later call on it throws, so the failure is logged like
     * any other.
     */
    private final HashMap<String, SQLiteOpenHelper> _helper;

    public DataProvider() {
        _helper = new HashMap<String, SQLiteOpenHelper>();
    }

    // * ContentProvider

    @Override
    public synchronized boolean onCreate() {
        Context context = getContext();

        // The keys here are the only database names a URI can select. SQLiteOpenHelper opens each
        // database lazily, on its first getWritableDatabase or getReadableDatabase call.
        _helper.put("main", new DataHelperMain(context));
        _helper.put("cache", new DataHelperCache(context));
        _helper.put("temp", new DataHelperTemp(context));

        return true;
    }

    @Override
    public synchronized String getType(Uri uri) {
        return null;
    }

    // * insert/update/delete

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri rtn = null;

        try {
            Param param = getParam(uri);
            // A replace query parameter with any value makes a conflicting row replace the stored
            // one; without it the default conflict handling applies.
            int replace = param.replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE;
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();

            database.beginTransaction();
            try {
                long id = database.insertWithOnConflict(param.table, null, values, replace);

                // insertWithOnConflict returns -1 on failure. Throwing here skips
                // setTransactionSuccessful, so endTransaction rolls the insert back and the catch
                // leaves rtn null.
                if (id >= 0) {
                    database.setTransactionSuccessful();
                    // The new row id is appended to the request URI, so a request on
                    // .../cache/entry that creates row 17 returns .../cache/entry/17.
                    rtn = ContentUris.withAppendedId(uri, id);
                }
                else {
                    throw new RuntimeException();
                }
            }
            finally {
                database.endTransaction();
            }
        }
        catch (Exception ex) {
            UtilityLog.error(ex);
        }

        return rtn;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] valueList) {
        int rtn = -1;

        try {
            Param param = getParam(uri);
            int replace = param.replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE;
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();

            database.beginTransaction();
            try {
                int count = 0;

                // All rows share one transaction, so the first failed row throws and rolls back
                // every row inserted before it. The result is either the full count or -1; an
                // empty array commits nothing and returns 0.
                for (ContentValues values : valueList) {
                    long id = database.insertWithOnConflict(param.table, null, values, replace);

                    if (id >= 0) {
                        ++count;
                    }
                    else {
                        throw new RuntimeException();
                    }
                }

                database.setTransactionSuccessful();
                rtn = count;
            }
            finally {
                database.endTransaction();
            }
        }
        catch (Exception ex) {
            UtilityLog.error(ex);
        }

        return rtn;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String where, String[] args) {
        int rtn = -1;

        try {
            Param param = getParam(uri);

            // A row id in the path replaces the caller's selection and arguments with "_id=<id>",
            // so a URI ending in /42 touches only row 42.
            if (param.id != -1) {
                where = "_id=" + param.id;
                args = null;
            }

            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();

            database.beginTransaction();
            try {
                int count = database.update(param.table, values, where, args);

                // A selection that matches nothing still commits and returns 0.
                if (count >= 0) {
                    database.setTransactionSuccessful();
                    rtn = count;
                }
                else {
                    throw new RuntimeException();
                }
            }
            finally {
                database.endTransaction();
            }
        }
        catch (Exception ex) {
            UtilityLog.error(ex);
        }

        return rtn;
    }

    @Override
    public synchronized int delete(Uri uri, String where, String[] args) {
        int rtn = -1;

        try {
            Param param = getParam(uri);

            if (param.id != -1) {
                where = "_id=" + param.id;
                args = null;
            }

            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();
            // A null where clause removes every row of the table.
            int count = database.delete(param.table, where, args);

            if (count >= 0) {
                rtn = count;
            }
            else {
                throw new RuntimeException();
            }
        }
        catch (Exception ex) {
            UtilityLog.error(ex);
        }

        return rtn;
    }

    // * query

    @Override
    public synchronized Cursor query(Uri uri, String[] columnList, String where, String[] args, String order) {
        Cursor rtn = null;

        try {
            Param param = getParam(uri);

            if (param.id != -1) {
                where = "_id=" + param.id;
                args = null;
            }

            SQLiteOpenHelper helper = _helper.get(param.database);
            // Reads use a readable database, while all writes above use a writable one.
            SQLiteDatabase database = helper.getReadableDatabase();
            // param.limit is passed through as text; null means no LIMIT clause, and "20,10" is
            // SQLite's offset,count form.
            Cursor cursor = database.query(param.distinct, param.table, columnList, where, args, null, null, order, param.limit);

            if (cursor != null) {
                // Ties the cursor to the request URI so that a notifyChange on it tells the
                // cursor's owner to reload; this provider never calls notifyChange itself.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                rtn = cursor;
            }
            else {
                throw new RuntimeException();
            }
        }
        catch (Exception ex) {
            UtilityLog.error(ex);
        }

        return rtn;
    }

    // * database/table/id and query parameter extractor

    private static final Param getParam(Uri uri) {
        // Example: the path /cache/entry/42 with ?replace=true gives database "cache", table
        // "entry", id 42 and replace true. Segments after the third are ignored. A non-numeric
        // third segment throws NumberFormatException, which the calling method catches and logs.
        Param param = new Param();

        param.database = null;
        param.table = null;
        param.id = -1;
        param.replace = false;
        param.distinct = false;
        param.limit = null;

        List<String> list = uri.getPathSegments();
        int size = list.size();

        if (size >= 1) {
            param.database = list.get(0);
        }

        if (size >= 2) {
            param.table = list.get(1);
        }

        if (size >= 3) {
            param.id = Long.parseLong(list.get(2));
        }

        if (uri.getQueryParameter("replace") != null) {
            param.replace = true;
        }

        if (uri.getQueryParameter("distinct") != null) {
            param.distinct = true;
        }

        // Stays null when the URI has no limit parameter.
        param.limit = uri.getQueryParameter("limit");
        return param;
    }

    // * Param

    private static final class Param {

        public String database;
        public String table;
        public long id;
        public boolean replace;
        public boolean distinct;
        public String limit;
    }
}
