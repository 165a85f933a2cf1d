/*
 * Robolectric tests of the sc_mobile_client activity and its sc_mobile_phonegap_executer plugin,
 * called as the web bridge would call them. Each test gets a fresh, fully set-up activity. It
 * calls execute with an action and string arguments, then checks the CallbackContext answer,
 * started intents, dialogs or logs. Network calls go to a local HttpServer that records each
 * request in requests. Background work is awaited by idling the main looper or by waiting on the
 * activity's thread pool.
 */
package com.ibm.sc.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class sc_mobile_clientTest {
	private final sc_mobile_phonegap_executer plugin= new sc_mobile_phonegap_executer();
	private final StringBuffer requests= new StringBuffer();
	/**
	 * setup() runs the activity through onResume, so the start page and splash dialog exist before
	 * any test body runs.
	 */
	private final ActivityController<sc_mobile_client> controller= Robolectric.buildActivity(sc_mobile_client.class).setup();
	private final sc_mobile_client activity= controller.get();

	/** Does the web bridge's part. */
	private CallbackContext execute(boolean result, String action, String... args) throws Exception {
		plugin.cordova= activity;
		CallbackContext callback= new CallbackContext();
		// The returned boolean is checked apart from the callback; for example, downLoadApk
		// answers true while stopPushService answers false.
		assertEquals(result, plugin.execute(action, new JSONArray(args), callback));
		return callback;
	}

	/** Serves body, keeping "path x-session-id body" lines. */
	private String serve(byte[] body) throws Exception {
		// Port 0 lets the system pick a free port, which the returned URL carries.
		HttpServer server= HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Records the path, the x-session-id header (null if absent) and the body, so a test
			// can match a whole request in one string.
			requests.append(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("x-session-id") + " "
					+ new String(exchange.getRequestBody().readAllBytes()) + "\n");
			// With an empty body, a length of 0 makes HttpServer use chunked encoding, and nothing
			// is written before close.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void updateUserDeviceInfo(String url) throws Exception {
		// Clears earlier requests so that only this call's requests are checked.
		requests.setLength(0);
		execute(true, "updateUserDeviceInfo", "bob", url, "session-1");
		// An empty task on the single-thread pool finishes only after work queued before it, so
		// get() waits for the plugin's queued registration and retries.
		activity.getThreadPool().submit(() -> {}).get();
	}

	@Test
	public void launchShowsSplashAndLoadsStartPage() {
		WebView appView= (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/www/index.html", shadowOf(appView).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing simulated time by 5 s runs the splash's delayed dismiss, so the splash time
		// must not exceed that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void downLoadApkSavesToStorageAndStartsInstaller() throws Exception {
		byte[] apk= "apk bytes".getBytes();
		String url= serve(apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		execute(true, "downLoadApk", url);
		Intent install= null;
		// The download runs on its own thread, so the loop sleeps and then runs posted UI work, up
		// to 200 times 20 ms (about 4 s), until the installer intent appears.
		for (int i= 0; i < 200 && install == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			install= shadowOf(activity).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file= new File(Environment.getExternalStorageDirectory(), "sc_mobile_client.apk");
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).hasBeenDismissed());

		// With storage removed, only the SD card notice shows and no download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		execute(true, "downLoadApk", url);
		assertEquals(activity.getString(R.string.sd_card_nofound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void openInDeviceBrowserStartsViewOrRefusesEmptyUrl() throws Exception {
		assertEquals("success open url in device browser", execute(true, "openInDeviceBrowser", "http://example.org/").message);
		Intent view= shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.org/", view.getAction() + " " + view.getData());
		// An empty URL is refused with an error message, yet execute still returns true.
		assertEquals("Expected one non-empty string argument.", execute(true, "openInDeviceBrowser", "").message);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void updateUserDeviceInfoPostsTokenWhilePushRunsAndRetriesWhileStopped() throws Exception {
		String url= serve(new byte[0]);
		updateUserDeviceInfo(url);
		assertTrue(requests.toString().matches("/device/register session-1 token=\\d+\n"));

		// Once push is stopped, the JPush stub answers 6001, so registration fails.
		execute(false, "stopPushService");
		updateUserDeviceInfo(url);
		assertEquals("", requests.toString());
		// The first try plus plugin.retryTimes retries each log a failure, and no request reaches
		// the server.
		assertEquals(1 + plugin.retryTimes, ShadowLog.getLogsForTag(plugin.tag).stream().filter(log -> log.msg.startsWith("token register fail")).count());
		execute(false, "resumePushService");
		updateUserDeviceInfo(url);
		assertTrue(requests.toString().startsWith("/device/register session-1 token="));
	}

	@Test
	public void openedNotificationBringsAppToFrontFromNotificationOnce() throws Exception {
		assertEquals("err", execute(false, "isFromNotification").message);
		activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(activity.getPackageName()));
		// Running the main looper delivers the broadcast; the activity the receiver starts is read
		// from the application's shadow.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open= shadowOf(activity.getApplication()).getNextStartedActivity();
		activity.setIntent(open);
		// setIntent followed by newIntent mimics single-top delivery of the receiver's intent to
		// the running activity.
		controller.newIntent(open);
		assertEquals(true, execute(false, "isFromNotification").success);
		// The flag is reported once; a second query answers false.
		assertEquals(false, execute(false, "isFromNotification").success);
	}

	@Test
	public void unregisterDeviceClearsAliasAndUnknownActionAnswersFalse() throws Exception {
		execute(false, "unregisterDevice");
		// The JPush stub logs only after setDebugMode(true), and this line shows an empty alias
		// and tag set sent while push was running.
		assertEquals("alias=, tags=[], responseCode=0", ShadowLog.getLogsForTag("JPush").get(0).msg);
		// An unknown action must return false, which execute asserts.
		execute(false, "noSuchAction");
	}
}
