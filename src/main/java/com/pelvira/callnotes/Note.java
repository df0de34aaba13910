/*
 * Plain data holder for one call note, built from a database row and shown by CustomAdapter; its
 * fields match the table columns one by one.
 */
package com.pelvira.callnotes;

public class Note {
	
    String cached_name;
    String cached_number_label;
    String cached_number_type;
    String content_item_type;
    String content_type;
    /**
     * Call time in epoch milliseconds, formatted for display by CustomAdapter.
     */
    long date;
    String duration;
    String isnew;
    String number;
    String type;
    String call_notes;
    
    Note(String cached_name, String cached_number_label, String cached_number_type, String content_item_type,
			String content_type, long date, String duration, String isnew, String number, 
			String type, String notes){
		this.cached_name = cached_name;
		this.cached_number_label = cached_number_label;
		this.cached_number_type = cached_number_type;
		this.content_item_type = content_item_type;
		this.content_type = content_type;
		this.date = date;
		this.duration = duration;
		this.isnew = isnew;
		this.number = number;   
		this.type = type;   
		// Stored as call_notes, although the parameter and the column are named notes.
		this.call_notes = notes;
	}
}
