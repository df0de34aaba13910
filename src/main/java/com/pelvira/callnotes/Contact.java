package com.pelvira.callnotes;

/**
 * One number of the Contacts tab: the name stored with its notes and how many notes it has.
 * HomeScreenActivity counts no_notes up as it reads the notes.
 */
public class Contact {

	String name;
	String number;
	int no_notes;

	Contact(String name, String number, int no_notes) {
		this.name = name;
		this.number = number;
		this.no_notes = no_notes;
	}
}
