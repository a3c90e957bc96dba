/*
 * Asks the controller to notify its adapters when run; it keeps only the controller.
 */
package com.calnolix.apps.nas7620.localfiles;

final class ReloadRunnable implements Runnable {
    final LocalMediaController browser;

	ReloadRunnable(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	public final void run() {
		browser.notifyAdapters();
	}
}
