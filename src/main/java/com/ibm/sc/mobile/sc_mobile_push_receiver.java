/*
 * For any broadcast it receives, starts sc_mobile_client with the from-notification extra set,
 * without checking the intent's action.
 */
package com.ibm.sc.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app when the user taps a JPush notification.
 */
public class sc_mobile_push_receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i= new Intent(context, sc_mobile_client.class);
		i.putExtra(sc_mobile_client.isFromNotificationKey, true);
		// NEW_TASK lets a receiver's context start an activity; CLEAR_TOP with SINGLE_TOP hands a
		// running instance the intent through onNewIntent.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(i);
	}
}
