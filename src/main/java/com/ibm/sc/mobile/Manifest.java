/*
 * Declares the JPush message permission name as a string constant.
 */
package com.ibm.sc.mobile;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.ibm.sc.mobile.permission.JPUSH_MESSAGE";
	}
}
