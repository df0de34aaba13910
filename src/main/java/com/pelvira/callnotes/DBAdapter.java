/*
 * Wraps one SQLite table of call notes: a nested helper creates or recreates the table, and the
 * adapter inserts, deletes and queries rows through the writable database it opens. open must run
 * before any data method, because they all use the handle it sets, and close releases it. Every
 * column except the id is stored as text, including the date, which readers fetch with getLong.
 * Query methods hand back cursors that the caller must close.
 */
package com.pelvira.callnotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
    
    /**
     * The constants from KEY_CACHED_NAME through KEY_NOTES, plus _id, name the table's columns;
     * callers read cursor columns by these same names.
     */
    public static final String KEY_CACHED_NAME = "cached_name";
    static final String KEY_CACHED_NUMBER_LABEL = "cached_number_label";
    static final String KEY_CACHED_NUMBER_TYPE = "cached_number_type";
    static final String KEY_CONTENT_ITEM_TYPE = "content_item_type";
    static final String KEY_CONTENT_TYPE = "content_type";
    static final String KEY_DATE = "date";
    static final String KEY_DURATION = "duration";
    static final String KEY_NEW = "new";
    static final String KEY_NUMBER = "number";
    static final String KEY_TYPE = "type";
    static final String KEY_NOTES = "notes";
    
    static final String KEY_IS_READ = "is_read";
    public static final String KEY_ROWID = "_id";
    
    static final String KEY_MISSED_TYPE = "missed_type";
    static final String KEY_INCOMING_TYPE = "incoming_type";
    static final String KEY_OUTGOING_TYPE = "outgoing_type";

    private static final String TAG = "CallNotesDbAdapter";
    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String CALLNOTES_DATABASE_NAME = "callnotesdb";
    private static final String CALLNOTES_TABLE = "callnotes";

    /**
     * Database creation sql statement
     */
    private static final String CALLNOTES_TABLE_CREATE =
    	"create table "+ CALLNOTES_TABLE +"(_id integer primary key autoincrement, "
            + KEY_CACHED_NAME + " text,"
            + KEY_CACHED_NUMBER_LABEL + " text," 
            + KEY_CACHED_NUMBER_TYPE + " text," 
            + KEY_CONTENT_ITEM_TYPE + " text," 
            + KEY_CONTENT_TYPE + " text," 
            + KEY_DATE + " text," 
            + KEY_DURATION + " text," 
            + KEY_NEW + " text,"
            + KEY_NUMBER + " text,"
            + KEY_TYPE + " text,"
            + KEY_NOTES + " text);";
    
    private final Context mCtx;

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops the table together
	 * with all stored notes.
	 */
	private static final int DATABASE_VERSION = 2;

    public DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Asking the helper for a writable database runs onCreate the first time the database file is
     * missing; returning this lets construction and opening be chained.
     */
    public DBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Parameters map one to one onto the columns in declaration order; returns the new row id, or
     * -1 when SQLiteDatabase.insert fails.
     */
    public long createCallNotes(String cached_name, String cached_number_label, String cached_number_type, String content_item_type,
								String content_type, String date, String duration, String isnew, String number, 
								String type, String notes) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CACHED_NAME, cached_name);
        initialValues.put(KEY_CACHED_NUMBER_LABEL, cached_number_label);
        initialValues.put(KEY_CACHED_NUMBER_TYPE, cached_number_type);
        initialValues.put(KEY_CONTENT_ITEM_TYPE, content_item_type);
        initialValues.put(KEY_CONTENT_TYPE, content_type);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_DURATION, duration);
        initialValues.put(KEY_NEW, isnew);
        initialValues.put(KEY_NUMBER, number);   
        initialValues.put(KEY_TYPE, type);   
        initialValues.put(KEY_NOTES, notes);
        return mDb.insert(CALLNOTES_TABLE, null, initialValues);
    }

    /**
     * Delete the note with the given rowId
     * 
     * @param rowId id of note to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNote(long rowId) {
        // True when at least one row had that id.
        return mDb.delete(CALLNOTES_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Return a Cursor over the list of all notes in the database
     * 
     * @return Cursor over all notes
     */
    public Cursor fetchAllCallNotes() {
        // Passes no selection, grouping or ordering, so every row comes back in whatever order
        // SQLite yields.
        return mDb.query(CALLNOTES_TABLE, new String[] {KEY_ROWID, KEY_CACHED_NAME, KEY_CACHED_NUMBER_LABEL, 
        									KEY_CACHED_NUMBER_TYPE, KEY_CONTENT_ITEM_TYPE, KEY_CONTENT_TYPE, 
        									KEY_DATE, KEY_DURATION, KEY_NEW, KEY_NUMBER, KEY_TYPE, KEY_NOTES}, 
        									null, null, null, null, null);
    }
    
    public Cursor fetchContactCallNotes(String number) {
        
    	// The number is bound as a query argument rather than spliced into the SQL, and the query
    	// is distinct. The cursor is moved to its first row so callers can read at once, but an
    	// empty result leaves nothing to read.
    	Cursor mCursor = mDb.query(true, CALLNOTES_TABLE, new String[] {KEY_ROWID, KEY_CACHED_NAME, KEY_CACHED_NUMBER_LABEL, 
				KEY_CACHED_NUMBER_TYPE, KEY_CONTENT_ITEM_TYPE, KEY_CONTENT_TYPE, 
				KEY_DATE, KEY_DURATION, KEY_NEW, KEY_NUMBER, KEY_TYPE, KEY_NOTES}, 
				KEY_NUMBER + "=?", new String[] {String.valueOf(number)},
				null, null, null, null);            

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

}
    
    /**
     * Return a Cursor positioned at the note that matches the given rowId
     * 
     * @param rowId id of note to retrieve
     * @return Cursor positioned to matching note, if found
     */
    public Cursor fetchCallNotes(long rowId) throws SQLException {

        // Uses the same column set as fetchAllCallNotes, limited to one row id and moved to its
        // first row; when no row has that id, moveToFirst fails and column reads on the cursor
        // throw.
        Cursor mCursor =

            mDb.query(true, CALLNOTES_TABLE, new String[] {KEY_ROWID, KEY_CACHED_NAME, KEY_CACHED_NUMBER_LABEL, 
            									KEY_CACHED_NUMBER_TYPE, KEY_CONTENT_ITEM_TYPE, KEY_CONTENT_TYPE, 
            									KEY_DATE, KEY_DURATION, KEY_NEW, KEY_NUMBER, KEY_TYPE, KEY_NOTES}, 
            									KEY_ROWID + "=" + rowId, null,
                                                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    
    
    /**
     * Opens or creates the callnotesdb file at DATABASE_VERSION and builds the table only when the
     * file is first created.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, CALLNOTES_DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CALLNOTES_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The upgrade throws away the old table instead of migrating it, then recreates the
            // current schema.
            db.execSQL("DROP TABLE IF EXISTS " + CALLNOTES_TABLE);
            onCreate(db);
        }
    }
    
    
}
