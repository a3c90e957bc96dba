/*
 * Negative-button handler for the exit confirmation; it does nothing, so the activity keeps
 * running after the dialog closes.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final ExitConfirmDialog owner;
	
	ExitCancelListener(ExitConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
