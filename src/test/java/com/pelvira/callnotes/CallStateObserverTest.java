/*
 * Robolectric tests of the path taken when a call ends. The observer service must open the note
 * screen after a ringing, off-hook, idle sequence, and stop doing so once it is destroyed. The
 * note screen must store the note for the newest call-log row on Done and store nothing on Cancel.
 * Each test seeds the call log through the registered CallLogProvider and runs in UTC so that
 * formatted times are fixed.
 */
package com.pelvira.callnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import host.CallLogProvider;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CallStateObserverTest {
	Application app;

	@Before
	public void setUp() {
		// SimpleDateFormat uses the default zone, so fixing it keeps the expected time strings
		// valid on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		app = RuntimeEnvironment.getApplication();
		// The note screen queries CallLog.Calls.CONTENT_URI, which resolves only once a provider
		// is registered for CallLog.AUTHORITY.
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	@Test
	public void endedCallOpensTheNoteScreenUntilTheObserverStops() {
		// create runs onCreate, which registers the listener with the shadow TelephonyManager;
		// setCallState on that shadow then calls the listener.
		ServiceController<CallStateObserver> observer = Robolectric.buildService(CallStateObserver.class).create();
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		// Draining the queue here shows that nothing was started before any call.
		assertNull(shadowOf(app).getNextStartedActivity());

		call(phone);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(CallNoteScreenActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// destroy re-registers the listener with LISTEN_NONE, so the second call must start no
		// activity.
		observer.destroy();
		call(phone);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void doneStoresTheNoteForTheNewestCallAndTheListShowsIt() {
		// The older call is inserted first and has the smaller date; the screen must still pick
		// Ann because the sort is newest first.
		logCall("Old", "111", 1000L, 2);
		logCall("Ann", "555", 1700000000000L, 1);

		CallNoteScreenActivity screen = Robolectric.buildActivity(CallNoteScreenActivity.class).setup().get();
		assertEquals("Ann", HomeTabActivityTest.text(screen.getWindow().getDecorView(), R.id.callnotename));
		assertEquals("555", HomeTabActivityTest.text(screen.getWindow().getDecorView(), R.id.callnotephonenumber));
		assertEquals("14-11-2023  22:13", HomeTabActivityTest.text(screen.getWindow().getDecorView(), R.id.callnotedatetime));
		assertEquals("incoming", HomeTabActivityTest.icon(screen.findViewById(R.id.callnoteimageview)));
		((EditText) screen.findViewById(R.id.editText)).setText("Call back tomorrow");
		screen.findViewById(R.id.donebutton).performClick();
		assertTrue(screen.isFinishing());

		// Column 0 is skipped, and columns 1 onward must match createCallNotes's arguments in
		// order, with numbers read back as strings.
		Cursor notes = new DBAdapter(app).open().fetchAllCallNotes();
		assertEquals(1, notes.getCount());
		notes.moveToFirst();
		// "Work", "3", "42" and "1" for the new flag are the constants logCall writes for every
		// call.
		String[] expected = {"Ann", "Work", "3", CallLog.Calls.CONTENT_ITEM_TYPE, CallLog.Calls.CONTENT_TYPE,
				"1700000000000", "42", "1", "555", "1", "Call back tomorrow"};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], notes.getString(i + 1));
		}
		// The stored note is longer than ten characters, so the All Notes row shows it cut to
		// "Call back" followed by "...".
		assertEquals("Ann|555|14-11-2023  22:13|Call back...|incoming",
				HomeTabActivityTest.row(HomeTabActivityTest.allNotes(Robolectric.buildActivity(HomeTabActivity.class).setup().get()), 0));
	}

	@Test
	public void cancelStoresNothing() {
		// Type 2 selects the outgoing icon, in contrast to type 1 above.
		logCall("Bob", "777", 1700000000000L, 2);

		CallNoteScreenActivity screen = Robolectric.buildActivity(CallNoteScreenActivity.class).setup().get();
		assertEquals("outgoing", HomeTabActivityTest.icon(screen.findViewById(R.id.callnoteimageview)));
		((EditText) screen.findViewById(R.id.editText)).setText("not kept");
		// Cancel must finish without writing, so the notes table stays empty even though text was
		// typed.
		screen.findViewById(R.id.cancelbutton).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(0, new DBAdapter(app).open().fetchAllCallNotes().getCount());
	}

	/**
	 * Moves the listener through ringing, off-hook and back to idle; only the final idle, which
	 * follows a non-idle state, counts as an ended call.
	 */
	static void call(ShadowTelephonyManager phone) {
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "555");
	}

	/**
	 * Inserts one call-log row whose label, number type, duration and new flag are the same for
	 * every call, so stored values can be checked as constants.
	 */
	void logCall(String name, String number, long date, int type) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "Work");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 3);
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, 42);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.TYPE, type);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
