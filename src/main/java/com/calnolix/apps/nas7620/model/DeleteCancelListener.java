/*
 * Negative-button handler for the delete confirmation that does nothing itself; the AlertDialog
 * closes on the click.
 */
package com.calnolix.apps.nas7620.model;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteConfirmDialog owner;
	
	DeleteCancelListener(DeleteConfirmDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
