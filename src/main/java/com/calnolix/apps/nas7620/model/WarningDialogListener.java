/*
 * Confirm-button handler for the warning dialog that takes no action beyond the dialog closing.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class WarningDialogListener implements DialogInterface.OnClickListener {
	final WarningDialog owner;
	
	WarningDialogListener(WarningDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
