/*
 * Cancel-button handler for the SMB new-folder dialog; it only dismisses the dialog and never
 * reads the stored task.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{
    final NewFolderDialog task;
    
	CancelDialogListener(NewFolderDialog dialog) 
	{
		this.task = dialog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
			dialog.dismiss();
	}
}
