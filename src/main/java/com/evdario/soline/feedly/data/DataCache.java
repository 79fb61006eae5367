package com.evdario.soline.feedly.data;

import android.net.Uri;

/**
 * Content URIs and records of the "cache" database (DataHelperCache): feeds and entries, the
 * relation tables and the views feed1, entry1 and entry2 that join them.
 */
public class DataCache {

    public static final class Feed {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/feed");

        public static class Record {

            public long id;

            public long auth;

            public String fid;

            public String title;

            public String description;

            public String site;

            public String image;

            public String status;

            public long time;

            public int subscribers;

            public double velocity;

        }
    }

    /** The feed1 view: a feed once for each category (cid) it is in. */
    public static final class Feed1 {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/feed1");

        public static class Record extends Feed.Record {

            public String cid;

        }
    }

    public static final class Entry {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/entry");

        public static class Record {

            public long id;

            public long auth;

            public String eid;

            public String fid;

            public long time;

            public String title;

            public String text;

            public String summary;

            public String author;

            public String site;

            public String image;

            public String keywords;

            public boolean unread;

            public int engagement;

        }
    }

    /** The entry1 view: an entry once for each category (cid) of its feed. */
    public static final class Entry1 {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/entry1");

        public static class Record extends Entry.Record {

            public String cid;

        }
    }

    /** The entry2 view: an entry once for each tag (tid) it has. */
    public static final class Entry2 {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/entry2");

        public static class Record extends Entry.Record {

            public String tid;

        }
    }

    /** Pairs of category (cid) and feed (fid). */
    public static final class Relation1 {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/relation1");
    }

    /** Pairs of tag (tid) and entry (eid). */
    public static final class Relation2 {

        public static final Uri URI = Uri.parse("content://" + DataMain.AUTHORITY + "/cache/relation2");
    }
}
