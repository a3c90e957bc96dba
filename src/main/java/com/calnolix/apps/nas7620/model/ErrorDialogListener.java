/*
 * OK-button handler for the error dialog that takes no action beyond the dialog's own closing.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	final ErrorDialog owner;
	
	ErrorDialogListener(ErrorDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
