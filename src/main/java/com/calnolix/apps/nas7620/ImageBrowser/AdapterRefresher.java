/*
 * Runnable that tells an ImageGridAdapter its data changed, for posting to the main thread.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

final class AdapterRefresher implements Runnable {
	final ImageGridAdapter adapter;

	AdapterRefresher(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.adapter.notifyDataSetChanged();
	}
}
