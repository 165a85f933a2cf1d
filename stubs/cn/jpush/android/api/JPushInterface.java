// Stand-in for the JPush SDK, which is not served: keeps whether push is initialised and running.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED= "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static boolean debugMode, initialised, stopped;

	public static void setDebugMode(boolean enable) {
		debugMode= enable;
	}

	public static void init(Context context) {
		initialised= true;
	}

	public static void stopPush(Context context) {
		stopped= true;
	}

	public static void resumePush(Context context) {
		stopped= false;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Answers at once on the calling thread, whereas JPush calls the callback later,
		// asynchronously.
		int responseCode= initialised && !stopped ? 0 : 6001;	// 6001: push not running
		if (debugMode) {
			Log.d("JPush", "alias=" + alias + ", tags=" + tags + ", responseCode=" + responseCode);
		}
		if (callback != null) {
			callback.gotResult(responseCode, alias, tags);
		}
	}
}
