/*
 * Displays one stored note entirely from intent extras, without reading the database. When the
 * menu's delete item is chosen, it deletes that note by its row id. The database connection opened
 * in onCreate is used only for that delete and is closed in onDestroy.
 */
package com.pelvira.callnotes;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * Shows one whole note from the extras HomeScreenActivity passes, and deletes it from the options
 * menu.
 */
public class CallNotesViewActivity extends Activity {
	private DBAdapter mDbHelper;
	/**
	 * Row id taken from the "_id" extra; it is the only link from this screen back to the stored
	 * row.
	 */
	long mRowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callnotesview);

		mDbHelper = new DBAdapter(this);
		mDbHelper.open();

		// The caller must supply _id and date as longs, and cached_name, number, type and notes as
		// strings.
		Bundle extras = getIntent().getExtras();
		mRowId = extras.getLong("_id");
		((TextView) findViewById(R.id.callnotesviewName)).setText(extras.getString("cached_name"));
		((TextView) findViewById(R.id.callnotesviewNumber)).setText(extras.getString("number"));
		((TextView) findViewById(R.id.callnotesviewdate)).setText(new SimpleDateFormat("dd-MM-yyyy  HH:mm").format(extras.getLong("date")));
		// "1" is an incoming call, as in CustomAdapter.
		((ImageView) findViewById(R.id.callnotesviewimage)).setImageResource(
				Integer.parseInt(extras.getString("type")) == 1 ? R.drawable.incoming : R.drawable.outgoing);
		((TextView) findViewById(R.id.viewcallnotestext)).setText(extras.getString("notes"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.callnotesviewoptionsmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the delete item is handled here; any other item falls through to the framework.
		if (item.getItemId() == R.id.deletecallnote) {
			mDbHelper.deleteNote(mRowId);
			// The screen closes right after the delete, returning to the list it was opened from.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
