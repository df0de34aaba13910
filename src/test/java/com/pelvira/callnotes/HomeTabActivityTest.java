/*
 * Robolectric tests of the tabbed home screen and the screens it leads to. They cover the two tabs
 * and the switch that starts and stops CallStateObserver, the All Notes rows, rebuilding an old
 * database, and viewing and deleting one note. They also cover the per-number counts of the
 * Contacts tab and one contact's notes and photo. Notes are written straight through DBAdapter by
 * store, and contacts through the registered ContactsProvider. The static helpers render rows and
 * icons into strings that CallStateObserverTest also uses.
 */
package com.pelvira.callnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import host.ContactsProvider;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {
	/**
	 * Every note written by store carries this date, so every expected row shows the same
	 * formatted time.
	 */
	static final long DATE = 1700000000000L; // 14-11-2023 22:13 UTC
	Application app;

	@Before
	public void setUp() {
		// Formatted times depend on the default zone, so it is fixed before any activity runs.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = RuntimeEnvironment.getApplication();
		// Contact ids and photos are looked up through ContactsContract.AUTHORITY, so a provider
		// is registered for it.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void firstLaunchShowsTwoTabsAndStartsTheObserver() {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();

		TabWidget tabs = home.getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("All Notes", text(tabs.getChildTabViewAt(0), android.R.id.title));
		assertEquals("Contacts", text(tabs.getChildTabViewAt(1), android.R.id.title));
		// After setup the first tab's activity is the current one.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof HomeScreenActivity);
		assertEquals("Disable Application", home.mDisableEnableButton.getText().toString());
		SharedPreferences settings = app.getSharedPreferences(HomeTabActivity.PREFS_NAME, 0);
		// On a first launch both flags are written as true and the observer service is started.
		assertTrue(settings.getBoolean("bInit", false));
		assertTrue(settings.getBoolean("bEnabled", false));
		assertEquals(CallStateObserver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void buttonStopsAndStartsTheObserverAndTheLabelSurvivesARestart() {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		// Drains the start from setup, so the checks below see only the button's effect.
		shadowOf(app).getNextStartedService();

		home.mDisableEnableButton.performClick();
		assertEquals(CallStateObserver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Call Notes Application is disabled", ShadowToast.getTextOfLatestToast());
		assertEquals("Enable Application", home.mDisableEnableButton.getText().toString());
		assertFalse(app.getSharedPreferences(HomeTabActivity.PREFS_NAME, 0).getBoolean("bEnabled", true));

		// A fresh activity reads bEnabled false from the shared preferences, so it shows the
		// enable label and starts no service.
		HomeTabActivity again = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		assertEquals("Enable Application", again.mDisableEnableButton.getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
		again.mDisableEnableButton.performClick();
		assertEquals(CallStateObserver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Call Notes Application is enabled", ShadowToast.getTextOfLatestToast());
		assertEquals("Disable Application", again.mDisableEnableButton.getText().toString());
	}

	@Test
	public void allNotesShowsOneRowPerNoteWithTheNoteCutAfterTenCharacters() {
		// The first note is exactly ten characters and stays whole; the second is longer and gets
		// cut with "...".
		store("Ann", "555", "1", "0123456789");
		store("Bob", "777", "2", "Bring the report");

		ListActivity list = allNotes(Robolectric.buildActivity(HomeTabActivity.class).setup().get());
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("Ann|555|14-11-2023  22:13|0123456789|incoming", row(list, 0));
		assertEquals("Bob|777|14-11-2023  22:13|Bring the...|outgoing", row(list, 1));
	}

	@Test
	public void aDatabaseFromAnOlderVersionIsRebuiltAndTakesNewNotes() {
		// A version 1 database whose callnotes table lacks most columns must be replaced when
		// DBAdapter opens it; otherwise storing a full note would hit the missing columns.
		SQLiteDatabase old = app.openOrCreateDatabase("callnotesdb", 0, null);
		old.execSQL("create table callnotes(_id integer primary key autoincrement, number text, notes text)");
		old.setVersion(1);
		old.close();
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
		store("Ann", "555", "1", "after");
		// Pausing and resuming makes the All Notes tab reload, so the note stored after setup
		// appears.
		home.pause().resume();

		ListActivity list = allNotes(home.get());
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Ann|555|14-11-2023  22:13|after|incoming", row(list, 0));
	}

	@Test
	public void tappingARowShowsTheWholeNote() {
		CallNotesViewActivity view = openSecondOfThreeNotes(Robolectric.buildActivity(HomeTabActivity.class).setup());

		assertEquals("Bob", text(view.getWindow().getDecorView(), R.id.callnotesviewName));
		assertEquals("777", text(view.getWindow().getDecorView(), R.id.callnotesviewNumber));
		assertEquals("14-11-2023  22:13", text(view.getWindow().getDecorView(), R.id.callnotesviewdate));
		assertEquals("Bring the report", text(view.getWindow().getDecorView(), R.id.viewcallnotestext));
		assertEquals("outgoing", icon(view.findViewById(R.id.callnotesviewimage)));
	}

	@Test
	public void deletingFromTheMenuRemovesTheNoteFromTheList() {
		ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).setup();
		CallNotesViewActivity view = openSecondOfThreeNotes(home);

		// clickMenuItem returns true because onOptionsItemSelected handles the delete item.
		assertTrue(shadowOf(view).clickMenuItem(R.id.deletecallnote));
		assertTrue(view.isFinishing());
		// Resuming reloads the list, which now lacks Bob's row and keeps Ann and Cid in their
		// stored order.
		home.pause().resume();
		ListActivity list = allNotes(home.get());
		assertEquals(2, list.getListAdapter().getCount());
		assertTrue(row(list, 0).startsWith("Ann|"));
		assertTrue(row(list, 1).startsWith("Cid|"));
	}

	@Test
	public void contactsTabCountsTheNotesOfEachNumberAndFollowsNewNotes() {
		// Ann's three notes share one number but differ in call type; counts are kept per number,
		// not per type.
		store("Ann", "555", "1", "one");
		store("Ann", "555", "1", "two");
		store("Ann", "555", "2", "three");
		store("Bob", "777", "1", "four");
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();

		// Rows are compared as a set because the Contacts tab takes them from a map's values,
		// whose order is not fixed.
		assertEquals(Set.of("Ann|555|3", "Bob|777|1"), contactRows(home));
		store("Bob", "777", "1", "five");
		// Showing the All Notes tab resumes it and rebuilds its map with the new note; contactRows
		// then switches back, and the Contacts tab rebuilds its rows on resume.
		home.getTabHost().setCurrentTab(0);
		assertEquals(Set.of("Ann|555|3", "Bob|777|2"), contactRows(home));
	}

	@Test
	public void contactShowsItsNotesNameAndPhotoOnlyWhenThePhoneHasOne() throws Exception {
		store("Ann", "555", "1", "one");
		store("Ann", "555", "1", "two");
		store("Bob", "777", "2", "three");
		store("Cid", "999", "1", "four");
		// Contact 7 has number 555 and a photo row, contact 8 has 777 and no photo, and no contact
		// has 999.
		contactRow(7, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555");
		ContentValues photo = new ContentValues();
		// The incoming drawable's bytes serve as the photo, so the decoded header image is checked
		// against that drawable's width below.
		photo.put(CommonDataKinds.Photo.PHOTO, app.getResources().openRawResource(R.drawable.incoming).readAllBytes());
		contactRow(7, CommonDataKinds.Photo.CONTENT_ITEM_TYPE, photo);
		contactRow(8, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "777");

		ContactCallNotesActivity ann = openContact("555");
		assertEquals(2, ann.getListAdapter().getCount());
		assertEquals("Ann", text(ann.getWindow().getDecorView(), R.id.ccncontactname));
		// ImageView's private mUri field is read to check the photo URI built from contact id 7.
		assertEquals("content://com.android.contacts/contacts/7/photo",
				String.valueOf((Object) ReflectionHelpers.getField(ann.findViewById(R.id.ccnimageview), "mUri")));
		assertEquals(32, ((ImageView) ann.findViewById(R.id.ccnimageview)).getDrawable().getIntrinsicWidth());

		ContactCallNotesActivity bob = openContact("777");
		assertEquals("Bob|777|14-11-2023  22:13|three|outgoing", row(bob, 0));
		// Bob has a contact id but no photo row, so no URI and no drawable are set.
		assertNull(((ImageView) bob.findViewById(R.id.ccnimageview)).getDrawable());
		assertNull(ReflectionHelpers.getField(bob.findViewById(R.id.ccnimageview), "mUri"));

		// No data row holds 999, so the header stays blank while the name still comes from the
		// extra.
		ContactCallNotesActivity unknown = openContact("999");
		assertEquals("Cid", text(unknown.getWindow().getDecorView(), R.id.ccncontactname));
		assertNull(((ImageView) unknown.findViewById(R.id.ccnimageview)).getDrawable());
	}

	/**
	 * Stores three notes after setup and resumes so they load. It then taps position 1, which is
	 * Bob's note in stored order, and builds the view screen from the intent the tap started.
	 */
	CallNotesViewActivity openSecondOfThreeNotes(ActivityController<HomeTabActivity> home) {
		store("Ann", "555", "1", "first");
		store("Bob", "777", "2", "Bring the report");
		store("Cid", "999", "1", "third");
		home.pause().resume();
		ListActivity list = allNotes(home.get());
		// performItemClick with a null view still calls the list's item listener with position 1.
		list.getListView().performItemClick(null, 1, 1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(CallNotesViewActivity.class, intent).setup().get();
	}

	/**
	 * A new home screen is built, so the Contacts tab reflects every note stored so far; only the
	 * row whose Contact has the given number is tapped.
	 */
	ContactCallNotesActivity openContact(String number) {
		HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
		home.getTabHost().setCurrentTab(1);
		ContactsListActivity contacts = (ContactsListActivity) home.getLocalActivityManager().getCurrentActivity();
		for (int i = 0; i < contacts.getListAdapter().getCount(); i++) {
			if (number.equals(((Contact) contacts.mContacts.get(i)).number)) {
				contacts.getListView().performItemClick(null, i, i);
			}
		}
		// The tap started ContactCallNotesActivity with name and number extras, and that same
		// intent builds it here.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(ContactCallNotesActivity.class, intent).setup().get();
	}

	Set<String> contactRows(HomeTabActivity home) {
		// Selecting tab 1 resumes ContactsListActivity, which rebuilds its rows from the All Notes
		// tab's map.
		home.getTabHost().setCurrentTab(1);
		ListActivity contacts = (ListActivity) home.getLocalActivityManager().getCurrentActivity();
		Set<String> rows = new HashSet<>();
		for (int i = 0; i < contacts.getListAdapter().getCount(); i++) {
			// Passing no recycled view makes the adapter inflate a fresh row to read the texts
			// from.
			View v = contacts.getListAdapter().getView(i, null, contacts.getListView());
			rows.add(text(v, R.id.contactsname) + "|" + text(v, R.id.contactsnumber) + "|" + text(v, R.id.contactsnumbernotes));
		}
		return rows;
	}

	void store(String name, String number, String type, String notes) {
		DBAdapter db = new DBAdapter(app).open();
		// Only name, date, duration, new flag, number, type and notes are set; the label,
		// number-type and content-type slots stay null.
		db.createCallNotes(name, null, null, null, null, String.valueOf(DATE), "60", "1", number, type, notes);
		db.close();
	}

	/**
	 * Puts the number in data1, where phone lookups match it.
	 */
	void contactRow(long contactId, String mimetype, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.DATA1, number);
		contactRow(contactId, mimetype, values);
	}

	/**
	 * Adds the contact id and mime type to the given values and inserts them as one data row.
	 */
	void contactRow(long contactId, String mimetype, ContentValues values) {
		values.put(ContactsContract.Data.CONTACT_ID, contactId);
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Looks the tab up by its tag, so it works whichever tab is current.
	 */
	static ListActivity allNotes(HomeTabActivity home) {
		return (ListActivity) home.getLocalActivityManager().getActivity("All Notes");
	}

	/**
	 * Joins name, number, time, shortened note and icon name with "|" so that a whole row compares
	 * as one string.
	 */
	static String row(ListActivity list, int i) {
		View v = list.getListAdapter().getView(i, null, list.getListView());
		return text(v, R.id.contactname) + "|" + text(v, R.id.contactnumber) + "|" + text(v, R.id.calltime) + "|"
				+ text(v, R.id.callnotes) + "|" + icon(v.findViewById(R.id.calltypeimageview));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the entry name of the drawable resource the ImageView was set from, such as incoming
	 * or outgoing.
	 */
	static String icon(View image) {
		int id = shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
		return image.getResources().getResourceEntryName(id);
	}
}
