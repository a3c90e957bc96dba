/*
 * Positive-button handler for the exit confirmation that finishes the owning activity at once,
 * without going through the progress dialog.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitConfirmDialog owner;
	
	ExitConfirmListener(ExitConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.activity.finish();
	}
}
