/*
 * Reads the newest call-log row when the screen opens and shows its name, number, time and
 * direction. On Done it writes that call's fields and the typed note into the notes database
 * through DBAdapter; Cancel closes without writing. The DBAdapter opened in onCreate stays open
 * for the Done handler and is closed in onDestroy.
 */
package com.pelvira.callnotes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * Shows the call that just ended, the newest entry of the phone's call log, and stores the note
 * typed for it. CallStateObserver opens it.
 */
public class CallNoteScreenActivity extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy, so the Done click, which runs between the two,
	 * can still write with it.
	 */
	private DBAdapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callnotescreen);

		mDbHelper = new DBAdapter(this);
		mDbHelper.open();

		// DEFAULT_SORT_ORDER orders the call log by date, newest first, so moveToFirst lands on
		// the most recent call.
		Cursor mCallCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		mCallCursor.moveToFirst();
		// Every field is copied into a final local before the cursor is closed, because the Done
		// listener reads them after that.
		final String cached_name = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
		final String cached_number_label = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));
		final String cached_number_type = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
		// The date is kept as epoch milliseconds: the screen formats it, while createCallNotes
		// receives it as a decimal string, so 1700000000000 is stored as "1700000000000".
		final long date = mCallCursor.getLong(mCallCursor.getColumnIndex(CallLog.Calls.DATE));
		final String duration = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.DURATION));
		final String isnew = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.NEW));
		final String number = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.NUMBER));
		final String type = mCallCursor.getString(mCallCursor.getColumnIndex(CallLog.Calls.TYPE));
		mCallCursor.close();

		((TextView) findViewById(R.id.callnotename)).setText(cached_name);
		((TextView) findViewById(R.id.callnotephonenumber)).setText(number);
		((TextView) findViewById(R.id.callnotedatetime)).setText(new SimpleDateFormat("dd-MM-yyyy  HH:mm").format(date));
		// "1" is an incoming call, as in CustomAdapter.
		((ImageView) findViewById(R.id.callnoteimageview)).setImageResource(
				Integer.parseInt(type) == 1 ? R.drawable.incoming : R.drawable.outgoing);

		findViewById(R.id.donebutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String notes = ((EditText) findViewById(R.id.editText)).getText().toString();
				// The arguments follow createCallNotes's column order, with the call log's two
				// content-type constants filling the slots after the number type and the note
				// last.
				mDbHelper.createCallNotes(cached_name, cached_number_label, cached_number_type,
						CallLog.Calls.CONTENT_ITEM_TYPE, CallLog.Calls.CONTENT_TYPE, String.valueOf(date),
						duration, isnew, number, type, notes);
				// finish comes after the write, so the note is stored before the screen closes and
				// onDestroy closes the database.
				finish();
			}
		});
		// Cancel only finishes and leaves the database untouched, even if text was typed.
		findViewById(R.id.cancelbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
