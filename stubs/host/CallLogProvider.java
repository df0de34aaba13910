package host;

import android.provider.CallLog.Calls;

/**
 * Stand-in for the phone's call log provider (CallLog.AUTHORITY), which Robolectric lacks: it holds
 * the calls inserted into Calls.CONTENT_URI.
 */
public class CallLogProvider extends TableProvider {
	public CallLogProvider() {
		super("calls", Calls.CACHED_NAME + ", " + Calls.CACHED_NUMBER_LABEL + ", " + Calls.CACHED_NUMBER_TYPE + ", "
				+ Calls.DATE + " integer, " + Calls.DURATION + ", " + Calls.NEW + ", " + Calls.NUMBER + ", "
				+ Calls.TYPE + " integer");
	}
}
