/*
 * Debounces media-store changes. Each change cancels any pending DisplayedMediaChecker on the
 * activity's handler and reposts it 500 ms later, so a burst of changes leads to one check. One
 * checker object is reused so that removeCallbacks can find it.
 */
package com.calnolix.apps.nas7620;

import android.database.ContentObserver;
import android.os.Handler;

final class MediaStoreObserver extends ContentObserver {
	public MediaStoreObserver(MainActivity ma, Handler h) {
		super(h);
		activity = ma;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		if (activity.pendingTask == null) {
			activity.pendingTask =
				new DisplayedMediaChecker(activity);
		}
		if (activity.handler != null) {
			activity.handler.removeCallbacks(
				activity.pendingTask);
			activity.handler.postDelayed(
				activity.pendingTask, 500L);
		}
	}
	
	final MainActivity activity;
}
