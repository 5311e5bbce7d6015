package com.ixdatro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps named string properties, such as list sort orders and last selections, in a SQLite table
 * so they survive between runs. open() must be called before any property is read or written.
 */
public class SQLitePropertyAdapter {

	static final String DATABASE_NAME = "properties.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_PROPERTIES = "properties";
	static final String KEY_NAME = "name";
	static final String KEY_VALUE = "value";

	Context context = null;
	DatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The name is the key, so setting a name again replaces its value.
			db.execSQL("CREATE TABLE " + TABLE_PROPERTIES + " (" + KEY_NAME + " TEXT PRIMARY KEY, "
					+ KEY_VALUE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public SQLitePropertyAdapter(Context context) {
		this.context = context;
	}

	public SQLitePropertyAdapter open() {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns null when the property was never set.
	 */
	public String getProperty(String name) {
		return getProperty(name, null);
	}

	public String getProperty(String name, String defaultValue) {
		String value = defaultValue;
		Cursor cursor = db.query(TABLE_PROPERTIES, new String[] { KEY_VALUE }, KEY_NAME + " = ?",
				new String[] { name }, null, null, null);
		if (cursor.moveToFirst())
			value = cursor.getString(0);
		cursor.close();
		return value;
	}

	public void setProperty(String name, String value) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);
		values.put(KEY_VALUE, value);
		db.insertWithOnConflict(TABLE_PROPERTIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
