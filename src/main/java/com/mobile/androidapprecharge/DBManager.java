/*
 * Reads and writes the tblNotifications table (Id, Title, Message, Adddate) through a
 * DatabaseHelper. open must run first, since it creates the helper and database handle the other
 * methods use, and the fetch methods return cursors already moved to their first row.
 */
package com.mobile.androidapprecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	private DatabaseHelper dbHelper;

	private Context context;

	private SQLiteDatabase database;

	public DBManager(Context c) {
		context = c;
	}


	public DBManager open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}
	public void insert(String Title,String Message,String adddate) {
		database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("Title", Title);
		cv.put("Message", Message);
		cv.put("Adddate", adddate);

		database.insert("tblNotifications", null, cv) ;


	}


	public void delete(long _id) {
		database.delete("tblNotifications", "Id=" + _id, null);
	}
	public Cursor fetch() {
		String[] columns = new String[] { "Id", "Title",
				"Message", "Adddate" };
		// Newest rows first by Id, e.g. Ids 1, 2, 3 come back as 3, 2, 1.
		Cursor cursor = database.query("tblNotifications", columns,null, null, null, null, "Id DESC");

		if (cursor != null) {
			// On an empty table moveToFirst returns false and the cursor has no row to read.
			cursor.moveToFirst();
		}


		return cursor;
	}
	public Cursor fetch2() {
		String[] columns = new String[] { "Id", "Title",
				"Message", "Adddate" };
		// Same columns as fetch but with no ORDER BY, so row order is whatever SQLite returns.
		Cursor cursor = database.query("tblNotifications", columns,null, null, null, null, null);


		if (cursor != null) {
			cursor.moveToFirst();
		}


		return cursor;
	}




}
