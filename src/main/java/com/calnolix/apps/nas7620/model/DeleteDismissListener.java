/*
 * Cancel listener for the delete confirmation, called when the dialog is cancelled rather than
 * answered; it takes no action.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class DeleteDismissListener implements DialogInterface.OnCancelListener {
	final DeleteConfirmDialog owner;
	
	DeleteDismissListener(DeleteConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {}
}
