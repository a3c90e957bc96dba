/*
 * Worker for the WAN form: postWan sends every WanItem field to /goform/setWan, queryWan rebuilds
 * a WanItem from the page's lines, and run picks one of them by action. setAction must be called
 * before start. With the default 0 the thread writes the item given to the constructor, which must
 * then be non-null.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Writes (action 0) or reads (action 1) the device's WAN settings. Replies what 1: action 0 with
 * the HTTP status (Integer, -1 when the device does not answer), action 1 with a WanItem read from
 * /wan.asp, or null.
 */
public final class WanTask extends Thread {
	private Handler handler;
	private WanItem wanItem;
	/**
	 * Always 1 for both actions, so the receiving handler can tell a write answer from a read one
	 * only by the object's type, Integer or WanItem.
	 */
	private int messageWhat = 1;
	private int action = 0;

	public WanTask(WanItem item, Handler hd) {
		this.wanItem = item;
		this.handler = hd;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	private static int postWan(WanItem item) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All eight fields are sent whatever the protocol, so a DHCP item still posts its PPPoE
		// and static values.
		params.add(new BasicNameValuePair("wanProtocol", item.protocol));
		params.add(new BasicNameValuePair("pppoeUser", item.username));
		params.add(new BasicNameValuePair("pppoePassword", item.password));
		params.add(new BasicNameValuePair("wanIpAddress", item.ipAddress));
		params.add(new BasicNameValuePair("wanNetmask", item.netmask));
		params.add(new BasicNameValuePair("wanGateway", item.gateway));
		params.add(new BasicNameValuePair("wanPrimaryDns", item.primaryDns));
		params.add(new BasicNameValuePair("wanSecondaryDns", item.secondaryDns));
		return SettingsUtils.postForm("setWan", params);
	}

	private static WanItem queryWan() {
		String content = SettingsUtils.getPage("wan.asp");
		String protocol = SettingsUtils.valueOf(content, "wanProtocol");
		// No page, no line or an empty protocol all yield null; the other fields are not checked
		// and may be null.
		if (TextUtils.isEmpty(protocol)) {
			return null;
		}
		return new WanItem(protocol, SettingsUtils.valueOf(content, "pppoeUser"),
				SettingsUtils.valueOf(content, "pppoePassword"), SettingsUtils.valueOf(content, "wanIpAddress"),
				SettingsUtils.valueOf(content, "wanNetmask"), SettingsUtils.valueOf(content, "wanGateway"),
				SettingsUtils.valueOf(content, "wanPrimaryDns"), SettingsUtils.valueOf(content, "wanSecondaryDns"));
	}

	@Override
	public final void run() {
		super.run();
		switch (this.action) {
		case 0:
			int status = WanTask.postWan(this.wanItem);
			// status is boxed to an Integer here; -1 means the device did not answer.
			this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, status));
			break;
		case 1:
			WanItem item = WanTask.queryWan();
			this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, item));
			break;
		}
	}
}
