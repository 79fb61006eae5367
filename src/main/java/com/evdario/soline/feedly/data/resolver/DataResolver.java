/*
 * Static front end over the application's ContentResolver. It builds URIs carrying row ids and
 * query parameters, and reads single scalar values out of one-row query results. The entity
 * resolvers in this package share its resolver() for their own inserts, updates, deletes and
 * queries.
 */
package com.evdario.soline.feedly.data.resolver;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.nio.ByteBuffer;

public class DataResolver {

    private static Context _context;

    /**
     * Must run before any other method here, since every call goes through the stored context.
     */
    public static final void init(Application context) {
        _context = context;
    }

    // * resolver

    public static final void register(Uri uri, boolean notify, ContentObserver observer) {
        resolver().registerContentObserver(uri, notify, observer);
    }

    public static final void unregister(ContentObserver observer) {
        resolver().unregisterContentObserver(observer);
    }

    /**
     * Throws NullPointerException until init has stored a context.
     */
    protected static final ContentResolver resolver() {
        return _context.getContentResolver();
    }

    // * get

    public static final Uri buildUri(Uri uri, Long id, Object... param) {
        // param holds alternating keys and values, each turned into text with toString;
        // buildUri(u, 5L, "replace", true) gives u/5?replace=true. An odd count throws
        // ArrayIndexOutOfBoundsException when the missing value is read.
        Uri.Builder builder = uri.buildUpon();

        if (id != null) {
            ContentUris.appendId(builder, id);
        }

        for (int i = 0; i < param.length; i += 2) {
            String key = param[i].toString();
            String value = param[i + 1].toString();
            builder.appendQueryParameter(key, value);
        }

        return builder.build();
    }

    public static final <T> T getData(Class<T> clazz, Uri uri, String column, String where, String order) {
        Cursor cursor = null;
        T rtn;

        try {
            cursor = resolver().query(uri, new String[] { column }, where, null, order);

            // Exactly one row is required; zero or several rows throw, and the finally block still
            // closes the cursor.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                rtn = getData(clazz, cursor);
            }
            else {
                throw new RuntimeException();
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rtn;
    }

    public static final <T> T getData(Class<T> clazz, Uri base, long id, String column) {
        Uri uri = ContentUris.withAppendedId(base, id);
        return getData(clazz, uri, column, null, null);
    }

    /**
     * Reads column 0 of the current row as the requested type. Any class other than Integer, Long,
     * String or ByteBuffer yields null.
     */
    private static final <T> T getData(Class<T> clazz, Cursor cursor) {
        T rtn = null;

        if (clazz == Integer.class) {
            rtn = clazz.cast(cursor.getInt(0));
        }
        else if (clazz == Long.class) {
            rtn = clazz.cast(cursor.getLong(0));
        }
        else if (clazz == String.class) {
            rtn = clazz.cast(cursor.getString(0));
        }
        else if (clazz == ByteBuffer.class) {
            rtn = clazz.cast(ByteBuffer.wrap(cursor.getBlob(0)));
        }

        return rtn;
    }
}
