/*
 * Shows every stored call note in a list and opens a detail screen for the tapped one. fillData
 * rebuilds the list from the database on creation and again on each resume. BuildDisplayList fills
 * three structures in step: the Note list fed to CustomAdapter, a map from list position to
 * database row id, and a tally of notes per number. A tap maps the position back to a row id,
 * rereads that row and passes its fields to CallNotesViewActivity in a Bundle.
 */
package com.pelvira.callnotes;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeScreenActivity extends ListActivity {
	/**
	 * Stays open for the activity's whole lifetime: opened in onCreate, closed in onDestroy.
	 */
	private DBAdapter mDbHelper;

	ArrayList mCurrentDisplayList;
	/**
	 * Keys are Integer list positions and values are Long row ids; the adapter's item ids are
	 * plain positions, so this map is the only link back to database rows.
	 */
	HashMap idMap;
	HashMap contactsMap;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreenlayout);
		
        mDbHelper = new DBAdapter(this);
        mDbHelper.open();
        
        fillData();
    }

    void fillData() {
        // Builds fresh collections on every call, so a resume never appends duplicates to the
        // previous list.
        mCurrentDisplayList = new ArrayList();
        idMap = new HashMap();
        contactsMap = new HashMap();
        BuildDisplayList();
        
        CustomAdapter ca = new CustomAdapter(this, mCurrentDisplayList);
        setListAdapter(ca);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The int position autoboxes to an Integer, matching the keys put by
            	// BuildDisplayList; a missing key would make the unboxing throw.
            	long selId = (Long) idMap.get(position);
            	Bundle bundle = new Bundle();
            	Cursor mCallCursor = mDbHelper.fetchCallNotes(selId);
            	String cached_name = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_CACHED_NAME)); 
                String cached_number_label = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_CACHED_NUMBER_LABEL));
                String type = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_TYPE));
                // The date is read as a long although the column is text; the Bundle keys below
                // mirror the column names, plus _id for the row id.
                long date = mCallCursor.getLong(mCallCursor.getColumnIndex(DBAdapter.KEY_DATE));
                String duration = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_DURATION));
                String number = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_NUMBER));
                String notes = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_NOTES));
                mCallCursor.close();
                bundle.putString("cached_name", cached_name);
                bundle.putString("cached_number_label", cached_number_label);
                bundle.putString("type", type);
                bundle.putLong("date", date);
                bundle.putString("duration", duration);
                bundle.putString("number", number);
                bundle.putString("notes", notes);
                bundle.putLong("_id", selId);
            	Intent i = new Intent(HomeScreenActivity.this, CallNotesViewActivity.class);
                i.putExtras(bundle);
                startActivity(i);
            }
          });
    }

    @Override
    protected void onResume() {
    	// onResume also runs right after onCreate, so on first start fillData runs twice.
    	super.onResume();
    	fillData();    	
    }

    
    void BuildDisplayList() {
  		 		Cursor mCallCursor = mDbHelper.fetchAllCallNotes();

		    	//populate an arraylist for use with our adapter
  		 		mCallCursor.moveToFirst();
		    	// count tracks the list index of the next Note, which keeps idMap keys equal to
		    	// positions in mCurrentDisplayList.
		    	int count = 0;
  		 		while(!mCallCursor.isAfterLast()) {
		    		final long noteId = mCallCursor.getLong(mCallCursor.getColumnIndexOrThrow(DBAdapter.KEY_ROWID));
		    		 
		    		 String cached_name = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_CACHED_NAME)); 
		             String cached_number_label = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_CACHED_NUMBER_LABEL));
		             String cached_number_type = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_CACHED_NUMBER_TYPE));
		             long date = mCallCursor.getLong(mCallCursor.getColumnIndex(DBAdapter.KEY_DATE));
		             String duration = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_DURATION));
		             String number = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_NUMBER));
		             String type = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_TYPE));
		             String notes = mCallCursor.getString(mCallCursor.getColumnIndex(DBAdapter.KEY_NOTES));
		             // content_item_type, content_type and isnew are not read here and are passed
		             // as null.
		             Note n = new Note(cached_name, cached_number_label, cached_number_type, null, null, date, duration, null, number, type, notes);
		             mCurrentDisplayList.add(n);
		             idMap.put(count, noteId);
		             
		             //contacts map for Contacts List
		             if(!contactsMap.containsKey(number)){
		            	 Contact ct = new Contact(cached_name, number, 1);
		            	 contactsMap.put(number, ct);
		             }else{
		            	 Contact c = (Contact) contactsMap.get(number);
		            	 c.no_notes++;
		             }
		             
		             mCallCursor.moveToNext();
		             count++;
  		 		}
  		 		mCallCursor.close();

    }
		
	protected void onDestroy() {
		super.onDestroy();
		 mDbHelper.close();	
	}

    
}
