// Stand-in for Cordova 2.x's DroidGap, which is not served.
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DroidGap extends Activity {
	protected WebView appView;
	/**
	 * Single-threaded here, so a task runs only after all earlier ones; Cordova's DroidGap uses a
	 * cached pool that gives no such order.
	 */
	private final ExecutorService threadPool= Executors.newSingleThreadExecutor();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.init(this);
		appView= new WebView(this);
		setContentView(appView);
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	/** Loads url behind the "splashscreen" drawable, shown for time ms. */
	public void loadUrl(String url, int time) {
		ImageView splash= new ImageView(this);
		splash.setImageResource(getIntent().getIntExtra("splashscreen", 0));
		final Dialog splashDialog= new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
		splashDialog.setContentView(splash);
		splashDialog.show();
		appView.postDelayed(new Runnable() {
			public void run() {
				splashDialog.dismiss();
			}
		}, time);
		appView.loadUrl(url);
	}

	public Activity getActivity() {
		return this;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
