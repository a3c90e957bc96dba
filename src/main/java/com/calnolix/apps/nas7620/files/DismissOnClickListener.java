/*
 * Cancel-button handler for the local new-folder dialog; it only dismisses the dialog and never
 * uses the stored owner.
 */
package com.calnolix.apps.nas7620.files;

import android.content.DialogInterface;

final class DismissOnClickListener implements android.content.DialogInterface.OnClickListener{
    final NewLocalFolderDialog owner;
    
	DismissOnClickListener(NewLocalFolderDialog dialog) 
	{
		this.owner = dialog;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
			dialog.dismiss();
	}
}
