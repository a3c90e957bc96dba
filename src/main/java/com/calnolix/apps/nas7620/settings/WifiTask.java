/*
 * Worker for the Wi-Fi form: postWifi sends ssid, security and password to /goform/setWifi,
 * queryWifi rebuilds a WifiItem from the page, and run posts one item or null. setAction must be
 * called before start. The default 0 writes the constructor's item, which must then be non-null.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Writes (action 0) or reads (action 1) the device's own Wi-Fi. Replies what 0 with a WifiItem or
 * null: action 0 with the item written once the device accepts it (HTTP 200), action 1 with the
 * item read from /wifi.asp.
 */
public final class WifiTask extends Thread {
	private Handler handler;
	private WifiItem wifiItem;
	private int messageWhat = 0;
	private int action = 0;

	public WifiTask(WifiItem item, Handler hd) {
		this.wifiItem = item;
		this.handler = hd;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	private static int postWifi(WifiItem item) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ssid", item.getSsid()));
		params.add(new BasicNameValuePair("security", item.getStatus()));
		params.add(new BasicNameValuePair("wifiPassword", item.getPassword()));
		return SettingsUtils.postForm("setWifi", params);
	}

	private static WifiItem queryWifi() {
		String content = SettingsUtils.getPage("wifi.asp");
		String ssid = SettingsUtils.valueOf(content, "ssid");
		// Only a missing ssid line fails here. An empty name, or a missing security or password
		// line, still gives an item with null parts.
		if (ssid == null) {
			return null;
		}
		return new WifiItem(ssid, SettingsUtils.valueOf(content, "security"),
				SettingsUtils.valueOf(content, "wifiPassword"));
	}

	@Override
	public final void run() {
		super.run();
		WifiItem item = null;
		switch (this.action) {
		case 0:
			// Any status but 200, including -1 for no answer, leaves item null, so the screen
			// shows its error.
			if (WifiTask.postWifi(this.wifiItem) == HttpStatus.SC_OK) {
				item = this.wifiItem;
			}
			break;
		case 1:
			item = WifiTask.queryWifi();
			break;
		}
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, item));
	}
}
