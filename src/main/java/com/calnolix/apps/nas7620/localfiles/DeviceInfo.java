/*
 * Keeps one shared instance that returns the device name once it is known, and until then returns
 * a fixed default while starting a ServerNameThread that reports to DeviceNameHandler.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.os.Handler;

import com.calnolix.apps.nas7620.settings.ServerNameThread;

public final class DeviceInfo {
	private static DeviceInfo instance;
	Handler handler;
	private Handler callbackHandler = new DeviceNameHandler(this);
	static String deviceName = null;
	private static String defaultDeviceName = "ACME D5";

	private DeviceInfo() {
	}

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/**
	 * Each call made while deviceName is still null starts another lookup thread and replaces the
	 * stored caller handler.
	 */
	public final String fetchDeviceName(Handler handler) {
		if (deviceName != null) {
			return deviceName;
		} else {
			this.handler = handler;
			ServerNameThread thread = new ServerNameThread(100,
					this.callbackHandler);
			thread.start();
			return defaultDeviceName;
		}

	}
}
