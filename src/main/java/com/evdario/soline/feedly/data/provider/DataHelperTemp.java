/*
 * Builds a database with no file name, which Android's SQLiteOpenHelper keeps in memory, holding
 * two tables: category and tag. Each open of a fresh helper starts with empty tables, and their
 * contents are lost once the database is closed. Both tables have an _id row id, a unique key of
 * auth plus an identifier, and indexes on the identifier and on label.
 */
package com.evdario.soline.feedly.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.soline.feedly.utility.UtilityLog;

public class DataHelperTemp extends SQLiteOpenHelper {

    public DataHelperTemp(Context context)
    {
        // A null name is what makes this database in-memory instead of file-backed.
        super(context, null, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // As in the other helpers, if creating category throws, the tag table is not created, and
        // the error is only logged.
        try {
            createCategory(db);
            createTag(db);
        }catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}

    /**
     * Builds the category table. kind and label are required along with the cid key.
     */
    private static final void createCategory(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("category");
        builder.append(" (");
        builder.append("_id");
        builder.append(" integer primary key");
        builder.append(", ");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("kind");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("cid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("label");
        builder.append(" text not null");
        builder.append(", ");
        // (auth, cid) is unique, so for each auth value a cid can be stored once; a plain insert
        // of a repeat fails.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("cid");
        builder.append(")");
        builder.append(");");

        db.execSQL(builder.toString());

        // The unique key starts with auth, so cid and label get their own indexes for lookups that
        // do not filter on auth.
        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("category_cid");
        builder.append(" on ");
        builder.append("category");
        builder.append("(");
        builder.append("cid");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("category_label");
        builder.append(" on ");
        builder.append("category");
        builder.append("(");
        builder.append("label");
        builder.append(");");

        db.execSQL(builder.toString());
    }

    /**
     * Builds the tag table, shaped like category but without a kind column.
     */
    private static final void createTag(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("tag");
        builder.append(" (");
        builder.append("_id");
        builder.append(" integer primary key");
        builder.append(", ");
        builder.append("auth");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("tid");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("label");
        builder.append(" text not null");
        builder.append(", ");
        // (auth, tid) is unique, and tid and label are indexed on their own for the same reason as
        // in category.
        builder.append("unique");
        builder.append("(");
        builder.append("auth");
        builder.append(", ");
        builder.append("tid");
        builder.append(")");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("tag_tid");
        builder.append(" on ");
        builder.append("tag");
        builder.append("(");
        builder.append("tid");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create index ");
        builder.append("tag_label");
        builder.append(" on ");
        builder.append("tag");
        builder.append("(");
        builder.append("label");
        builder.append(");");

        db.execSQL(builder.toString());
    }

}
