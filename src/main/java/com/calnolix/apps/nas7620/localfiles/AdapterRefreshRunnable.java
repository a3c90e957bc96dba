/*
 * Reloads the controller's folder view when run, so that view must already exist.
 */
package com.calnolix.apps.nas7620.localfiles;

final class AdapterRefreshRunnable implements Runnable {
    final LocalMediaController browser;

	AdapterRefreshRunnable(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	public final void run() {
		browser.folderView.reload();
	}
}
