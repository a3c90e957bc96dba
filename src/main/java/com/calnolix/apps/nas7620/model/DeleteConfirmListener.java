/*
 * Positive-button handler for the delete confirmation that runs the caller's Runnable
 * synchronously on the thread delivering the click, normally the UI thread.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final DeleteConfirmDialog owner;
	private final Runnable onConfirm;
	
	DeleteConfirmListener(DeleteConfirmDialog dialog, Runnable confirmRunnable) {
		this.owner = dialog;
		this.onConfirm = confirmRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.onConfirm.run();
	}
}
