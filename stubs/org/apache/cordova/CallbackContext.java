// Stand-in for Cordova 2.x's CallbackContext, which is not served: keeps the answer.
package org.apache.cordova;

public class CallbackContext {
	public Boolean success;
	/**
	 * Keeps the answer in fields instead of sending it to the web view as Cordova does.
	 */
	public String message;

	public void success() {
		success= true;
	}

	public void success(String message) {
		success= true;
		this.message= message;
	}

	public void error(String message) {
		success= false;
		this.message= message;
	}
}
