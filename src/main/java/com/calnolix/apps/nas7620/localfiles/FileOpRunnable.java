/*
 * Shows the result of an operation on one item. In view type 5 it updates the folder view item at
 * the given position with the new name and path, and in every view type it shows a success toast.
 */
package com.calnolix.apps.nas7620.localfiles;

import android.widget.Toast;

import com.calnolix.apps.nas7620.R;

final class FileOpRunnable implements Runnable {
    final LocalMediaController browser;
	int position;
	String newName;
	String newPath;
	
	FileOpRunnable(LocalMediaController localMediaBrowser, int pos, String newName, String newPath) {
		browser = localMediaBrowser;
		position = pos;
		this.newName = new String(newName);
		this.newPath = new String(newPath);
	}

	@Override
	public final void run() {
		// view type 5 is the folder view
		if (browser.viewType == 5) {
			browser.folderView.updateItem(position, newName, newPath);
		}
		
		Toast.makeText(
				browser.activity,
				R.string.success,
				Toast.LENGTH_LONG).show();
	}
}
