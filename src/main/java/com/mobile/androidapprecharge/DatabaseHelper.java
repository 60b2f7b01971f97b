/*
 * Opens notifications.db at version 1 and, on first creation, makes the one notifications table.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the notifications that DBManager and myDbAdapter keep. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created, so a schema change needs a higher version
        // number in the constructor.
        db.execSQL("CREATE TABLE tblNotifications (Id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Message TEXT, Adddate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
