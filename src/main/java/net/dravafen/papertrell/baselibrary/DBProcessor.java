package net.dravafen.papertrell.baselibrary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import net.dravafen.papertrell.utils.Utils;

/**
 * Plain SQL on one of the app's SQLite files, chosen by kind:
 * LIBRARY_DB (0) the library database, EXTRAS_DB (1) the components' own tables (made on first
 * use; callers create their tables IF NOT EXISTS), SAS_DB (2) the saved-video database.
 * The library and saved-video files are only opened when they exist; otherwise myDb is null.
 */
public class DBProcessor {

	private static final String TAG = "DBProcessor";

	public static final int LIBRARY_DB = 0;
	public static final int EXTRAS_DB = 1;
	public static final int SAS_DB = 2;

	public SQLiteDatabase myDb;

	private DatabaseHelper dbHelper;

	public DBProcessor(Context context, int dbKind) {
		String dbName;
		int dbVersion;
		if (dbKind == EXTRAS_DB) {
			dbName = DatabaseHelper.PAPERTRELL_EXTRAS_DB_NAME;
			dbVersion = DatabaseHelper.PAPERTRELL_EXTRA_DB_VERSION;
		} else if (dbKind == SAS_DB) {
			dbName = DatabaseHelper.SAS_DB_NAME;
			dbVersion = DatabaseHelper.SAS_DB_VERSION;
		} else {
			dbName = DatabaseHelper.PAPERTRELL_DB_NAME;
			dbVersion = DatabaseHelper.PAPERTRELL_DB_VERSION;
		}
		File dbFile = context.getDatabasePath(dbName);
		dbHelper = new DatabaseHelper(context, dbName, dbFile.getAbsolutePath(), false, dbVersion);
		if (dbKind == EXTRAS_DB || dbFile.exists()) {
			myDb = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * The rows of a SELECT, or null when there is no database or the statement fails.
	 */
	public Cursor executeQuery(String sql) {
		if (myDb == null)
			return null;
		try {
			return myDb.rawQuery(sql, null);
		} catch (Exception e) {
			Utils.Loge(TAG, "Query failed: " + sql + " : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Runs a statement that returns no rows (CREATE, INSERT, UPDATE, DELETE). False when there is
	 * no database or the statement fails.
	 */
	public boolean executeDBManagement(String sql) {
		if (myDb == null)
			return false;
		try {
			myDb.execSQL(sql);
			return true;
		} catch (Exception e) {
			Utils.Loge(TAG, "Statement failed: " + sql + " : " + e.getMessage());
			return false;
		}
	}

	public void closeDB() {
		dbHelper.close();
		myDb = null;
	}
}
