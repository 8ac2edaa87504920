/*
 * Wraps a SQLite table that holds only an autoincrement Id column. getData2 returns a cursor over
 * every Id, and delete removes one row by Id. Both open the database through the helper, which
 * creates the table on first use.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local table of saved rows, emptied at logout. */
public class myDbAdapter {
    myDbHelper myhelper;

    public myDbAdapter(Context context) {
        myhelper = new myDbHelper(context);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getData2() {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        return db.query(myDbHelper.TABLE_NAME, new String[]{myDbHelper.UID}, null, null, null, null, null);
    }

    public int delete(String id) {
        SQLiteDatabase db = myhelper.getWritableDatabase();
        // Returns how many rows were removed, which is 0 when no row has that Id.
        return db.delete(myDbHelper.TABLE_NAME, myDbHelper.UID + " = ?", new String[]{id});
    }

    static class myDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "myDatabase";
        private static final String TABLE_NAME = "myTable";
        private static final int DATABASE_VERSION = 1;
        private static final String UID = "Id";

        public myDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising DATABASE_VERSION runs this, which drops every saved row and rebuilds the
            // empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
