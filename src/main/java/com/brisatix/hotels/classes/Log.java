/*
 * Each method checks the flag when it is called, so the caller still builds the message string
 * even when nothing is logged.
 */
package com.brisatix.hotels.classes;

import com.brisatix.hotels.common.Common;

/**
 * The application's logger. Messages reach android.util.Log only while Common.PROJECT_MODE is on,
 * so a release build can silence every class at once.
 */
public class Log {

	public static void v(String tag, String message) {
		if (Common.PROJECT_MODE)
			android.util.Log.v(tag, message);
	}

	public static void i(String tag, String message) {
		if (Common.PROJECT_MODE)
			android.util.Log.i(tag, message);
	}

	public static void e(String tag, String message) {
		if (Common.PROJECT_MODE)
			android.util.Log.e(tag, message);
	}
}
