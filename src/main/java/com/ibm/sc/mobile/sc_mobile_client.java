/*
 * Cordova activity that shows a splash image, loads the configured start URL, starts JPush, and
 * records whether it was opened from a notification. The launch intent's extra, or that of any
 * later intent, sets the flag. The flag stays set until clearFromNotificationFlag resets both the
 * field and the current intent's extra.
 */
package com.ibm.sc.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.apache.cordova.Config;
import org.apache.cordova.DroidGap;

public class sc_mobile_client extends DroidGap {
	/**
	 * Set from the intent extra in onCreate and onNewIntent, and reset only by
	 * clearFromNotificationFlag.
	 */
	private boolean isFromNotification= false;

	public boolean isFromNotification() {
		return isFromNotification;
	}

	private final String tag= sc_mobile_client.class.getSimpleName();
	static public final String isFromNotificationKey="isFromNotificationKey";
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIntegerProperty("splashscreen", R.drawable.splash);
        // The second argument is the splash display time in milliseconds, passed to DroidGap with
        // the start URL.
        super.loadUrl(Config.getStartUrl(), 5000);
        setupJpush(this);
    		// check whether started from notification 
    		isFromNotification= getIntent().getBooleanExtra(isFromNotificationKey, false);
    		Log.d(tag,"[onCreate] got from notification="+isFromNotification);

    		appView.setHorizontalScrollBarEnabled(false) ;
    }
    private void setupJpush(sc_mobile_client act) {
    		JPushInterface.setDebugMode(true); 	// enable log
    		JPushInterface.init(this);     		// init jpush module
    		JPushInterface.resumePush(this);	// open push service
    }
    @Override
    protected void onNewIntent(Intent intent) {
    		// Overwritten on every new intent, so an intent without the extra resets the flag to
    		// false.
    		isFromNotification= intent.getBooleanExtra(isFromNotificationKey, false);
    		Log.d(tag,"[onNewIntent] got from notification="+isFromNotification);
    		super.onNewIntent(intent);
    }
	public void clearFromNotificationFlag() {
		isFromNotification= false;
		// Removing the extra as well keeps a later check of the intent extra from reporting the
		// same notification again.
		getIntent().removeExtra(isFromNotificationKey);
	}

}
