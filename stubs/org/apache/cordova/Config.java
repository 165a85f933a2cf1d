// Stand-in for Cordova 2.x's Config, which is not served: the start page from res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

public class Config {
	private static String startUrl;

	public static void init(Activity activity) {
		XmlResourceParser xml= activity.getResources().getXml(activity.getResources().getIdentifier("config", "xml", activity.getPackageName()));
		try {
			for (int event; (event= xml.next()) != XmlResourceParser.END_DOCUMENT; ) {
				if (event == XmlResourceParser.START_TAG && xml.getName().equals("content")) {
					startUrl= xml.getAttributeValue(null, "src");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * With no content tag this stub gives www/null; Cordova defaults to www/index.html.
	 */
	public static String getStartUrl() {
		return "file:///android_asset/www/" + startUrl;
	}
}
