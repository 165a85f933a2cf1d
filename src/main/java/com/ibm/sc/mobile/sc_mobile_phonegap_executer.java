/*
 * Cordova plugin that maps action names sent from the web page to native work: opening a URL,
 * registering a push alias and posting it to a server, stopping or resuming push, clearing the
 * alias, checking the notification flag, and starting an APK download. execute dispatches on the
 * action string and reads its arguments by position. Device registration runs on Cordova's thread
 * pool. A JPush callback chain retries the alias registration and then posts the token over HTTP.
 * Results go back to the page through the CallbackContext passed in.
 */
package com.ibm.sc.mobile;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Native plugin extension for PhoneGap
 */
public class sc_mobile_phonegap_executer extends CordovaPlugin {
	public final String tag= "native executer ==> ";
	public final String action_openInDeviceBrowser = "openInDeviceBrowser";
	public final String action_updateUserDeviceInfo= "updateUserDeviceInfo";
	public final String action_stopPushService = "stopPushService";
	public final String action_resumePushService = "resumePushService";
	public final String action_unregisterDevice = "unregisterDevice";
	public final String action_isFromNotification = "isFromNotification";
	public final String action_downLoadApk= "downLoadApk";


	// device register API config
	final String deviceRegisterPath= "/device/register";
	/**
	 * Retry limit for the JPush alias registration; with the first try, at most four attempts are
	 * made.
	 */
	final int retryTimes= 3;
	/**
	 * Pause in milliseconds before each retry.
	 */
	final int sleepTime= 100;



	/**
	 * Called by PhoneGap at runTime to dispatch an action from the web side.
	 * 
	 * @params:
	 * 		action: function to be launched.
	 * 		args: arguments passed to the action (function)
	 * 		callbackContext: callback context for current action (call)
	 * @return:
	 * 		TRUE for openInDeviceBrowser, updateUserDeviceInfo and downLoadApk,
	 * 		FALSE for every other action.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result=true;
		Log.d(tag,", action ==> "+action);

		if (action.equals(action_openInDeviceBrowser)){

			String url= args.getString(0);
			openInDeviceBrowser(url,callbackContext);

		} else if (action.equals(action_updateUserDeviceInfo)) {
			String username= args.getString(0);
			String userProfileUrl= args.getString(1);
			String sessionCookie= args.getString(2);

			// The token is the current time in milliseconds, so the same value becomes the JPush
			// alias and the one posted to the server.
			String jpushToken= generateToken();

			Log.d(tag+username, "setJpushToken: "+jpushToken);
			updateDeviceInfoToServer(callbackContext, jpushToken, userProfileUrl, sessionCookie);
		} else if(action.equals(action_stopPushService)) {
			stopPushService();
			result=false;
		}	else if(action.equals(action_resumePushService)) {
			resumePushService();
			result=false;
		} else if(action.equals(action_isFromNotification)) {
			isFromNotification(callbackContext);
			result=false;
		} else if(action.equals(action_unregisterDevice)) {
			unregisterJpush();
			result=false;
		} else if(action.equals(action_downLoadApk)) {
			String url= args.getString(0);
			downLoadApk(url,callbackContext);
		} 
		else {
			result=false;
		}
		return result;
	}

	/**
	 * Reports success if either the activity field or its current intent extra is set, then clears
	 * both, so a second call errors until a new notification arrives.
	 */
	private void isFromNotification(CallbackContext callbackContext) {

		sc_mobile_client mainActivity=(sc_mobile_client)cordova.getActivity();
		Log.d(tag,"checking out whether from notification="+mainActivity.isFromNotification());
		boolean isFromNotification= mainActivity.getIntent().getBooleanExtra(sc_mobile_client.isFromNotificationKey, false);
		if(mainActivity.isFromNotification() || isFromNotification ){
			mainActivity.clearFromNotificationFlag();
			callbackContext.success();
		}else{
			callbackContext.error("err");
		}
	}


	/************************************
	 * Native
	 ************************************/
	private void stopPushService(){
		JPushInterface.stopPush(cordova.getActivity());
	}
	private void resumePushService(){
		JPushInterface.resumePush(cordova.getActivity());
	}

	private void unregisterJpush() {
		// An empty alias with an empty tag set replaces whatever alias was registered before.
		JPushInterface.setAliasAndTags(cordova.getActivity(), "", new HashSet<String>(), null);
	}
	private void updateDeviceInfoToServer(final CallbackContext callbackContext, final String token, final String userProfileUrl, final String sessionCookie) {
		final Set<String> tags= new HashSet<String>();

		cordova.getThreadPool().execute(new Runnable() {
			// Lives on the single Runnable instance, so every recursive sendDeviceInfo call shares
			// and increments the same counter.
			int retryCounter=0;
			public void run() {

				Log.d(tag,"JPushInterface.setAliasAndTags: " +"token="+token+", tags="+tags);
				sendDeviceInfo();
			}
			// registers the token as JPush alias, then posts it to the server; retries on failure
			public void sendDeviceInfo() {
				JPushInterface.setAliasAndTags(cordova.getActivity(), token, tags, new TagAliasCallback(){

					public void gotResult(int responseCode, String token, Set<String> tags) {
						// A response code of 0 means success; any other code goes through the
						// retry path.
						if(responseCode==0) {
							Log.d(tag,"token register success to JPush: alias="+token);
							// Success is sent to the page after this post returns, whatever the
							// HTTP status or any IOException was.
							postDeviceInfo(userProfileUrl,sessionCookie,token);
							callbackContext.success();
						} else {
							Log.e(tag,"token register fail to JPush: token="+token+", responseCode="+responseCode);

							// Example: after failures with counter values 0, 1 and 2, the counter
							// reaches 3, so the fourth failure sends the error.
							if(retryCounter<retryTimes) {
								try {
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Log.d(tag,"retry... ");
								retryCounter++;
								sendDeviceInfo();
							} else {
								callbackContext.error("err");
							}

						}
					}
				});
			}
		});
	}

	/**
	 * Posts a form body token=<token> to userProfileUrl followed by /device/register, with the
	 * session value in the x-session-id header. For a base of X, the target is X/device/register.
	 */
	public void postDeviceInfo(String userProfileUrl, String sessionCookie, String token) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost hp= new HttpPost(userProfileUrl+deviceRegisterPath);
		hp.addHeader("x-session-id", sessionCookie);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("token",token));

		Log.d(tag,"posting token with url:"+userProfileUrl+deviceRegisterPath
				+" , token:"+token);

		try {
			hp.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse hr = httpclient.execute(hp);
			Log.d(tag,"response status="+hr.getStatusLine());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after both success and IOException, so the connection manager is released in either
		// case.
		httpclient.getConnectionManager().shutdown();
	}

	private void openInDeviceBrowser(String url, CallbackContext callbackContext) {
		// Null or empty URLs are rejected before an ACTION_VIEW intent is built.
		if (url != null && url.length() > 0) {
			Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
			cordova.getActivity().startActivity(i);
			callbackContext.success("success open url in device browser");

		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void downLoadApk(String url, CallbackContext callbackContext){
		UpdateManager update= new UpdateManager(cordova.getActivity());
		update.showDownloadDialog(url);
		// Success means only that the download dialog was shown, not that the download finished.
		callbackContext.success();
	}


	private String generateToken() {
		// Two calls in the same millisecond give the same token.
		return String.valueOf(new Date().getTime());
	}

}
