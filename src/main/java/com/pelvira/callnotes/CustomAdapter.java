/*
 * Turns a list of Note objects into call note rows, each showing the name, number, formatted call
 * time, a shortened note and an incoming or outgoing icon. Two extra methods query the contacts
 * provider: one maps a phone number to a contact id, the other maps a contact id to its photo URI.
 */
package com.pelvira.callnotes;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

class CustomAdapter extends BaseAdapter
{
    Context mContext;
    ArrayList noteList;

    CustomAdapter(Context c, ArrayList a) {
        mContext = c;
        noteList = a;
    }

    public int getCount() {
        return noteList.size();
    }

    public Object getItem(int i) {
        return noteList.get(i);
    }

    public long getItemId(int i) {
        // The row id is just the position, so callers that need a database id must keep their own
        // mapping from position to row id.
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
    	LinearLayout listItemLayout;
        
    	Note n = (Note) noteList.get(i);
    	// Reuses a recycled row when the list passes one in and inflates a new one only when none
    	// is given; the cast assumes the item layout has a LinearLayout root.
    	if(convertView == null) {
    		LayoutInflater mInflater = LayoutInflater.from(mContext);
    		listItemLayout = (LinearLayout)mInflater.inflate(R.layout.callnoteslistitem, parent, false);
		} else {
			listItemLayout = (LinearLayout) convertView;
		}
    	
    	TextView mContactName = (TextView) listItemLayout.findViewById(R.id.contactname);
        TextView mContactNumber = (TextView)listItemLayout.findViewById(R.id.contactnumber);
        TextView mCallTime = (TextView)listItemLayout.findViewById(R.id.calltime);
        TextView mCallNotes = (TextView)listItemLayout.findViewById(R.id.callnotes);
        
        mContactName.setText(n.cached_name);
        mContactNumber.setText(n.number);
        
        // The pattern puts two spaces between date and time; the long n.date is formatted as
        // milliseconds since the epoch because the formatter accepts a Number.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy  HH:mm");
        String strDate = formatter.format(n.date);        
        mCallTime.setText(strDate);
        
        // Notes of more than 10 characters are cut to their first 9 characters plus "...": a
        // 12-character note shows 9 characters and the dots, while a 10-character note is shown
        // whole.
        if(n.call_notes.length()> 10){
        	mCallNotes.setText(n.call_notes.subSequence(0, 9) + "...");
        }else{
        	mCallNotes.setText(n.call_notes);
        }
        
        ImageView mImageView = (ImageView) listItemLayout.findViewById(R.id.calltypeimageview);
        // Type value 1 selects the incoming icon and any other integer selects the outgoing one; a
        // type string that is not an integer throws NumberFormatException.
        if(Integer.parseInt(n.type) == 1){
        	mImageView.setImageResource(R.drawable.incoming);
        }else{
        	mImageView.setImageResource(R.drawable.outgoing);
        }
        
        return listItemLayout;
    }

    /**
     * Looks the number up through the phone lookup filter URI. When several contacts match, the
     * loop keeps the id from the last row, and with no match the initial empty string is returned.
     */
    public String fetchContactIdFromPhoneNumber(String phoneNumber) {
 
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = mContext.getContentResolver().query(uri, 
                new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID }, 
                null, null, null);
 
        String contactId = "";
        if (cursor.moveToFirst()) {
            do {
                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            } while(cursor.moveToNext());
        }

        cursor.close();
        return contactId;
}
    
    /**
     * Returns a URI only when the data table has at least one photo row for the contact; a null
     * cursor, an empty result or any exception from the query yields null.
     */
    public Uri getPhotoUri(long contactId) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor;
 
        try {
            cursor = contentResolver
                    .query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID
                                    + "="
                                    + contactId
                                    + " AND "
 
                                    + ContactsContract.Data.MIMETYPE
                                    + "='"
                                    + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                                    + "'", null, null);
 
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null; // no photo
                }
            } else {
                return null; // error in cursor process
            }
 
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        cursor.close();
 
        // The cursor only proves a photo row exists; the returned URI is built from the contact
        // id, not from the row's contents.
        Uri person = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contactId);
        return Uri.withAppendedPath(person,
        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
 
    }

}
