/*
 * Worker that fetches one device page per run and posts the numbers parsed from it. setRequestType
 * must be called before start; the default 0 means storage.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.text.TextUtils;

/**
 * Reads the device's storage (request type 0, /storage.asp) or battery (request type 1,
 * /battery.asp). Replies what = the request type: type 0 with int[] {used KiB, total KiB}, type 1
 * with an Integer battery percentage; null when the device does not answer.
 */
final class StorageStatusThread extends Thread {
	private Handler handler;
	private int requestType = 0;

	StorageStatusThread(Handler hd) {
		this.handler = hd;
	}

	final void setRequestType(int type) {
		this.requestType = type;
	}

	@Override
	public final void run() {
		super.run();
		Object result = null;
		switch (this.requestType) {
		case 0:
			String content = SettingsUtils.getPage("storage.asp");
			String used = SettingsUtils.valueOf(content, "storageUsed");
			String total = SettingsUtils.valueOf(content, "storageTotal");
			// Both values must be present and non-empty, otherwise the answer is null.
			if (!TextUtils.isEmpty(used) && !TextUtils.isEmpty(total)) {
				result = new int[] { Integer.parseInt(used), Integer.parseInt(total) };
			}
			break;
		case 1:
			String battery = SettingsUtils.valueOf(SettingsUtils.getPage("battery.asp"), "battery");
			if (!TextUtils.isEmpty(battery)) {
				result = Integer.valueOf(battery);
			}
			break;
		}
		// what equals the request type, which is how the handler tells the two answers apart; any
		// other type posts null under its own number.
		this.handler.sendMessage(this.handler.obtainMessage(this.requestType, result));
	}
}
