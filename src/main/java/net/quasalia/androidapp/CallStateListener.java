package net.quasalia.androidapp;

import android.telephony.PhoneStateListener;

import net.quasalia.androidcommon.SongController;

/**
 * Listens for phone state changes.
 * 
 */
class CallStateListener extends PhoneStateListener {

	final MainActivity activity;

	/**
	 * @param activity the app's main activity.
	 */
	CallStateListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only ringing stops playback; off-hook and idle are ignored, so playback does not resume
	 * after the call.
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == android.telephony.TelephonyManager.CALL_STATE_RINGING) {
			// an incoming call will pause play
			SongController.getInstance().stopPlayback();
		}
	}
}
