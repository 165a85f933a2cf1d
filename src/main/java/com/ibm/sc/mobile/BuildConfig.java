package com.ibm.sc.mobile;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
