/*
 * Defines and rebuilds the schema of the on-device database named "cache", which holds feed and
 * entry rows plus two link tables and three joined views over them. When the database is first
 * created, onCreate runs the builders in order: the four tables with their indexes, then the three
 * views that read from those tables. onUpgrade drops every table and view and calls onCreate
 * again, so any version change throws away all cached rows. Each builder puts its SQL together
 * with a StringBuilder and runs one statement per execSQL call.
 */
package com.evdario.soline.feedly.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.soline.feedly.utility.UtilityLog;

public class DataHelperCache extends SQLiteOpenHelper {

    public DataHelperCache(Context context)
    {
        // The name "cache" picks the database file, and 2 is the schema version. Raising this
        // number makes the next open run onUpgrade, which deletes all cached data and recreates
        // the schema.
        super(context, "cache", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Tables come first because the views built below select from feed, entry, relation1 and
        // relation2.
        try {
            createFeed(db);
            createEntry(db);
            createRelation1(db);
            createRelation2(db);

            // Views are built last, after every table they join exists.
            createFeed1(db);
            createEntry1(db);
            createEntry2(db);
        }catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // oldVersion and newVersion are not read, so every upgrade, from any version, is a full
        // wipe and rebuild rather than a migration.
        try {
            // Both drop helpers use "if exists", so they work even when an earlier create stopped
            // partway and some tables or views were never made.
            dropTable(db);
            dropView(db);
            // Reusing onCreate keeps one definition of the schema for both fresh installs and
            // upgrades.
            onCreate(db);
        }catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Builds the feed table and two extra indexes. "integer primary key" makes _id an alias for
     * SQLite's rowid, so an insert that leaves _id out gets the next row id.
     */
    private static final void createFeed(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("feed");
        builder.append(" (");
        builder.append("_id");
        builder.append(" integer primary key");
        builder.append(", ");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("fid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("title");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("description");
        builder.append(" text");
        builder.append(", ");
        builder.append("site");
        builder.append(" text");
        builder.append(", ");
        builder.append("image");
        builder.append(" text");
        builder.append(", ");
        builder.append("status");
        builder.append(" text");
        builder.append(", ");
        builder.append("time");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("subscribers");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("velocity");
        builder.append(" real not null");
        builder.append(", ");
        // The pair (auth, fid) must be unique, so one fid can appear once for each auth value.
        // Under SQLite's default conflict handling, a plain insert of a duplicate pair fails
        // unless the caller picks a conflict algorithm such as replace or ignore.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("fid");
        builder.append(")");
        builder.append(");");

        // Android's execSQL runs a single statement, so the table and each index are sent in
        // separate calls, never joined into one string.
        db.execSQL(builder.toString());

        // SQLite's automatic index for unique(auth, fid) has auth as its first column, so it
        // cannot serve a lookup by fid alone. This separate index on fid covers that case.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("feed_fid");
        builder.append(" on ");
        builder.append("feed");
        builder.append("(");
        builder.append("fid");
        builder.append(");");

        db.execSQL(builder.toString());

        // An index on title speeds up lookups and sorting by title; title is not null, so every
        // row has a key.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("feed_title");
        builder.append(" on ");
        builder.append("feed");
        builder.append("(");
        builder.append("title");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Builds the entry table with its two lookup indexes. Only auth, eid, fid, time, unread and
     * engagement are required; all the text fields can be null.
     */
    private static final void createEntry(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("entry");
        builder.append(" (");
        builder.append("_id");
        builder.append(" integer primary key");
        builder.append(", ");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("eid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("fid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("time");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("title");
        builder.append(" text");
        builder.append(", ");
        builder.append("text_");
        builder.append(" text");
        builder.append(", ");
        builder.append("summary");
        builder.append(" text");
        builder.append(", ");
        builder.append("author");
        builder.append(" text");
        builder.append(", ");
        builder.append("site");
        builder.append(" text");
        builder.append(", ");
        builder.append("image");
        builder.append(" text");
        builder.append(", ");
        builder.append("keywords");
        builder.append(" text");
        builder.append(", ");
        builder.append("unread");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("engagement");
        builder.append(" integer not null");
        builder.append(", ");
        // Uniqueness is on (auth, eid) only. fid is not part of the key, so for a given auth value
        // an eid can exist once no matter which fid it was stored under.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("eid");
        builder.append(")");
        builder.append(");");

        db.execSQL(builder.toString());

        // As with feed, the unique key starts with auth, so lookups by eid alone need this
        // separate index.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("entry_eid");
        builder.append(" on ");
        builder.append("entry");
        builder.append("(");
        builder.append("eid");
        builder.append(");");

        db.execSQL(builder.toString());

        // The fid index serves finding all entries of one feed; the entry1 view joins on it too.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("entry_fid");
        builder.append(" on ");
        builder.append("entry");
        builder.append("(");
        builder.append("fid");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Builds relation1, a link table with no _id column that pairs a cid with a fid under an auth
     * value. One fid can be linked to many cids, and one cid to many fids.
     */
    private static final void createRelation1(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("relation1");
        builder.append(" (");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("cid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("fid");
        builder.append(" text not null");
        builder.append(", ");
        // All three columns together form the key, so the exact same link cannot be stored twice,
        // but (1, "a", "f") and (1, "b", "f") can both be stored.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("cid");
        builder.append(", ");
        builder.append("fid");
        builder.append(")");
        builder.append(");");

        db.execSQL(builder.toString());

        // The unique key starts with auth, so separate single-column indexes on cid and on fid let
        // lookups from either side avoid a full scan.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("relation1_cid");
        builder.append(" on ");
        builder.append("relation1");
        builder.append("(");
        builder.append("cid");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("relation1_fid");
        builder.append(" on ");
        builder.append("relation1");
        builder.append("(");
        builder.append("fid");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Builds relation2, a link table of the same shape as relation1 that pairs a tid with an eid
     * under an auth value, with an index on each side.
     */
    private static final void createRelation2(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("relation2");
        builder.append(" (");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("tid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("eid");
        builder.append(" text not null");
        builder.append(", ");
        // (auth, tid, eid) is unique, so an entry can carry many tids but each one only once.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("tid");
        builder.append(", ");
        builder.append("eid");
        builder.append(")");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("relation2_tid");
        builder.append(" on ");
        builder.append("relation2");
        builder.append("(");
        builder.append("tid");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("relation2_eid");
        builder.append(" on ");
        builder.append("relation2");
        builder.append("(");
        builder.append("eid");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Builds view feed1: every feed column plus the cid of each relation1 row that matches the
     * feed on both auth and fid.
     */
    private static final void createFeed1(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create view ");
        builder.append("feed1");
        builder.append(" as ");
        builder.append("select ");
        builder.append("feed");
        builder.append(".");
        builder.append("_id");
        builder.append(" as ");
        builder.append("_id");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("auth");
        builder.append(" as ");
        builder.append("auth");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("fid");
        builder.append(" as ");
        builder.append("fid");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("title");
        builder.append(" as ");
        builder.append("title");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("description");
        builder.append(" as ");
        builder.append("description");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("site");
        builder.append(" as ");
        builder.append("site");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("image");
        builder.append(" as ");
        builder.append("image");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("status");
        builder.append(" as ");
        builder.append("status");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("time");
        builder.append(" as ");
        builder.append("time");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("subscribers");
        builder.append(" as ");
        builder.append("subscribers");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("velocity");
        builder.append(" as ");
        builder.append("velocity");
        builder.append(", ");
        builder.append("relation1");
        builder.append(".");
        builder.append("cid");
        builder.append(" as ");
        builder.append("cid");
        builder.append(" from ");
        builder.append("feed");
        // Because this is an inner join, a feed with no matching relation1 row does not appear at
        // all. A feed linked to two cids appears twice: feed (auth 1, fid "f") with links (1, "a",
        // "f") and (1, "b", "f") gives two rows, with cid "a" and cid "b", so filtering on cid
        // returns the feeds of one cid.
        builder.append(" inner join ");
        builder.append("relation1");
        builder.append(" on ");
        builder.append("(");
        builder.append("feed");
        builder.append(".");
        builder.append("auth");
        builder.append(" = ");
        builder.append("relation1");
        builder.append(".");
        builder.append("auth");
        builder.append(")");
        builder.append(" and ");
        builder.append("(");
        builder.append("feed");
        builder.append(".");
        builder.append("fid");
        builder.append(" = ");
        builder.append("relation1");
        builder.append(".");
        builder.append("fid");
        builder.append(")");
        // Rows come newest time first; rows with equal time put the higher _id first, so the order
        // is fixed. A query on the view that has its own order by sorts by that instead.
        builder.append(" order by ");
        builder.append("feed");
        builder.append(".");
        builder.append("time");
        builder.append(" desc");
        builder.append(", ");
        builder.append("feed");
        builder.append(".");
        builder.append("_id");
        builder.append(" desc");
        builder.append(";");

        db.execSQL(builder.toString());
    }

    /**
     * Builds view entry1: every entry column plus a cid, sorted the same way as feed1.
     */
    private static final void createEntry1(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create view ");
        builder.append("entry1");
        builder.append(" as ");
        builder.append("select ");
        builder.append("entry");
        builder.append(".");
        builder.append("_id");
        builder.append(" as ");
        builder.append("_id");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("auth");
        builder.append(" as ");
        builder.append("auth");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("eid");
        builder.append(" as ");
        builder.append("eid");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("fid");
        builder.append(" as ");
        builder.append("fid");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("time");
        builder.append(" as ");
        builder.append("time");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("title");
        builder.append(" as ");
        builder.append("title");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("text_");
        builder.append(" as ");
        builder.append("text_");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("summary");
        builder.append(" as ");
        builder.append("summary");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("author");
        builder.append(" as ");
        builder.append("author");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("site");
        builder.append(" as ");
        builder.append("site");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("image");
        builder.append(" as ");
        builder.append("image");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("keywords");
        builder.append(" as ");
        builder.append("keywords");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("unread");
        builder.append(" as ");
        builder.append("unread");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("engagement");
        builder.append(" as ");
        builder.append("engagement");
        builder.append(", ");
        builder.append("relation1");
        builder.append(".");
        builder.append("cid");
        builder.append(" as ");
        builder.append("cid");
        builder.append(" from ");
        builder.append("entry");
        // The join goes through fid, not eid: an entry gets the cid of each relation1 link of its
        // feed. Entry (auth 1, fid "f") with links to cids "a" and "b" shows up under both, and
        // entries whose feed has no link are left out.
        builder.append(" inner join ");
        builder.append("relation1");
        builder.append(" on ");
        builder.append("(");
        builder.append("entry");
        builder.append(".");
        builder.append("auth");
        builder.append(" = ");
        builder.append("relation1");
        builder.append(".");
        builder.append("auth");
        builder.append(")");
        builder.append(" and ");
        builder.append("(");
        builder.append("entry");
        builder.append(".");
        builder.append("fid");
        builder.append(" = ");
        builder.append("relation1");
        builder.append(".");
        builder.append("fid");
        builder.append(")");
        builder.append(" order by ");
        builder.append("entry");
        builder.append(".");
        builder.append("time");
        builder.append(" desc");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("_id");
        builder.append(" desc");
        builder.append(";");

        db.execSQL(builder.toString());
    }

    /**
     * Builds view entry2: every entry column plus the tid of each relation2 row linked to that
     * entry.
     */
    private static final void createEntry2(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create view ");
        builder.append("entry2");
        builder.append(" as ");
        builder.append("select ");
        builder.append("entry");
        builder.append(".");
        builder.append("_id");
        builder.append(" as ");
        builder.append("_id");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("auth");
        builder.append(" as ");
        builder.append("auth");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("eid");
        builder.append(" as ");
        builder.append("eid");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("fid");
        builder.append(" as ");
        builder.append("fid");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("time");
        builder.append(" as ");
        builder.append("time");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("title");
        builder.append(" as ");
        builder.append("title");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("text_");
        builder.append(" as ");
        builder.append("text_");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("summary");
        builder.append(" as ");
        builder.append("summary");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("author");
        builder.append(" as ");
        builder.append("author");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("site");
        builder.append(" as ");
        builder.append("site");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("image");
        builder.append(" as ");
        builder.append("image");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("keywords");
        builder.append(" as ");
        builder.append("keywords");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("unread");
        builder.append(" as ");
        builder.append("unread");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("engagement");
        builder.append(" as ");
        builder.append("engagement");
        builder.append(", ");
        builder.append("relation2");
        builder.append(".");
        builder.append("tid");
        builder.append(" as ");
        builder.append("tid");
        builder.append(" from ");
        builder.append("entry");
        // Here the join matches auth and eid, so an entry appears once per tid it has in relation2
        // and not at all if it has none, newest first as in the other views.
        builder.append(" inner join ");
        builder.append("relation2");
        builder.append(" on ");
        builder.append("(");
        builder.append("entry");
        builder.append(".");
        builder.append("auth");
        builder.append(" = ");
        builder.append("relation2");
        builder.append(".");
        builder.append("auth");
        builder.append(")");
        builder.append(" and ");
        builder.append("(");
        builder.append("entry");
        builder.append(".");
        builder.append("eid");
        builder.append(" = ");
        builder.append("relation2");
        builder.append(".");
        builder.append("eid");
        builder.append(")");
        builder.append(" order by ");
        builder.append("entry");
        builder.append(".");
        builder.append("time");
        builder.append(" desc");
        builder.append(", ");
        builder.append("entry");
        builder.append(".");
        builder.append("_id");
        builder.append(" desc");
        builder.append(";");

        db.execSQL(builder.toString());
    }

    /**
     * Removes the four tables, skipping any that are missing; their indexes go with them.
     */
    private static final void dropTable(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("drop table if exists ");
        builder.append("feed");
        builder.append(";");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("drop table if exists ");
        builder.append("entry");
        builder.append(";");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("drop table if exists ");
        builder.append("relation1");
        builder.append(";");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("drop table if exists ");
        builder.append("relation2");
        builder.append(";");

        db.execSQL(builder.toString());
    }

    /**
     * Removes the three views, again skipping any that are missing, so onCreate can then create
     * them without a name clash.
     */
    private static final void dropView(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("drop view if exists ");
        builder.append("feed1");
        builder.append(";");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("drop view if exists ");
        builder.append("entry1");
        builder.append(";");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("drop view if exists ");
        builder.append("entry2");
        builder.append(";");

        db.execSQL(builder.toString());
    }

}
