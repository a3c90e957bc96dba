/*
 * Collects the selected paths, from the controller or from its folder view in view type 5, and
 * starts a local delete of them behind a progress dialog.
 */
package com.calnolix.apps.nas7620.localfiles;

import java.util.ArrayList;

import com.calnolix.apps.nas7620.model.NoBorderProgressDialog;

final class BatchOperationRunnable implements Runnable {
    final LocalMediaController browser;

	BatchOperationRunnable(LocalMediaController localMediaBrowser) {
		browser = localMediaBrowser;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		ArrayList<String> selectedFiles = null;
		
		// view type 5 is the folder view
		if (browser.viewType != 5) {
			selectedFiles = browser.getSelectedPaths();
		} else {
			if (browser.folderView != null) {
				selectedFiles = browser.folderView.getSelectedPaths();
			}
		}
		
		// A missing folder view or an empty selection starts nothing. The dialog cannot be
		// cancelled and is handed to the delete task.
		if (selectedFiles != null && selectedFiles.size() > 0) {
			NoBorderProgressDialog confirmDlg = new NoBorderProgressDialog(browser.activity);
			confirmDlg.setCancelable(false);
			confirmDlg.show();
			browser.activity.fileActions.startLocalDeleteTask(selectedFiles,
					browser.activity, browser, confirmDlg);
		}
	}
}
