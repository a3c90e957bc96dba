/*
 * Background reader of the device's name: run fetches the page, pulls out the deviceName line and
 * posts the result to the handler, so the answer arrives on the handler's thread.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;

/**
 * Reads the device's name (/devicename.asp). Replies with the caller's what and the name, or null
 * when the device does not answer.
 */
public final class ServerNameThread extends Thread {
	private Handler handler;
	private int messageWhat;

	public ServerNameThread(int what, Handler hd) {
		this.messageWhat = what;
		this.handler = hd;
	}

	@Override
	public final void run() {
		super.run();
		String name = SettingsUtils.valueOf(SettingsUtils.getPage("devicename.asp"), "deviceName");
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, name));
	}
}
