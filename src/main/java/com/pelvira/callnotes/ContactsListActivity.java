package com.pelvira.callnotes;

import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists one row per number that has notes, with the number of its notes, from the contactsMap that
 * the All Notes tab fills. Tapping a row opens that contact's notes.
 */
public class ContactsListActivity extends ListActivity {
	ArrayList mContacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactslistlayout);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact ct = (Contact) mContacts.get(position);
				Intent i = new Intent(ContactsListActivity.this, ContactCallNotesActivity.class);
				i.putExtra("name", ct.name);
				i.putExtra("number", ct.number);
				startActivity(i);
			}
		});
	}

	/**
	 * Rebuilds the rows each time the tab is shown, since the All Notes tab rebuilds its map on
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HomeScreenActivity notes = (HomeScreenActivity) ((TabActivity) getParent())
				.getLocalActivityManager().getActivity("All Notes");
		mContacts = new ArrayList(notes.contactsMap.values());

		ArrayList rows = new ArrayList();
		for (Object o : mContacts) {
			Contact ct = (Contact) o;
			HashMap row = new HashMap();
			row.put("name", ct.name);
			row.put("number", ct.number);
			row.put("no_notes", ct.no_notes);
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.contactslistitem,
				new String[] {"name", "number", "no_notes"},
				new int[] {R.id.contactsname, R.id.contactsnumber, R.id.contactsnumbernotes}));
	}
}
