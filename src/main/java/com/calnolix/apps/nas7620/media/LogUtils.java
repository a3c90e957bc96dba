/*
 * Writes info-level log lines with a fixed tag prefix and a message marker.
 */
package com.calnolix.apps.nas7620.media;

import android.util.Log;

public final class LogUtils {
	public static void log(String tag, String msg) {
		Log.i(("Nas7620>>>>>>>>>>" + tag), ("-------->" + msg));
	}

}
