/*
 * Wraps the notifications table: getData2 returns every row's four columns, and delete removes
 * rows by Id. Each call opens the database through myDbHelper.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;

/** The notification rows, as Dashboard's logout clears them. */
public class myDbAdapter {
    private final myDbHelper helper;

    public myDbAdapter(Context context) {
        helper = new myDbHelper(context);
    }

    /**
     * There is no filter or sort, so row order is unspecified, and the caller must close the
     * cursor.
     */
    public Cursor getData2() {
        return helper.getWritableDatabase().query("tblNotifications", new String[]{"Id", "Title", "Message", "Adddate"},
                null, null, null, null, null);
    }

    public int delete(String id) {
        // Returns the number of rows removed, 0 when no Id matches.
        return helper.getWritableDatabase().delete("tblNotifications", "Id=?", new String[]{id});
    }

    public static class myDbHelper extends DatabaseHelper {
        public myDbHelper(Context context) {
            super(context);
        }
    }
}
