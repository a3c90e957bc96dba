/*
 * Runnable that copies the dialog's latest percent text into its view, posted to the main thread.
 */
package com.calnolix.apps.nas7620.model;

final class DownloadProgressUpdater implements Runnable {
	final DownloadProgressDialog owner;
	
	DownloadProgressUpdater(DownloadProgressDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void run() {
		this.owner.percentView.setText(this.owner.percent);
	}
}
