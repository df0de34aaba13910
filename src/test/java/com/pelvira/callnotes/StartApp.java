package com.pelvira.callnotes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import host.CallLogProvider;
import host.ContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: launches the manifest's launcher activity under Robolectric, with the phone's
 * stand-ins from stubs/ registered, and prints what the screen shows. The README's start command
 * runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		List<String> screen = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), screen);
		for (String line : screen) {
			System.out.println(line);
		}
	}

	/** Adds the text of each visible view, and one line per row of a list. */
	static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.add("[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			out.add("list of " + list.getCount() + " rows");
			for (int i = 0; i < list.getCount(); i++) {
				List<String> row = new ArrayList<>();
				collect(list.getAdapter().getView(i, null, list), row);
				out.add("  " + String.join(" ", row));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
