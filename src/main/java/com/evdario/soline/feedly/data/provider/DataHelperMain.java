/*
 * Sets up the database named "main", which at version 1 holds one table, auth, created along with
 * a unique index on uid when the database file is first made. Creation errors are logged and not
 * rethrown.
 */
package com.evdario.soline.feedly.data.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdario.soline.feedly.utility.UtilityLog;

public class DataHelperMain extends SQLiteOpenHelper {

    public DataHelperMain(Context context)
    {
        // Version 1 with a named file: the data stays across app restarts, unlike the unnamed temp
        // helper.
        super(context, "main", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try {
            createAuth(db);
        }catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    /**
     * Left empty: while the version stays at 1 there is no older schema to migrate, and if the
     * version is raised this method changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}

    private static final void createAuth(SQLiteDatabase db)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("create table ");
        builder.append("auth");
        builder.append(" (");
        builder.append("_id");
        builder.append(" integer primary key");
        builder.append(", ");
        builder.append("uid");
        // uid must be present and distinct, so a second row with the same uid fails on a plain
        // insert; refresh, access, expires and name are all required.
        builder.append(" text unique not null");
        builder.append(", ");
        builder.append("refresh");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("access");
        builder.append(" text not null");
        builder.append(", ");
        builder.append("expires");
        builder.append(" integer not null");
        builder.append(", ");
        builder.append("name");
        builder.append(" text not null");
        builder.append(");");

        db.execSQL(builder.toString());

        builder = new StringBuilder();
        builder.append("create unique index ");
        builder.append("auth_uid");
        builder.append(" on ");
        builder.append("auth");
        builder.append("(");
        builder.append("uid");
        builder.append(");");

        db.execSQL(builder.toString());
    }

}
