/*
 * Handler that stores the InternetCheckTask result in AboutActivity.networkState and clears
 * internetCheckTask; every other message code is ignored.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the InternetCheckTask answer (what 7): 1 means the device is online, so the links open.
 */
final class AboutActivityHandler extends Handler {
	final AboutActivity activity;

	AboutActivityHandler(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 7) {
			this.activity.internetCheckTask = null;
			// A null obj counts as 0, and -1 from an unanswered check is stored as it is.
			this.activity.networkState = msg.obj != null ? ((Integer) msg.obj).intValue() : 0;
		}
	}
}
