/*
 * Runnable that copies CopyProgressDialog's latest percent text into its progress TextView on the
 * main thread.
 */
package com.calnolix.apps.nas7620.model;

final class ProgressTextUpdater implements Runnable {
	final CopyProgressDialog dialog;

	ProgressTextUpdater(CopyProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.dialog.progressText.setText(this.dialog.percentText);
	}
}
