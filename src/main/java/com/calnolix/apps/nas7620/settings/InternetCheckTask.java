/*
 * Background thread that reads the internet value from the device once and posts it to the given
 * handler.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.text.TextUtils;

/**
 * Asks the device whether it is online (/internet.asp). Replies what 7 with an Integer: 1 online,
 * 0 offline, -1 when the device does not answer.
 */
public final class InternetCheckTask extends Thread {
	private Handler handler;
	private int messageWhat = 7;

	public InternetCheckTask(Handler hd) {
		this.handler = hd;
	}

	private static int queryInternet() {
		String state = SettingsUtils.valueOf(SettingsUtils.getPage("internet.asp"), "internet");
		if (TextUtils.isEmpty(state)) {
			return -1;
		}
		// A value that is not a number throws NumberFormatException, and then no message is sent;
		// any number, not only 0 or 1, is passed on.
		return Integer.parseInt(state);
	}

	@Override
	public final void run() {
		super.run();
		int state = InternetCheckTask.queryInternet();
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, state));
	}
}
