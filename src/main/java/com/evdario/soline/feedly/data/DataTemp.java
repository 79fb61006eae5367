/*
 * Holds the content URIs and row layouts for the temp database's categories and tags. Both share
 * DataMain.AUTHORITY under the temp path, and each row carries an auth id that ties it to one
 * account.
 */
package com.evdario.soline.feedly.data;

import android.net.Uri;

/**
 * Content URIs and records of the in-memory "temp" database (DataHelperTemp): each account's
 * categories and tags.
 */
public class DataTemp {

    public static final class Category {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/temp/category");

        public static class Record {

            public long id;

            public long auth;

            public int kind;

            /**
             * The category's string id, as opposed to the row's numeric id.
             */
            public String cid;

            public String label;

        }
    }

    public static final class Tag {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/temp/tag");

        public static class Record {

            public long id;

            public long auth;

            public String tid;

            public String label;

        }
    }
}
