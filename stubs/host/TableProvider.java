/*
 * Updates and deletes change nothing and always report zero rows in this stub, unlike a platform
 * provider, which applies them to the matching rows and returns how many were affected.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in base for the phone's providers that Robolectric lacks: keeps the rows inserted into one
 * table of an in-memory SQLite database and answers queries from them.
 */
public abstract class TableProvider extends ContentProvider {
	final String mTable;
	final String mColumns;
	SQLiteDatabase mDb;

	TableProvider(String table, String columns) {
		mTable = table;
		mColumns = columns;
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("create table " + mTable + " (_id integer primary key autoincrement, " + mColumns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mDb.query(mTable, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mDb.insert(mTable, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
