/*
 * Cancel listener for the exit confirmation; cancelling the dialog leaves the activity running.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class ExitDismissListener implements DialogInterface.OnCancelListener {
	final ExitConfirmDialog owner;
	
	ExitDismissListener(ExitConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {}
}
