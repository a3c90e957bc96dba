/*
 * Runnable that tells the owning listener's activity adapter to redraw its views; it is posted to
 * the main thread.
 */
package com.calnolix.apps.nas7620.ImageBrowser;

final class ActivityAdapterRefresher implements Runnable {
	final ActivityProgressListener owner;
	
	ActivityAdapterRefresher(ActivityProgressListener listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		owner.activity.getAdapter().notifyDataSetChanged();
	}
}
