/*
 * Shows the given message as a long toast when run, using the controller's activity as context.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final LocalMediaController browser;
	private final String message;

	ToastRunnable(LocalMediaController localMediaBrowser, String msg) {
		browser = localMediaBrowser;
		message = msg;
	}

	@Override
	public final void run() {
		Toast.makeText(browser.activity, message, Toast.LENGTH_LONG).show();
	}
}
