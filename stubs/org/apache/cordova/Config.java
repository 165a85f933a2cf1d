// Stand-in for Cordova 2.x's Config, which is not served: the start page from res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

public class Config {
	private static String startUrl;

	public static void init(Activity action) {
		XmlResourceParser xml= action.getResources().getXml(action.getResources().getIdentifier("config", "xml", action.getPackageName()));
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

	public static String getStartUrl() {
		return "file:///android_asset/www/" + startUrl;
	}
}
