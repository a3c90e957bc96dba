/*
 * Background thread that posts the phone's current clock and time zone once to the device's
 * setTime form and reports the status to the handler.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sets the device's clock to the phone's time (seconds since 1970, UTC) and time zone. Replies
 * what 5 with the HTTP status (Integer, 200 done, -1 when the device does not answer).
 */
public final class NtpSyncThread extends Thread {
	private Handler handler;
	private int messageWhat = 5;

	public NtpSyncThread(Handler hd) {
		this.handler = hd;
	}

	@Override
	public final void run() {
		super.run();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Integer division drops the milliseconds: 12345678 ms becomes "12345".
		params.add(new BasicNameValuePair("time", String.valueOf(System.currentTimeMillis() / 1000)));
		// The zone is sent as its ID string, such as "Europe/Paris", not as an offset, so the
		// device applies its own daylight rules.
		params.add(new BasicNameValuePair("timeZone", TimeZone.getDefault().getID()));
		int status = SettingsUtils.postForm("setTime", params);
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, status));
	}
}
