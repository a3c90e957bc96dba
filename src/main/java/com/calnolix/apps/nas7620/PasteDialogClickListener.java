/*
 * Dialog button listener that keeps a reference to the PasteToActivity that created it.
 */
package com.calnolix.apps.nas7620;

import android.content.DialogInterface;

final class PasteDialogClickListener implements DialogInterface.OnClickListener {
	PasteDialogClickListener(PasteToActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    }
	
	final PasteToActivity activity;
}
