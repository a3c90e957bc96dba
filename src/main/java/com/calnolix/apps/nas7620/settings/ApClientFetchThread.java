/*
 * Runs one device request on a background thread and posts the result to the handler as a single
 * message. setAction must be called before start, because run reads action once. Each action goes
 * through SettingsUtils: postForm for the join request, and getPage with valueOf for the two
 * pages.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The device as a client of another access point. Replies what 10:
 * action 0 sends the request item (join it) → HTTP status (Integer, -1 when the device does not answer);
 * action 1 reads the access point the device is set to join (/apclient.asp) → ApClientItem, or null;
 * action 2 site survey (/sitesurvey.asp) → ApClientItemList named after the SSID the device is set
 * to join, or null.
 */
final class ApClientFetchThread extends Thread {
	private Handler handler;
	private ApClientItem request;
	private int messageWhat = 10;
	private int action = 0;

	ApClientFetchThread(ApClientItem request, Handler hd) {
		this.request = request;
		this.handler = hd;
	}

	final void setAction(int action) {
		this.action = action;
	}

	/**
	 * Sends the item's four fields to setApClient, so a null request makes action 0 throw before
	 * any message is sent.
	 */
	private static int postApClient(ApClientItem item) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apcliSsid", item.getSsid()));
		params.add(new BasicNameValuePair("apcliAuthMode", item.getAuthMode()));
		params.add(new BasicNameValuePair("apcliEncryption", item.getEncryption()));
		params.add(new BasicNameValuePair("apcliPassword", item.getPassword()));
		return SettingsUtils.postForm("setApClient", params);
	}

	private static ApClientItem queryApClient() {
		String content = SettingsUtils.getPage("apclient.asp");
		String ssid = SettingsUtils.valueOf(content, "apcliSsid");
		// An empty or missing apcliSsid means the device has no access point set, and this returns
		// null rather than an empty item.
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}
		ApClientItem item = new ApClientItem();
		item.setName(ssid);
		item.setAuthMode(SettingsUtils.valueOf(content, "apcliAuthMode"));
		item.setEncryption(SettingsUtils.valueOf(content, "apcliEncryption"));
		item.setPassword(SettingsUtils.valueOf(content, "apcliPassword"));
		return item;
	}

	private static ApClientItemList siteSurvey() {
		String content = SettingsUtils.getPage("sitesurvey.asp");
		String count = SettingsUtils.valueOf(content, "apCount");
		// A missing apCount gives null, while apCount "0" gives a list that carries only its name.
		if (TextUtils.isEmpty(count)) {
			return null;
		}
		ApClientItemList list = new ApClientItemList();
		list.setName(SettingsUtils.valueOf(content, "apcliSsid"));
		// Example: apCount "2" reads apSsid0 and apSsid1 with their matching auth, encryption and
		// signal keys; a count that is not a number throws NumberFormatException, and no message
		// is sent.
		for (int i = 0; i < Integer.parseInt(count); i++) {
			ApClientItem item = new ApClientItem();
			item.setName(SettingsUtils.valueOf(content, "apSsid" + i));
			item.setAuthMode(SettingsUtils.valueOf(content, "apAuthMode" + i));
			item.setEncryption(SettingsUtils.valueOf(content, "apEncryption" + i));
			item.setSignal(SettingsUtils.valueOf(content, "apSignal" + i));
			list.getItems().add(item);
		}
		return list;
	}

	@Override
	public final void run() {
		// super.run does nothing here, because no Runnable was passed to the Thread constructor.
		super.run();
		Object result = null;
		// An action outside 0 to 2 leaves result null, and the handler still gets the message.
		switch (this.action) {
		case 0:
			result = ApClientFetchThread.postApClient(this.request);
			break;
		case 1:
			result = ApClientFetchThread.queryApClient();
			break;
		case 2:
			result = ApClientFetchThread.siteSurvey();
			break;
		}
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, result));
	}
}
