package com.pelvira.callnotes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Follows the phone's call state while it runs, and opens CallNoteScreenActivity each time a call
 * ends. HomeTabActivity starts and stops it.
 */
public class CallStateObserver extends Service {
	TelephonyManager mTelephonyManager;
	int mLastState = TelephonyManager.CALL_STATE_IDLE;

	PhoneStateListener mListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// A call has ended when the phone goes back to idle after ringing or off-hook.
			if (state == TelephonyManager.CALL_STATE_IDLE && mLastState != TelephonyManager.CALL_STATE_IDLE) {
				Intent i = new Intent(CallStateObserver.this, CallNoteScreenActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			mLastState = state;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
