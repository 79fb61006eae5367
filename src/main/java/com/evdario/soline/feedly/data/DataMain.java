package com.evdario.soline.feedly.data;

import android.net.Uri;

/**
 * Content URIs and records of the "main" database (DataHelperMain): one row per signed-in
 * account.
 */
public class DataMain {

    /** The provider's authority, as the manifest registers DataProvider. */
    public static final String AUTHORITY = "com.evdario.soline.feedly.data";

    public static final class Auth {

        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/main/auth");

        public static class Record {

            public long id;

            public String uid;

            public String refresh;

            public String access;

            public long expires;

            public String name;

        }
    }
}
