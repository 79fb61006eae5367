/*
 * Reads SQLite's sqlite_master catalog for a given database and turns each matching row into a
 * Record with all five catalog fields as strings. get builds an optional filter on the type column
 * with getWhere, runs the query, copies the rows with getRecords, and always closes the cursor.
 */
package com.evdario.soline.feedly.data.provider;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evdario.soline.feedly.utility.UtilityLog;

import java.util.ArrayList;
import java.util.List;

public class DataMaster {

    private static final String TABLE = "sqlite_master";

    /**
     * Returns null if anything throws, otherwise a list, which may be empty. A null or empty types
     * array means no filter, so every catalog row is returned.
     */
    public static final List<Record> get(SQLiteDatabase db, String[] types)
    {
        List<Record> rtn = null;
        Cursor cursor = null;

        try {
            String where = getWhere(types);

            cursor = db.query(TABLE, null, where, null, null, null, null);

            rtn = getRecords(cursor);
        }catch(Exception e) {
            UtilityLog.error(e);
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return rtn;
    }

    /**
     * With {"table", "view"} the result is "(type='table') or (type='view')"; with null or no
     * types it returns null.
     */
    private static final String getWhere(String[] types)
    {
        String rtn = null;

        if(types != null) {
            StringBuilder builder = new StringBuilder();

            for(String type : types) {
                if(builder.length() > 0) {
                    builder.append(" or ");
                }

                builder.append('(');
                builder.append(COLUMN.TYPE);
                builder.append('=');
                // sqlEscapeString wraps the value in single quotes and doubles any quote inside,
                // so each type is read as a literal.
                builder.append(DatabaseUtils.sqlEscapeString(type));
                builder.append(')');
            }

            if(builder.length() > 0) {
                rtn = builder.toString();
            }
        }

        return rtn;
    }

    private static final List<Record> getRecords(Cursor cursor)
    {
        List<Record> records = new ArrayList<Record>();

        // Column indexes are looked up once before the loop rather than for each row.
        int TYPE = cursor.getColumnIndex(COLUMN.TYPE);
        int NAME = cursor.getColumnIndex(COLUMN.NAME);
        int TBL_NAME = cursor.getColumnIndex(COLUMN.TBL_NAME);
        int ROOTPAGE = cursor.getColumnIndex(COLUMN.ROOTPAGE);
        int SQL = cursor.getColumnIndex(COLUMN.SQL);

        for(int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            Record record = new Record();

            record.type = cursor.getString(TYPE);
            record.name = cursor.getString(NAME);
            record.tbl_name = cursor.getString(TBL_NAME);
            // getString on SQLite's integer rootpage gives its text form.
            record.rootpage = cursor.getString(ROOTPAGE);
            record.sql = cursor.getString(SQL);

            records.add(record);
        }

        return records;
    }

    private static final class COLUMN {

        public static final String TYPE = "type";

        public static final String NAME = "name";

        public static final String TBL_NAME = "tbl_name";

        public static final String ROOTPAGE = "rootpage";

        public static final String SQL = "sql";

    }

    /**
     * These values match the type column of sqlite_master and can be passed to get as filters.
     */
    public static final class TYPE {

        public static final String TABLE = "table";

        public static final String INDEX = "index";

        public static final String VIEW = "view";

    }

    public static class Record {

        public String type;

        public String name;

        public String tbl_name;

        public String rootpage;

        public String sql;

    }

}
