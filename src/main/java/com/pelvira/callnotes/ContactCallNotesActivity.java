/*
 * Builds one Note for each stored note of the number passed in the "number" extra and shows them
 * through CustomAdapter. It puts the contact's photo in the header only when CustomAdapter finds a
 * contact id and a photo URI for that number. The name shown comes from the "name" extra, not from
 * the phone's contacts. The DBAdapter stays open from onCreate to onDestroy.
 */
package com.pelvira.callnotes;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the notes of one number, with the contact's name and, when the phone's contacts have one,
 * the contact's photo. ContactsListActivity passes the name and the number.
 */
public class ContactCallNotesActivity extends ListActivity {
	private DBAdapter mDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactcallnoteslayout);

		mDbHelper = new DBAdapter(this);
		mDbHelper.open();

		String number = getIntent().getStringExtra("number");
		((TextView) findViewById(R.id.ccncontactname)).setText(getIntent().getStringExtra("name"));

		// Fields the list does not show (the two content types and the new flag) are passed as
		// null, and the number comes from the extra rather than from the row.
		ArrayList notes = new ArrayList();
		Cursor c = mDbHelper.fetchContactCallNotes(number);
		// No moveToFirst is called here; the loop reads from the cursor's current position until
		// isAfterLast.
		while (!c.isAfterLast()) {
			notes.add(new Note(c.getString(c.getColumnIndex(DBAdapter.KEY_CACHED_NAME)),
					c.getString(c.getColumnIndex(DBAdapter.KEY_CACHED_NUMBER_LABEL)),
					c.getString(c.getColumnIndex(DBAdapter.KEY_CACHED_NUMBER_TYPE)), null, null,
					c.getLong(c.getColumnIndex(DBAdapter.KEY_DATE)),
					c.getString(c.getColumnIndex(DBAdapter.KEY_DURATION)), null, number,
					c.getString(c.getColumnIndex(DBAdapter.KEY_TYPE)),
					c.getString(c.getColumnIndex(DBAdapter.KEY_NOTES))));
			c.moveToNext();
		}
		c.close();
		CustomAdapter ca = new CustomAdapter(this, notes);
		setListAdapter(ca);

		// An empty id string means no contact has this number, and the header image stays empty.
		// With an id, the image is set only when getPhotoUri returns a URI.
		String contactId = ca.fetchContactIdFromPhoneNumber(number);
		if (contactId.length() > 0) {
			Uri photo = ca.getPhotoUri(Long.parseLong(contactId));
			if (photo != null) {
				((ImageView) findViewById(R.id.ccnimageview)).setImageURI(photo);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}
}
