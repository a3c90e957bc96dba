/*
 * Reports a finished delete with a long success toast. Only in view type 5 does it also reload the
 * folder view.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class DeleteSuccessRunnable implements Runnable {
	final LocalMediaController browser;

	DeleteSuccessRunnable(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	public final void run() {
		Toast.makeText(
				browser.activity,
				R.string.success,
				Toast.LENGTH_LONG).show();
		
		// view type 5 is the folder view
		if (browser.viewType == 5) {
			browser.folderView.reload();
		}
	}
}
