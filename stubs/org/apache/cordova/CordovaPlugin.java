// Stand-in for Cordova 2.x's CordovaPlugin, which is not served.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
	/**
	 * Typed as DroidGap here, whereas Cordova declares this field as CordovaInterface.
	 */
	public DroidGap cordova;

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}
}
