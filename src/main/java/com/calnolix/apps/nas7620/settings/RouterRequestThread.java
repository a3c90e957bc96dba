/*
 * Background thread that makes one share-password request to the device and posts the outcome to
 * the handler with the caller's message code. setOperation must be called before start; the
 * default, operation 0, sets the password given.
 */
package com.calnolix.apps.nas7620.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The device's share password (the safebox), which the SMB user of the share logs on with.
 * Replies with the caller's what:
 * operation 0 sets the password to the one given, operation 1 clears it → Integer 200 once the
 * device took it, else null;
 * operation 2 reads it (/safebox.asp) → String ("" = none set), or null.
 */
public final class RouterRequestThread extends Thread {
	private Handler handler;
	private String user;
	private String password;
	private int messageWhat;
	private int operation = 0;

	public RouterRequestThread(String user, String password, int what, Handler hd) {
		this.user = user;
		this.password = password;
		this.messageWhat = what;
		this.handler = hd;
	}

	public final void setOperation(int op) {
		this.operation = op;
	}

	private static Integer postPassword(String user, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("sharePassword", password));
		int status = SettingsUtils.postForm("setSharePassword", params);
		// Any status other than 200 becomes null, so callers only need to test for null.
		return status == HttpStatus.SC_OK ? Integer.valueOf(status) : null;
	}

	@Override
	public final void run() {
		super.run();
		Object result = null;
		switch (this.operation) {
		case 0:
			result = RouterRequestThread.postPassword(this.user, this.password);
			break;
		case 1:
			// Clearing posts an empty sharePassword whatever password the constructor was given.
			result = RouterRequestThread.postPassword(this.user, "");
			break;
		case 2:
			// Reading ignores user and password and returns valueOf's string unchanged.
			result = SettingsUtils.valueOf(SettingsUtils.getPage("safebox.asp"), "sharePassword");
			break;
		}
		// An unknown operation still sends a message, with null as its result.
		this.handler.sendMessage(this.handler.obtainMessage(this.messageWhat, result));
	}
}
