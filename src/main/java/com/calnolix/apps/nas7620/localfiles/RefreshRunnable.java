/*
 * Asks the controller to notify its adapters when run; it holds no other state.
 */
package com.calnolix.apps.nas7620.localfiles;

final class RefreshRunnable implements Runnable {
    final LocalMediaController browser;

	RefreshRunnable(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	public final void run() {
		browser.notifyAdapters();
	}
}
