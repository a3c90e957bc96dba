/*
 * Runnable that rechecks whether the local media page's files still exist, then restarts the local
 * menu's loader.
 */
package com.calnolix.apps.nas7620;

import com.calnolix.apps.nas7620.media.LogUtils;

final class DisplayedMediaChecker implements Runnable {
	DisplayedMediaChecker(MainActivity ma) {
		activity = ma;
	}
	
	@Override
	public final void run() {
		activity.localMediaPage.checkFilesExist();
		
		LogUtils.log("", "volumeCheck checkDisplayedMedia()");
		activity.localMenu.restartLoader();
	}
	
	final MainActivity activity;
}
